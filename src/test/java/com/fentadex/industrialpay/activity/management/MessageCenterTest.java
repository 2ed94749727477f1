/*
 * Checks both message-center tabs against the stub's messages. Each tab is a child screen holding
 * a paged list: five rows first, then the footer loads the rest. After the last page, the footer
 * reads 已全部加载 and a further tap toasts 已到最后页. Another test logs out while the list is shown and
 * finds that the footer then asks for a login.
 */
package com.fentadex.industrialpay.activity.management;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.industrialpay.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubserver.State;
import stubserver.StubServer;

/** The message center's system and market tabs list the stub's messages page by page. */
public class MessageCenterTest extends ListTestCase {

	@Test
	public void bothTabsListMessagesToTheEnd() {
		login("13800000001", "123456");
		MessageCenterActivity center = open(MessageCenterActivity.class);
		// The system tab lives in the child screen with id shareV, and its list shows messages of
		// type sys.
		assertPagesToEnd((ListView) child(center, "shareV").findViewById(R.id.trading_mylistview), "sys");
		click(center, R.id.message_tab_shichang);
		// The market tab's child is pillowV, listing messages of type baz.
		assertPagesToEnd((ListView) child(center, "pillowV").findViewById(R.id.trading_mylistview), "baz");
	}

	@Test
	public void listAfterLogoutAsksToLogIn() {
		login("13800000001", "123456");
		MessageCenterActivity center = open(MessageCenterActivity.class);
		ListView list = (ListView) child(center, "shareV").findViewById(R.id.trading_mylistview);
		await(() -> rows(list).getCount() == 5);
		// Logging out from the title bar leaves the list on screen, but its next page request
		// needs a session.
		click(center, R.id.btn_title_right);
		footer(list).performClick();
		awaitToast("请先登录");
	}

	/** Five titles, then the footer brings the rest and marks the end; a further tap says so. */
	private static void assertPagesToEnd(ListView list, String type) {
		// Expected titles are the stub's messages of this type, kept in stub order, which is the
		// order the list must show them.
		List<String> titles = new ArrayList<String>();
		for (State.Message m : StubServer.state.messages) {
			if (m.type.equals(type)) {
				titles.add(m.title);
			}
		}
		await(() -> rows(list).getCount() == 5);
		// Page one is the first five; the stub needs more than five of each type for the footer
		// step to load anything.
		assertEquals(titles.subList(0, 5), texts(list, R.id.item_title));
		footer(list).performClick();
		// One footer tap loads everything left, so the stub's messages of each type fit within a
		// second page.
		await(() -> rows(list).getCount() == titles.size());
		assertEquals(titles, texts(list, R.id.item_title));
		assertEquals("已全部加载", ((TextView) footer(list).findViewById(R.id.myListViewFootTv)).getText().toString());
		footer(list).performClick();
		awaitToast("已到最后页");
	}
}
