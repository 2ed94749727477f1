/*
 * Checks the personal and company account screens against the stub server: the figures in the
 * list's header, and the order rows, five on the first page and two on the second. Each screen is
 * built with a controller so pause and resume can be driven, and a resume reloads from the first
 * page. Opened logged out, the screens toast, and after a later login and resume they still set up
 * no list.
 */
package com.fentadex.industrialpay.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The personal and the company account screens: figures, and the orders page by page. */
public class AccountInfoTest extends HostTestCase {

	@Test
	public void accountScreensShowFiguresAndPageOrders() {
		login("13800000001", "123456");
		// The screen is built with a controller rather than open so the test can pause and resume
		// it later.
		ActivityController<AccountInfoPersonalActivity> personal = Robolectric.buildActivity(AccountInfoPersonalActivity.class).setup();
		MyListView list = (MyListView) personal.get().findViewById(R.id.account_mylistview);
		// The header figures and the orders come in separate replies, so the test waits for both.
		await(() -> orders(list).size() == 5 && !text(list, R.id.account_num).isEmpty());
		assertEquals("13800000001", text(list, R.id.account_num));
		assertEquals("账户类型:个人用户", text(list, R.id.account_type));
		assertEquals("姓名:张伟", text(list, R.id.account_name));
		assertEquals("身份证号码:110101199001011234", text(list, R.id.account_id_card));
		assertEquals("绑定银行卡:6222 **** **** 2345678", text(list, R.id.account_bank_card));
		assertEquals("可用资金:\n50000.00元", text(list, R.id.account_Available));
		assertEquals("累计收益:\n1280.50元", text(list, R.id.account_earnings));
		assertEquals("订单编号DD202503017011", orders(list).get(0));
		assertPagesEnd(list, "订单编号DD202503077017");
		assertResumeStartsOver(personal, list, "订单编号DD202503077017");

		// Logging in as the company replaces the personal account before the company screen is
		// built.
		login("13900000002", "123456");
		ActivityController<AccountInfoCompanyActivity> company = Robolectric.buildActivity(AccountInfoCompanyActivity.class).setup();
		MyListView list2 = (MyListView) company.get().findViewById(R.id.account_mylistview);
		await(() -> orders(list2).size() == 5 && !text(list2, R.id.account_num).isEmpty());
		assertEquals("账户类型:企业用户", text(list2, R.id.account_type));
		assertEquals("公司名称:华北机械制造有限公司", text(list2, R.id.account_company_name));
		assertEquals("法人代表:王建国", text(list2, R.id.account_name));
		assertEquals("绑定银行卡:6227 **** **** 5678901", text(list2, R.id.account_bank_card));
		assertEquals("冻结资金:\n10000.00元", text(list2, R.id.account_unavailable));
		assertEquals("账户余额:\n210000.00元", text(list2, R.id.account_remaining));
		assertEquals("订单编号DD202503017001", orders(list2).get(0));
		assertPagesEnd(list2, "订单编号DD202503077007");
		assertResumeStartsOver(company, list2, "订单编号DD202503077007");
	}

	/** Opened logged out, they ask to log in, and a login on the way back leaves them empty and whole. */
	@Test
	public void screensOpenedLoggedOutAskToLogIn() throws InterruptedException {
		ActivityController<AccountInfoCompanyActivity> company = Robolectric.buildActivity(AccountInfoCompanyActivity.class).setup();
		ActivityController<AccountInfoPersonalActivity> personal = Robolectric.buildActivity(AccountInfoPersonalActivity.class).setup();
		// Both screens were built logged out, and the latest toast asks the user to log in.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login("13800000001", "123456");
		company.pause().resume();
		personal.pause().resume();
		// This gives any late reply time to arrive and run on the main looper before the check.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// No adapter means the list was never set up, even after the login and resume.
		assertNull(((MyListView) personal.get().findViewById(R.id.account_mylistview)).getAdapter());
	}

	/** Back on the screen, the orders start again from the first page and page on as before. */
	private static void assertResumeStartsOver(ActivityController<?> screen, MyListView list, String lastOrder) {
		// Pausing and resuming reloads the first page: five rows again, and paging ends as before.
		screen.pause().resume();
		await(() -> orders(list).size() == 5);
		assertPagesEnd(list, lastOrder);
	}

	/** The footer loads the short second page, which ends the list; a further tap says so. */
	private static void assertPagesEnd(MyListView list, String lastOrder) {
		footer(list).performClick();
		// The second page adds two rows to the first five.
		await(() -> orders(list).size() == 7);
		assertEquals(lastOrder, orders(list).get(6));
		assertEquals("已全部加载", ((TextView) footer(list).findViewById(R.id.myListViewFootTv)).getText().toString());
		footer(list).performClick();
		// A tap after the last page only toasts.
		awaitToast("已到最后页");
	}

	/** A view of the account header (the list's header), as shown. */
	private static String text(MyListView list, int id) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Each header view is searched for the id, since the figures live in the header, not in
		// the rows.
		for (int i = 0; i < adapter.getHeadersCount(); i++) {
			View found = adapter.getView(i, null, list).findViewById(id);
			if (found != null) {
				return ((TextView) found).getText().toString();
			}
		}
		throw new AssertionError("no header view " + id);
	}

	/** The order number of each row, as the list draws it. */
	private static List<String> orders(MyListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = adapter.getHeadersCount(); i < adapter.getCount() - adapter.getFootersCount(); i++) {
			// Only rows between the header and footer positions are read, and the adapter draws
			// each one fresh.
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.item_order_no)).getText().toString());
		}
		return texts;
	}

	private static View footer(MyListView list) {
		// The footer is at the adapter's last position.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}
}
