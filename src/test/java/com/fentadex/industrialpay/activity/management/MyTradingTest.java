/*
 * Checks the four lists under my trading for the company user. Each list must show five of the
 * stub's records on page one, and deleting the first row must remove it from the screen and from
 * the stub. The financing tab offers two lists through a choice dialog. On the bid list, the first
 * row's offer record opens a screen listing every bidder on that product.
 */
package com.fentadex.industrialpay.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.fentadex.industrialpay.R;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;
import stubserver.StubServer;

/** My trading's four lists, deleting a row of each, and a bid's product records. */
public class MyTradingTest extends ListTestCase {

	@Test
	public void fourTabsListAndDeleteAndBidRecordsOpen() {
		login("13900000002", "123456");
		State s = StubServer.state;
		MyTradingActivity trading = open(MyTradingActivity.class);
		// Each tab is paired with the stub list it shows and the field holding the order number
		// printed in its rows.
		assertListsAndDeletes(child(trading, "dingzhV"), s.billPayments, p -> p.orderNo);
		click(trading, R.id.main_tab_licai);
		assertListsAndDeletes(child(trading, "contactsV"), s.productOrders, o -> o.billorderno);
		click(trading, R.id.main_tab_rongzi);
		// The financing tab opens a choice dialog: item 0 shows financing products in shareV, and
		// item 1 shows bids in pillowV.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertListsAndDeletes(child(trading, "shareV"), s.financProducts, p -> p.financingProductOrderNo);
		click(trading, R.id.main_tab_rongzi);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Activity bids = child(trading, "pillowV");
		assertListsAndDeletes(bids, s.bids, b -> b.financingAuctionOrderNo);

		ListView list = (ListView) bids.findViewById(R.id.trading_mylistview);
		// The first bid row left after the delete. Its order number leads to the product, and
		// every stub bid on that product gives the expected bidder login ids, in stub order.
		String shown = texts(list, R.id.order_no).get(0);
		String productId = s.bids.stream().filter(b -> b.financingAuctionOrderNo.equals(shown)).findFirst().get().productId;
		List<String> bidders = s.bids.stream().filter(b -> b.productId.equals(productId))
				.map(b -> s.user(b.userId).loginId).collect(Collectors.toList());
		View row = row(list, 0);
		// The row is expanded first; the record button is tapped while the row is in that state.
		row.findViewById(R.id.linear_expansion).performClick();
		// Empties the queue so the next started intent is the records screen.
		drainStarted();
		// performClick returns true only when a click listener is set, so this also shows that the
		// record button is wired.
		assertTrue(row.findViewById(R.id.offer_record).performClick());
		OutMoneyActivity records = open(OutMoneyActivity.class, nextStarted());
		ListView recordList = (ListView) records.findViewById(R.id.mylistview);
		await(() -> rows(recordList).getCount() == bidders.size());
		assertEquals(bidders, texts(recordList, R.id.list_account));
		click(records, R.id.btn_title_left);
		assertTrue(records.isFinishing());
	}

	/** Page 1 shows five of the user's records; a row's delete removes it on screen and on the stub. */
	private static <T> void assertListsAndDeletes(Activity tab, List<T> stub, Function<T, String> orderNo) {
		// Page one holds five rows, so the user needs at least five records of each kind in the
		// stub.
		ListView list = (ListView) tab.findViewById(R.id.trading_mylistview);
		await(() -> rows(list).getCount() == 5);
		String first = texts(list, R.id.order_no).get(0);
		// The first row's order number must belong to a stub record; this links the screen to the
		// stub before the delete.
		assertTrue(stub.stream().anyMatch(x -> first.equals(orderNo.apply(x))));
		row(list, 0).findViewById(R.id.img_delete).performClick();
		// Four rows remain after the delete, so the list drops the row without loading a
		// replacement.
		await(() -> rows(list).getCount() == 4);
		assertFalse(texts(list, R.id.order_no).contains(first));
		assertFalse(stub.stream().anyMatch(x -> first.equals(orderNo.apply(x))));
	}
}
