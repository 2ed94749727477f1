/*
 * Checks the management tab's menu logged out, logged in as a person, and logged in as a company.
 * While logged out, each guarded entry only toasts a login request and starts nothing. Once logged
 * in, each entry starts its own screen; account and registration screens depend on the user's
 * type. The customer-service row starts a phone call only after its dialog is confirmed.
 */
package com.fentadex.industrialpay.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.login.LoginActivity;
import com.fentadex.industrialpay.base.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The management tab's menu; logged out its guarded entries ask to log in. */
public class ManagementActivityTest extends HostTestCase {

	/**
	 * Entries that need a logged-in user; logged out, each one toasts 请先登录 and starts nothing.
	 */
	private static final int[] GUARDED = { R.id.line_account, R.id.btn_edit_registered, R.id.line_message,
			R.id.line_trading, R.id.linear_yuyue, R.id.piaoju_manage, R.id.btn_changepwd };

	@Test
	public void entriesOpenTheirScreensOnceLoggedInAndServiceCallIsConfirmed() {
		ManagementActivity menu = tab();
		for (int id : GUARDED) {
			// Reset on each pass so that every entry must raise its own toast.
			ShadowToast.reset();
			click(menu, id);
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			assertNull(nextStarted());
		}
		// The title buttons and the calculator open even while logged out.
		assertOpens(menu, R.id.btn_title_left, LoginActivity.class);
		assertOpens(menu, R.id.btn_title_right, HelpActivity.class);
		assertOpens(menu, R.id.calculate, CalculateProfitActivity.class);

		login("13800000001", "123456");
		// The menu is rebuilt after login, and the started queue is drained, so the screens below
		// see the new session.
		menu = tab();
		assertOpens(menu, R.id.line_account, AccountInfoPersonalActivity.class);
		assertOpens(menu, R.id.btn_edit_registered, RegisteredInfoActivity.class);
		assertOpens(menu, R.id.line_message, MessageCenterActivity.class);
		assertOpens(menu, R.id.line_trading, MyTradingActivity.class);
		assertOpens(menu, R.id.linear_yuyue, MyYuYueActivity.class);
		assertOpens(menu, R.id.piaoju_manage, PiaoJuManageActivity.class);
		assertOpens(menu, R.id.btn_changepwd, ChangePwdActivity.class);
		// The second stub user gets the company versions of the account and registration screens.
		login("13900000002", "123456");
		menu = tab();
		assertOpens(menu, R.id.line_account, AccountInfoCompanyActivity.class);
		assertOpens(menu, R.id.btn_edit_registered, RegisteredCpyInfoActivity.class);
		// With the user type gone, the account entry acts as if no one is logged in.
		MyApplication.userInfo.userType = null;
		ShadowToast.reset();
		click(menu, R.id.line_account);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		click(menu, R.id.linear_phone);
		// The service row only asks first; nothing is started until the positive button is tapped.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要拨打客服电话", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertNull(nextStarted());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The call intent is started from the main looper, so the looper is run until idle before
		// the queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = nextStarted();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	/** The management tab's screen, with nothing left in the started queue (login starts the host). */
	private static ManagementActivity tab() {
		// The loop empties the queue; nextStarted returns null once nothing is left.
		while (nextStarted() != null) {
		}
		return open(ManagementActivity.class);
	}

	/**
	 * Taps the entry and requires that the next started intent targets exactly the given screen
	 * class.
	 */
	private static void assertOpens(ManagementActivity menu, int id, Class<?> screen) {
		click(menu, id);
		assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
	}
}
