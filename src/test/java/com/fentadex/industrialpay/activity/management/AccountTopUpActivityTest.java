/*
 * Drives the top-up screen against the stub server: after login it waits for the balance the
 * screen loads, then submits an amount twice. The first submit, made before the provisions box is
 * ticked, only toasts a reminder. The second reaches the payment plugin, which answers unpaid.
 */
package com.fentadex.industrialpay.activity.management;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.alrovan.pppayment.global.PPPayment;

import stubserver.StubServer;

/** Top-up takes a recharge order and hands it, in fen, to the payment plugin, which answers unpaid here. */
public class AccountTopUpActivityTest extends HostTestCase {

	@Test
	public void topUpNeedsTheAgreementAndShowsThePaymentAnswer() {
		login("13800000001", "123456");
		AccountTopUpActivity topUp = open(AccountTopUpActivity.class);
		assertEquals("13800000001", ((TextView) topUp.findViewById(R.id.username)).getText().toString());
		await(() -> "50000.00元".equals(((TextView) topUp.findViewById(R.id.edit_remaining)).getText().toString()));
		assertEquals(1, StubServer.state.capitalOrders.size());

		type(topUp, R.id.edit_money, "0.29");
		// Cleared so that the toast read next can only come from this first submit.
		ShadowToast.reset();
		click(topUp, R.id.topup_submit);
		assertEquals("请查看并同意工业支付平台资金管理规定", ShadowToast.getTextOfLatestToast());
		topUp.findViewById(R.id.check_provisions).performClick();
		click(topUp, R.id.topup_submit);
		awaitToast("支付失败");
		// The typed 0.29 yuan reaches the plugin as the fen string "29".
		assertEquals("29", PPPayment.lastAmount);
	}
}
