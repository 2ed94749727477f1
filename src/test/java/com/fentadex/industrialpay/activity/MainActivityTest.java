/*
 * Robolectric test of the market tab reached through GroupActivity, checked against the stub
 * server's seed data. It waits for the first-show product to fill the view and checks the
 * formatted figures. Next it runs the timer service the tab asked for by action until the
 * countdown drops by exactly one second, and checks that the countdown stops once the service is
 * destroyed. Finally, buy must start the detail screen with the product id, and call must dial
 * only after the dialog's positive button.
 */
package com.fentadex.industrialpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.finance.FinanceDetailActivity;
import com.fentadex.industrialpay.service.TimerService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;
import stubserver.StubServer;

/** The market tab shows the first-show product with its countdown and the financing products. */
public class MainActivityTest extends HostTestCase {

	@Test
	public void showsFirstProductCountsDownBuysAndAsksBeforeCalling() throws InterruptedException {
		MainActivity main = (MainActivity) open(GroupActivity.class).getCurrentActivity();
		State.Product product = StubServer.state.product(StubServer.state.firstShowProductId);
		// Waiting on the bill name gives the request threads and main looper time to deliver the
		// server reply before any text is read.
		await(() -> text(main, R.id.txt_data1).equals(product.billName));
		assertEquals("4.20%", text(main, R.id.txt_yield));
		assertEquals("价格1000.00元/份", text(main, R.id.txt_data2));
		assertEquals("产品期限30天", text(main, R.id.txt_data3));
		assertEquals("6.20%", text(main, R.id.txt_financing_yield1));
		assertEquals("剩余3天", text(main, R.id.txt_remaining_day1));
		assertEquals("12次出价", text(main, R.id.txt_chujia2));

		// The tab asks for the timer service by its action; the host creates it, and its tick
		// lowers the countdown by a second.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(TimerService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveService(service, 0).serviceInfo.name);
		long before = seconds(text(main, R.id.txt_countdown));
		assertTrue(before > 0);
		ServiceController<TimerService> timerService = Robolectric.buildService(TimerService.class).create();
		try {
			// Because the check is equality with before - 1, a tick that moves the countdown by
			// any other amount ends in a timeout.
			await(() -> seconds(text(main, R.id.txt_countdown)) == before - 1);
		} finally {
			// Destroying the service in finally stops its ticks even when the wait fails.
			timerService.destroy();
		}
		// Destroyed, the service ticks no more.
		shadowOf(Looper.getMainLooper()).idle();
		long after = seconds(text(main, R.id.txt_countdown));
		// Sleeping 1.5 seconds and then idling gives any leftover tick time to change the text.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(after, seconds(text(main, R.id.txt_countdown)));

		click(main, R.id.btn_buy);
		Intent detail = nextStarted();
		assertEquals(FinanceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(product.productId, detail.getStringExtra("productId"));

		click(main, R.id.btn_call);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要拨打客服电话", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// No call intent may start before the dialog is confirmed.
		assertEquals(null, nextStarted());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:400-000-0000", nextStarted().getData().toString());
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** "1天2时3分4秒" in seconds. */
	private static long seconds(String countdown) {
		// For example, 1天2时3分4秒 gives 86400 + 7200 + 180 + 4 = 93784; a non-matching text fails
		// the test with that text as the message.
		Matcher m = Pattern.compile("(\\d+)天(\\d+)时(\\d+)分(\\d+)秒").matcher(countdown);
		assertTrue(countdown, m.matches());
		return Long.parseLong(m.group(1)) * 86400 + Long.parseLong(m.group(2)) * 3600
				+ Long.parseLong(m.group(3)) * 60 + Long.parseLong(m.group(4));
	}
}
