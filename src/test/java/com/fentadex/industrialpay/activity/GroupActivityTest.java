/*
 * Robolectric test that opens GroupActivity, checks that MainActivity is its first child, then
 * clicks each bottom radio button and expects the matching child class to become current. The two
 * arrays pair radio ids with tab classes by index and end back on the market tab. Pressing back
 * must show the exit confirmation dialog and leave the activity unfinished.
 */
package com.fentadex.industrialpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.chengxian.ChengXianActivity;
import com.fentadex.industrialpay.activity.finance.FinanceActivity;
import com.fentadex.industrialpay.activity.management.ManagementActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app starts on its market tab, the radio bar switches tabs, back asks to exit. */
public class GroupActivityTest extends HostTestCase {

	@Test
	public void opensOnMarketSwitchesTabsAndAsksBeforeExit() {
		GroupActivity group = open(GroupActivity.class);
		assertTrue(group.getCurrentActivity() instanceof MainActivity);
		int[] radios = { R.id.main_tab_trading, R.id.main_tab_finance, R.id.main_tab_chengxian,
				R.id.main_tab_management, R.id.main_tab_market };
		Class<?>[] tabs = { TradingActivity.class, FinanceActivity.class, ChengXianActivity.class,
				ManagementActivity.class, MainActivity.class };
		for (int i = 0; i < radios.length; i++) {
			click(group, radios[i]);
			assertEquals(tabs[i], group.getCurrentActivity().getClass());
		}

		// onKeyDown is called directly, and the test requires only that the dialog appears, not
		// that anything finishes.
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您确认要退出吗?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertTrue(!group.isFinishing());
	}
}
