package com.fentadex.industrialpay.activity.management;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;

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

	static void drainStarted() {
		while (nextStarted() != null) {
		}
	}
}
