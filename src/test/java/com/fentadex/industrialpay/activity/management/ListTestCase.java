package com.fentadex.industrialpay.activity.management;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.base.MyApplication;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Reading the management lists (messages, my trading, reservations, bills) as they are drawn. */
abstract class ListTestCase extends HostTestCase {

	/** The child screen an ActivityGroup started under this id. */
	static Activity child(ActivityGroup group, String id) {
		return group.getLocalActivityManager().getActivity(id);
	}

	/** The list's own rows, without a header or footer. */
	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Row i as the list draws it. */
	static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	/** The text of view id in every row. */
	static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** The "load more" footer of a MyListView. */
	static View footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	/** The footer tapped offline brings nothing; tapped again online, it brings the next page: rows in all. */
	static void awaitPageAfterOfflineTap(ListView list, int rows) {
		MyApplication.netWorkFlag = false;
		ShadowToast.reset(); // an earlier list's toast must not stand for this tap's
		footer(list).performClick();
		awaitToast("当前没有网络！");
		MyApplication.netWorkFlag = true;
		footer(list).performClick();
		await(() -> rows(list).getCount() == rows);
	}

	static void drainStarted() {
		while (nextStarted() != null) {
		}
	}
}
