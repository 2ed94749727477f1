/*
 * Registers a new phone number with the stub server: it picks the company role, opens the terms
 * page, reads the SMS code back from the stub's state, then logs in with the new account. A
 * mistyped code is refused and no account is created. The password-reset test also uses codeSentTo
 * to read a sent code.
 */
package com.fentadex.industrialpay.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.GroupActivity;
import com.fentadex.industrialpay.activity.management.HelpTermsActivity;
import com.fentadex.industrialpay.base.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

/** Register with a verify code, as a company (role picker, terms page), then log in with it. */
public class RegisteredActivityTest extends HostTestCase {

	static final String PHONE = "13500000009";

	/** The code the stub "sent" to this phone (the user reads it off the SMS). */
	public static String codeSentTo(String phone) {
		// This returns the first code found for the phone in the stub's map, in that map's
		// iteration order, and fails the test if none was sent.
		for (State.VerifyCode v : StubServer.state.verifyCodes.values()) {
			if (v.phone.equals(phone)) {
				return v.code;
			}
		}
		throw new AssertionError("no code sent to " + phone);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void registersCompanyThatLogsIn() {
		RegisteredActivity screen = open(RegisteredActivity.class);
		click(screen, R.id.text_role);
		// Item 0 of the role list is the company role.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("企业用户", text(screen, R.id.text_role));
		click(screen, R.id.edit_provisions);
		HelpTermsActivity terms = open(HelpTermsActivity.class, nextStarted());
		assertEquals("工业支付平台资金管理规定", text(terms, R.id.txt_title));

		type(screen, R.id.edit_user, PHONE);
		click(screen, R.id.btn_yanzheng);
		awaitToast("验证码已发送");
		type(screen, R.id.edit_yanzheng, codeSentTo(PHONE));
		type(screen, R.id.edit_name, "测试机电有限公司");
		type(screen, R.id.edit_pwd, "abc123");
		type(screen, R.id.edit_pwd2, "abc123");
		screen.findViewById(R.id.check_provisions).performClick();
		click(screen, R.id.submit);
		awaitToast("注册成功");
		assertEquals(GroupActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The registered account logs in with its password and is stored as a company with the
		// typed name.
		login(PHONE, "abc123");
		assertEquals("1", MyApplication.userInfo.userType);
		assertEquals("测试机电有限公司", MyApplication.userInfo.realName);
	}

	@Test
	public void refusesMistypedCode() {
		RegisteredActivity screen = open(RegisteredActivity.class);
		type(screen, R.id.edit_user, PHONE);
		click(screen, R.id.btn_yanzheng);
		awaitToast("验证码已发送");
		// Appending a digit makes the typed code differ from the sent one, whatever that is.
		type(screen, R.id.edit_yanzheng, codeSentTo(PHONE) + "1");
		type(screen, R.id.edit_pwd, "abc123");
		type(screen, R.id.edit_pwd2, "abc123");
		click(screen, R.id.submit);
		awaitToast("验证码错误");
		// The progress dialog is gone after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(StubServer.state.userByLogin(PHONE));
	}
}
