package com.fentadex.industrialpay.activity.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;

import org.junit.Test;

/**
 * Reset a forgotten password with the code sent to the phone (a mistyped one is refused); then
 * the old password is refused and the new one logs in.
 */
public class FindPwdActivityTest extends HostTestCase {

	@Test
	public void resetsPassword() {
		FindPwdActivity screen = open(FindPwdActivity.class);
		type(screen, R.id.edit_phone, "13800000001");
		click(screen, R.id.btn_yanzheng);
		awaitToast("验证码已发送");
		String code = RegisteredActivityTest.codeSentTo("13800000001");
		type(screen, R.id.edit_yanzheng, code.equals("000000") ? "111111" : "000000");
		type(screen, R.id.edit_pwd, "newpass1");
		type(screen, R.id.edit_pwd2, "newpass1");
		click(screen, R.id.submit);
		awaitToast("验证码错误");
		assertFalse(screen.isFinishing());
		type(screen, R.id.edit_yanzheng, code);
		click(screen, R.id.submit);
		awaitToast("找回密码成功");
		assertTrue(screen.isFinishing());

		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edit_username, "13800000001");
		type(login, R.id.edit_pwd, "123456");
		click(login, R.id.btn_login);
		awaitToast("用户名或密码错误");
		login("13800000001", "newpass1");
	}
}
