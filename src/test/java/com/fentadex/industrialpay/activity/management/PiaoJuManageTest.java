/*
 * Checks bill management for the company user. The tab labels carry the stub's counts, and the
 * available list shows a bottom bar once bills are checked. The chosen bills are released through
 * a second screen, and the stub marks them with status "1". When that screen's result comes back,
 * the available list drops them and the frozen list shows them. The second test shows that checks
 * survive paging and that a page asked for offline still arrives on the next tap.
 */
package com.fentadex.industrialpay.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import stubserver.State;
import stubserver.StubServer;

/** Bill management's counts, and releasing chosen available bills, which then show as frozen. */
public class PiaoJuManageTest extends ListTestCase {

	@Test
	public void countsShowAndReleaseMovesBillsToFrozen() {
		login("13900000002", "123456");
		PiaoJuManageActivity manage = open(PiaoJuManageActivity.class);
		// The counts arrive with the first request, so the test waits on one label and then reads
		// the other two.
		await(() -> label(manage, R.id.main_tab_keyong).equals("可用8"));
		assertEquals("已售6", label(manage, R.id.main_tab_yishou));
		assertEquals("冻结6", label(manage, R.id.main_tab_dongjie));

		Activity available = child(manage, "shareV");
		ListView list = (ListView) available.findViewById(R.id.trading_mylistview);
		await(() -> rows(list).getCount() == 5);
		// The bill numbers of the first two rows, checked below and later traced to the stub and
		// to the frozen list.
		List<String> chosen = texts(list, R.id.piaojue_no).subList(0, 2);
		// The release bar stays hidden until at least one bill is checked.
		assertEquals(View.GONE, available.findViewById(R.id.linear_bottom).getVisibility());
		row(list, 0).findViewById(R.id.check_piaoju).performClick();
		row(list, 1).findViewById(R.id.check_piaoju).performClick();
		assertEquals(View.VISIBLE, available.findViewById(R.id.linear_bottom).getVisibility());
		// Empties the queue so the next started intent is the release screen.
		drainStarted();
		click(available, R.id.sub_licai);
		Intent release = nextStarted();
		PiaoJuManageSubLicaiActivity sub = open(PiaoJuManageSubLicaiActivity.class, release);
		ListView subList = (ListView) sub.findViewById(R.id.trading_mylistview);
		assertEquals(chosen, texts(subList, R.id.piaojue_no));
		// A second copy of the release screen is used to test its back button without finishing
		// the copy that submits.
		PiaoJuManageSubLicaiActivity back = open(PiaoJuManageSubLicaiActivity.class, release);
		click(back, R.id.btn_title_left);
		assertTrue(back.isFinishing());
		click(sub, R.id.btn_submit);
		awaitToast("提交成功");
		assertTrue(sub.isFinishing());
		// Both released bills now carry status "1" in the stub, in the stub's order.
		assertEquals(Arrays.asList("1", "1"), StubServer.state.bills.stream().filter(b -> chosen.contains(b.billCode))
				.map(b -> b.status).collect(Collectors.toList()));

		// Handing the release result back to the available tab makes it reload without the
		// released bills.
		shadowOf(available).receiveResult(release, Activity.RESULT_OK, null);
		await(() -> !texts(list, R.id.piaojue_no).contains(chosen.get(0)));
		assertFalse(texts(list, R.id.piaojue_no).contains(chosen.get(1)));
		click(manage, R.id.main_tab_dongjie);
		ListView frozen = (ListView) child(manage, "contactsV").findViewById(R.id.trading_mylistview);
		// The frozen list's first page of five includes both released bills.
		await(() -> rows(frozen).getCount() == 5);
		assertTrue(texts(frozen, R.id.piaojue_no).containsAll(chosen));
	}

	/** A check stays while two more pages of available bills load; a sold page asked for offline comes on the next tap. */
	@Test
	public void checksStayAsPagesLoadAndAPageFailedOfflineComesLater() {
		Gson gson = new Gson();
		// The stub has 8 available bills; 5 copies make 13, which load as pages of 5, 5 and 3.
		for (int i = 0; i < 5; i++) { // 13 available bills: three pages
			// A Gson round trip gives an independent copy of bill 11, so the new id and code leave
			// the original unchanged.
			State.Bill bill = gson.fromJson(gson.toJson(StubServer.state.bill("11")), State.Bill.class);
			bill.billId = "91" + i;
			bill.billCode = "GC91" + i;
			StubServer.state.bills.add(bill);
		}
		login("13900000002", "123456");
		PiaoJuManageActivity manage = open(PiaoJuManageActivity.class);
		Activity available = child(manage, "shareV");
		ListView list = (ListView) available.findViewById(R.id.trading_mylistview);
		await(() -> rows(list).getCount() == 5);
		row(list, 0).findViewById(R.id.check_piaoju).performClick();
		footer(list).performClick();
		await(() -> rows(list).getCount() == 10);
		footer(list).performClick();
		await(() -> rows(list).getCount() == 13);
		// The check on row 0 made before two more pages loaded is still set, and the bar stays
		// visible.
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.check_piaoju)).isChecked());
		assertEquals(View.VISIBLE, available.findViewById(R.id.linear_bottom).getVisibility());

		click(manage, R.id.main_tab_yishou);
		ListView sold = (ListView) child(manage, "pillowV").findViewById(R.id.trading_mylistview);
		await(() -> rows(sold).getCount() == 5);
		// The sold tab has 6 bills: five on page one, and the sixth only after the offline tap has
		// failed and a later tap is made online.
		awaitPageAfterOfflineTap(sold, 6);
	}

	/**
	 * Returns the text shown by a tab label or other text view.
	 */
	private static String label(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
