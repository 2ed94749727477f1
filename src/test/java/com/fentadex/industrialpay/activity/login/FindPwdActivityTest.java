package com.fentadex.industrialpay.activity.login;

import static org.junit.Assert.assertTrue;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;

import org.junit.Test;

/** Job 6: reset a forgotten password with a code; then the old one is refused and the new one logs in. */
public class FindPwdActivityTest extends HostTestCase {

	@Test
	public void resetsPassword() {
		FindPwdActivity screen = open(FindPwdActivity.class);
		type(screen, R.id.edit_phone, "13800000001");
		click(screen, R.id.btn_yanzheng);
		awaitToast("验证码已发送");
		type(screen, R.id.edit_yanzheng, RegisteredActivityTest.codeSentTo("13800000001"));
		type(screen, R.id.edit_pwd, "newpass1");
		type(screen, R.id.edit_pwd2, "newpass1");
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
