/*
 * Drives the finance tab and its product screens against the stub server, reading list rows
 * through the adapter and dragging with synthetic touch events. The month tabs are nested
 * activities looked up by key through the tab host's local activity manager; each pages products,
 * refreshes on a downward drag, and loads more from its footer. The purchase tests go from detail
 * to order screen to the payment-choice dialog, then check the stub's order, balance and product
 * records.
 */
package com.fentadex.industrialpay.activity.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.management.HelpTermsActivity;
import com.fentadex.industrialpay.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.alrovan.pppayment.global.PPPayment;

import stubserver.State;
import stubserver.StubServer;

/** The finance tab's month lists, a product's detail, ordering and paying for it. */
public class FinanceTest extends HostTestCase {

	@Test
	public void monthTabsListTheirProductsPageAndRefresh() {
		FinanceActivity finance = open(FinanceActivity.class);
		// This is the one-month tab's list; its first page has five products.
		MyListView one = list(finance, "shareV");
		await(() -> column(one, R.id.item_title).size() == 5);
		assertEquals("农行承兑·月月盈1号", column(one, R.id.item_title).get(0));
		assertEquals("抢购", column(one, R.id.item_productState).get(0));

		// Changing the stub's record and dragging the list reloads it, so the new sold count
		// shows.
		StubServer.state.product("P0301").sellQuantity = 500;
		pull(one);
		await(() -> column(one, R.id.item_sellQuantity).get(0).equals("已售500份"));

		footer(one).performClick();
		// After the footer tap, the list shows only the second page's two rows.
		await(() -> column(one, R.id.item_title).size() == 2);
		assertEquals("农行承兑·月月盈7号", column(one, R.id.item_title).get(1));
		assertEquals("售罄", column(one, R.id.item_productState).get(1));
		assertEquals("已全部加载", footText(one));
		footer(one).performClick();
		awaitToast("已到最后页");
		// The list's header views come first in its positions; the detail opened is P0307, the row
		// shown second, with point 100.
		one.performItemClick(null, 2, 0);
		Intent detail = nextStarted();
		assertEquals("P0307", detail.getStringExtra("productId"));
		assertEquals(100, detail.getIntExtra("point", -1));
		pull(one);
		await(() -> column(one, R.id.item_title).size() == 5);
		assertEquals("农行承兑·月月盈1号", column(one, R.id.item_title).get(0));
		// A refresh puts the nested activity's page counter back to 1.
		assertEquals(1, ((FinanceOneMonthActivity) finance.getLocalActivityManager().getActivity("shareV")).page);

		// The other tabs are reached through their buttons and keyed pillowV and contactsV; each
		// loads its own first page.
		click(finance, R.id.main_tab_threemonth);
		MyListView three = list(finance, "pillowV");
		await(() -> column(three, R.id.item_title).size() == 5);
		assertEquals("中行承兑·季季赢1号", column(three, R.id.item_title).get(0));
		click(finance, R.id.main_tab_sixmonth);
		MyListView six = list(finance, "contactsV");
		await(() -> column(six, R.id.item_title).size() == 5);
		assertEquals("建行承兑·半年享1号", column(six, R.id.item_title).get(0));
	}

