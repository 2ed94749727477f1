package com.fentadex.industrialpay.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.fentadex.industrialpay.R;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;

import stubserver.State;
import stubserver.StubServer;

/** My reservations, custom and financing: each lists the user's and cancels one. */
public class MyYuYueTest extends ListTestCase {

	@Test
	public void bothTabsListAndCancel() {
		login("13900000002", "123456");
		MyYuYueActivity yuyue = open(MyYuYueActivity.class);
		assertListsAndCancels(child(yuyue, "shareV"), StubServer.state.billBuys, r -> r.buyBillOrderNo);
		click(yuyue, R.id.main_tab_rongzi);
		assertListsAndCancels(child(yuyue, "pillowV"), StubServer.state.billSells, r -> r.sellBillOrderNo);
	}

	/**
	 * Page 1 shows the user's first five; the sixth comes with the footer, also after a tap made offline;
	 * cancelling the first leaves five, and the stub no longer holds it.
	 */
	private static void assertListsAndCancels(Activity tab, List<State.Reservation> stub,
			Function<State.Reservation, String> orderNo) {
		List<State.Reservation> mine = stub.stream().filter(r -> r.userId.equals("10002")).collect(Collectors.toList());
		ListView list = (ListView) tab.findViewById(R.id.trading_mylistview);
		await(() -> rows(list).getCount() == 5);
		assertEquals(mine.get(1).facevalue, texts(list, R.id.piaoju_money).get(1));
		assertEquals(mine.get(1).fullname, texts(list, R.id.chengdui_bank).get(1));
		awaitPageAfterOfflineTap(list, 6);
		assertEquals(mine.get(5).fullname, texts(list, R.id.chengdui_bank).get(5));
		String first = orderNo.apply(mine.get(0));
		row(list, 0).findViewById(R.id.img_delete).performClick();
		await(() -> rows(list).getCount() == 5);
		assertEquals(mine.get(1).fullname, texts(list, R.id.chengdui_bank).get(0));
		assertFalse(stub.stream().anyMatch(r -> first.equals(orderNo.apply(r))));
	}
}
