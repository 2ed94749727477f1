/*
 * Drives the change-password screen against the stub's user 13800000001, whose password is 123456.
 * The change helper logs in, opens the screen, types the old password and the new one twice, and
 * submits. One test then proves the new password logs in; the other shows that a wrong old
 * password leaves the screen open and the stub unchanged.
 */
package com.fentadex.industrialpay.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.MyApplication;

import org.junit.Test;

import stubserver.StubServer;

/** A logged-in user changes the password; then the new one logs in. */
public class ChangePwdActivityTest extends HostTestCase {

	private static ChangePwdActivity change(String oldPwd, String newPwd) {
		login("13800000001", "123456");
		ChangePwdActivity screen = open(ChangePwdActivity.class);
		type(screen, R.id.change_old_pwd, oldPwd);
		type(screen, R.id.change_new_pwd, newPwd);
		type(screen, R.id.change_new_pwd_again, newPwd);
		click(screen, R.id.btn_sumbit);
		return screen;
	}

	@Test
	public void changesPassword() {
		ChangePwdActivity screen = change("123456", "newpass2");
		awaitToast("修改成功");
		assertTrue(screen.isFinishing());
		// Dropping the session makes the next login a real round trip, so it can only pass with
		// the new password.
		MyApplication.userInfo = null;
		login("13800000001", "newpass2");
	}

	@Test
	public void refusesWrongOldPassword() {
		ChangePwdActivity screen = change("000000", "newpass2");
		awaitToast("原密码错误");
		assertFalse(screen.isFinishing());
		// The stub still holds the original password, so nothing was sent as a change.
		assertEquals("123456", StubServer.state.userByLogin("13800000001").password);
	}
}
