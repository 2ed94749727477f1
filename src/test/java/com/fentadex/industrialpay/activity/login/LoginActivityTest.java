/*
 * Drives the login screen against the stub server. A company login fills MyApplication.userInfo,
 * toasts success, starts GroupActivity and finishes the screen, while empty fields and a wrong
 * password are refused.
 */
package com.fentadex.industrialpay.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.GroupActivity;
import com.fentadex.industrialpay.base.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in; the account is kept in MyApplication.userInfo and the app goes back to its tabs. */
public class LoginActivityTest extends HostTestCase {

	@Test
	public void logsInAndReturnsToGroup() {
		LoginActivity screen = open(LoginActivity.class);
		type(screen, R.id.edit_username, "13900000002");
		type(screen, R.id.edit_pwd, "123456");
		click(screen, R.id.btn_login);
		// The login reply comes back asynchronously, so the test waits for the account to be
		// stored.
		await(() -> MyApplication.userInfo != null);
		assertEquals("10002", MyApplication.userInfo.userId);
		assertEquals("1", MyApplication.userInfo.userType);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(GroupActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void refusesEmptyFieldAndWrongPassword() {
		LoginActivity screen = open(LoginActivity.class);
		// Empty fields are checked locally: each gives its own toast at once, and no progress
		// dialog is shown.
		click(screen, R.id.btn_login);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.edit_username, "13800000001");
		click(screen, R.id.btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		type(screen, R.id.edit_pwd, "654321");
		click(screen, R.id.btn_login);
		awaitToast("用户名或密码错误");
		// A refused login leaves no account stored and the screen open.
		assertNull(MyApplication.userInfo);
		assertFalse(screen.isFinishing());
	}
}
