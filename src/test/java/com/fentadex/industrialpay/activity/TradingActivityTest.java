/*
 * Robolectric test that switches GroupActivity to the trading tab, checks for twenty rows and the
 * bid-count text of row 3, then drives the cascading filter menu. Opening the menu halves the
 * window alpha. Picking a second-level entry shows a toast naming both levels, closes the menu and
 * sets alpha back to 1. Clicking the title button again while the menu is open closes it the same
 * way.
 */
package com.fentadex.industrialpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.utils.HelpClass;
import com.fentadex.industrialpay.widget.CascadingMenuPopWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The trading list and its two-level filter menu, which dims the window while open. */
public class TradingActivityTest extends HostTestCase {

	@Test
	public void listsRowsAndFilterMenuDimsPicksAndRestores() {
		GroupActivity group = open(GroupActivity.class);
		click(group, R.id.main_tab_trading);
		TradingActivity trading = (TradingActivity) group.getCurrentActivity();
		ListView rows = (ListView) trading.findViewById(R.id.MyListView);
		assertEquals(20, rows.getAdapter().getCount());
		assertEquals("3次出价", ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.deal_item_num)).getText().toString());

		click(trading, R.id.btn_title_left);
		CascadingMenuPopWindow menu = ReflectionHelpers.getField(trading, "cascadingMenuPopWindow");
		assertTrue(menu.isShowing());
		assertEquals(0.5f, trading.getWindow().getAttributes().alpha, 0f);

		// A first-level entry shows its own second level; an entry without one shows none.
		ListView first = (ListView) menu.getContentView().findViewById(R.id.listView);
		ListView second = (ListView) menu.getContentView().findViewById(R.id.listView2);
		// Position and id are passed with the same value.
		first.performItemClick(null, 2, 2);
		assertEquals(0, second.getAdapter().getCount());
		first.performItemClick(null, 1, 1);
		assertEquals(5, second.getAdapter().getCount());
		second.performItemClick(null, 3, 3);
		// The toast joins the first-level index, the second-level index and that entry's label
		// from HelpClass.Deal_CH_D_Array, so index 3 here appends the array's fourth item.
		assertEquals("点击了1的第3个" + HelpClass.Deal_CH_D_Array[3], ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isShowing());
		assertEquals(1.0f, trading.getWindow().getAttributes().alpha, 0f);

		// Opened again and closed from the title button, the window comes back too.
		click(trading, R.id.btn_title_left);
		assertEquals(0.5f, trading.getWindow().getAttributes().alpha, 0f);
		click(trading, R.id.btn_title_left);
		assertFalse(menu.isShowing());
		assertEquals(1.0f, trading.getWindow().getAttributes().alpha, 0f);
	}
}
