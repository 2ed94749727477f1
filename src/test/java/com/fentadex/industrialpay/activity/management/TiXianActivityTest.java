/*
 * Drives the withdrawal screen against the stub server as the logged-in user, whose record the
 * assertions read as 10001. A request one fen above the 50000.00 available is refused and leaves
 * the balance unchanged. A 1000 request moves that amount from available to frozen capital, and
 * the title's left button then finishes the screen.
 */
package com.fentadex.industrialpay.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;

import org.junit.Test;

import stubserver.StubServer;

/** A withdrawal lowers the available capital; more than is available is refused by the server. */
public class TiXianActivityTest extends HostTestCase {

	@Test
	public void withdrawalLowersAvailableCapitalAndOverdrawIsRefused() {
		login("13800000001", "123456");
		TiXianActivity tiXian = open(TiXianActivity.class);
		// Waits for the loaded balance, so that both amounts typed below are judged against
		// 50000.00.
		await(() -> "50000.00元".equals(((TextView) tiXian.findViewById(R.id.tixian_now)).getText().toString()));
		tiXian.findViewById(R.id.tixian_checkbox).performClick();

		type(tiXian, R.id.tixian_out, "50000.01");
		click(tiXian, R.id.btn_sumbit);
		awaitToast("可用资金不足");
		assertEquals("50000.00", StubServer.state.user("10001").validCapital.toPlainString());

		type(tiXian, R.id.tixian_out, "1000");
		click(tiXian, R.id.btn_sumbit);
		awaitToast("订单提交成功");
		// 50000.00 − 1000 = 49000.00 stays available, and the 1000 appears as frozen capital on
		// the next line.
		assertEquals("49000.00", StubServer.state.user("10001").validCapital.toPlainString());
		assertEquals("1000.00", StubServer.state.user("10001").freezeCapital.toPlainString());

		click(tiXian, R.id.btn_title_left);
		assertTrue(tiXian.isFinishing());
	}
}