	@Test
	public void scrollStopsBeforeThePageComesAskForItOnce() {
		FinanceActivity finance = open(FinanceActivity.class);
		MyListView one = list(finance, "shareV");
		await(() -> column(one, R.id.item_title).size() == 5);
		// Five steps of half a list height each bring the end of the list into view.
		for (int i = 0; i < 5; i++) { // a finger scrolls to the end
			one.scrollListBy(one.getHeight() / 2);
		}
		// The list's own scroll listener, read from the platform field, is fired twice as idle
		// before any page has come back.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(one, "mOnScrollListener");
		scroll.onScrollStateChanged(one, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		scroll.onScrollStateChanged(one, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> column(one, R.id.item_title).size() == 2);
		// The page is 2, not 3: the second idle event while a load is pending asks for nothing.
		assertEquals(2, ((FinanceOneMonthActivity) finance.getLocalActivityManager().getActivity("shareV")).page);
	}

	@Test
	public void detailShowsInfoCommentsAndBids() {
		FinanceDetailActivity detail = open(FinanceDetailActivity.class,
				new Intent().putExtra("productId", "P0301").putExtra("point", 9));

		await(() -> text(detail, R.id.finance_billName).equals("农行承兑·月月盈1号"));
		assertEquals("到期由中国农业银行无条件承兑", text(detail, R.id.finance_bankName));
		assertEquals("97000.00", text(detail, R.id.finance_price));
		// The point extra shows as the progress, here 9%.
		assertEquals("9%", text(detail, R.id.text_progress));
		// The bill's kind comes in a separate reply after the product info, so it is awaited on
		// its own.
		await(() -> text(detail, R.id.txt_kind).equals("银行承兑汇票"));
		assertEquals("中国农业银行股份有限公司北京分行", text(detail, R.id.txt_bank_name));

		// The investment tab shows the bid list: six bids in the stub, with phone numbers masked.
		click(detail, R.id.radio_finance_touzi);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.radio_touzi).getVisibility());
		MyListView bids = (MyListView) detail.findViewById(R.id.finance_detail_listview);
		await(() -> column(bids, R.id.item_title).size() == 6);
		assertEquals("135***678", column(bids, R.id.item_title).get(0));
		assertEquals("6000.00", column(bids, R.id.item_price).get(5));
	}

	@Test
	public void orderPaidFromBalance() {
		signIn("13800000001");
		FinanceOrderActivity order = buy(detail("P0302"), "2");
		// Two shares cost 2000.00, that is 1000.00 a share.
		assertEquals("2000.00", text(order, R.id.money));

		click(order, R.id.edit_provisions1);
		// Each terms link starts the terms screen with its own flag, 9 and then 8.
		assertTerms(9);
		click(order, R.id.edit_provisions2);
		assertTerms(8);

		order.findViewById(R.id.check_provisions).performClick();
		click(order, R.id.sub_mit);
		AlertDialog choice = awaitChoice(null);
		// The choice dialog's title states the user's balance.
		assertTrue(text(choice).contains("账户余额为50000.00"));
		// Item 0 pays from the account balance.
		shadowOf(choice).clickOnItem(0);
		awaitToast("订单已成交");
		assertTrue(order.isFinishing());

		State.ProductOrder paid = StubServer.state.productOrders.get(0);
		assertEquals("已付款", paid.dealstatus);
		assertEquals("2", paid.quantity);
		// The balance is 50000.00 − 2 × 1000.00 = 48000.00.
		assertEquals("48000.00", StubServer.state.user("10001").validCapital.toPlainString());
		State.Product product = StubServer.state.product("P0302");
		assertEquals(196, product.sellQuantity);
		assertEquals("13800000001", product.auctions.get(0).userName);
	}

	@Test
	public void refusalsAndThirdPartyUnpaid() {
		// One share now costs 512.05, more than this user's 100.00 balance.
		StubServer.state.product("P0301").price = "512.05";
		signIn("13700000003");
		FinanceDetailActivity detail = detail("P0301");
		click(detail, R.id.btn_buy);
		awaitToast("请填写购买份数");
		// Buying with no count typed starts nothing.
		assertNull(nextStarted());

		FinanceOrderActivity order = buy(detail, "1");
		click(order, R.id.sub_mit);
		awaitToast("请同意并接受质押借款协议和委托协议");

		order.findViewById(R.id.check_provisions).performClick();
		click(order, R.id.sub_mit);
		AlertDialog first = awaitChoice(null);
		shadowOf(first).clickOnItem(0);
		awaitToast("账户余额不足");
		assertEquals("100.00", StubServer.state.user("10003").validCapital.toPlainString());
		assertEquals("未付款", StubServer.state.productOrders.get(0).dealstatus);

		click(order, R.id.sub_mit);
		// A new choice dialog appears for the second submit; item 1 hands payment to the PPPayment
		// library, which reports failure here.
		shadowOf(awaitChoice(first)).clickOnItem(1);
		awaitToast("支付失败");
		// The amount goes to the library in cents: 512.05 becomes 51205.
		assertEquals("51205", PPPayment.lastAmount);
		assertFalse(order.isFinishing());
		assertEquals("未付款", StubServer.state.productOrders.get(0).dealstatus);
	}

	/** Logs in and drops what the login screen started. */
	private static void signIn(String loginId) {
		login(loginId, "123456");
		// This drains every intent the login started, so the next nextStarted() call sees only
		// this test's screens.
		while (nextStarted() != null) {
			// screens this test does not look at
		}
	}

	/** The product's detail screen, once its info has come. */
	private static FinanceDetailActivity detail(String productId) {
		FinanceDetailActivity detail = open(FinanceDetailActivity.class,
				new Intent().putExtra("productId", productId));
		await(() -> !text(detail, R.id.finance_billName).isEmpty());
		return detail;
	}

	/** Types the count and buys: the order screen the detail starts. */
	private static FinanceOrderActivity buy(FinanceDetailActivity detail, String count) {
		type(detail, R.id.edit_count, count);
		click(detail, R.id.btn_buy);
		FinanceOrderActivity order = open(FinanceOrderActivity.class, nextStarted());
		assertEquals(count, text(order, R.id.count));
		return order;
	}

	private static void assertTerms(int flag) {
		Intent terms = nextStarted();
		assertEquals(HelpTermsActivity.class.getName(), terms.getComponent().getClassName());
		assertEquals(flag, terms.getIntExtra("flag", -1));
	}

	/** Waits for the payment-choice dialog (not the progress dialog, not the one given). */
	private static AlertDialog awaitChoice(AlertDialog previous) {
		await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog extends AlertDialog, so the loading dialog would otherwise count;
			// previous lets a second wait skip the dialog already answered.
			return d != null && d != previous && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static MyListView list(FinanceActivity finance, String key) {
		return (MyListView) finance.getLocalActivityManager().getActivity(key).findViewById(R.id.trading_mylistview);
	}

	/** The text of view id in each data row, as the list's adapter draws it. */
	private static List<String> column(MyListView list, int id) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		List<String> texts = new ArrayList<String>();
		// Only rows between the header and footer views are read, and the adapter draws each one
		// fresh with no view to reuse.
		for (int i = adapter.getHeadersCount(); i < adapter.getCount() - adapter.getFootersCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static View footer(MyListView list) {
		// The footer is at the adapter's last position.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static String footText(MyListView list) {
		return ((TextView) footer(list).findViewById(R.id.myListViewFootTv)).getText().toString();
	}

	/** A finger drags the list down from its top in small steps and lets go. */
	private static void pull(MyListView list) {
		// Ten moves of 100 pixels, 20 ms apart, drag the finger 1000 pixels down from y = 10
		// before it lifts.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, 10 + i * 100, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 10, 1010, 0));
	}
}
