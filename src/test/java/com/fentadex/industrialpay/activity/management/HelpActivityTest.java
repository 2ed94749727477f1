/*
 * Opens the help screen as a logged-in user and taps each row in turn. Each row must start the
 * terms page with the matching title and non-empty text. The title's right button then clears the
 * session and starts the login screen.
 */
package com.fentadex.industrialpay.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.login.LoginActivity;
import com.fentadex.industrialpay.base.MyApplication;

import org.junit.Test;

/** Each help row opens its terms page under its title; 注销 logs out. */
public class HelpActivityTest extends HostTestCase {

	@Test
	public void eachRowOpensItsPageAndLogoutSignsOut() {
		login("13800000001", "123456");
		// Empties the intents the login left queued, so each nextStarted below is the page the row
		// just started.
		ListTestCase.drainStarted();
		HelpActivity help = open(HelpActivity.class);
		// rows and titles are parallel arrays: the row at index i must open a page titled
		// titles[i].
		int[] rows = { R.id.help_about, R.id.help_link_our, R.id.help_jiameng, R.id.help_mianze, R.id.help_service,
				R.id.help_yinsi, R.id.help_center };
		String[] titles = { "关于我们", "联系我们", "加盟合作", "免责声明", "服务条款", "隐私政策", "帮助中心" };
		for (int i = 0; i < rows.length; i++) {
			click(help, rows[i]);
			HelpTermsActivity page = open(HelpTermsActivity.class, nextStarted());
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
			assertFalse(((TextView) page.findViewById(R.id.text_terms)).getText().toString().trim().isEmpty());
		}
		// The right title button is the logout; the session goes null and the login screen is
		// started.
		click(help, R.id.btn_title_right);
		assertNull(MyApplication.userInfo);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
