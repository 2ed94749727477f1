package com.fentadex.industrialpay.activity.chengxian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.BankChooseActivity;
import com.fentadex.industrialpay.activity.CityActivity;

import java.util.function.Consumer;

import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps the chengxian tests share: the pickers a payment form starts for a result, answered as the system would. */
abstract class ChengXianTestCase extends HostTestCase {
	/** The seeded company user (userType "1"), id 10002, with available bills 11..18. */
	static final String COMPANY = "13900000002", PERSONAL = "13800000001", PASSWORD = "123456";

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The screen the caller started for a result: opened, worked by choose, its result handed back to the caller. */
	static <T extends Activity> T pick(Activity caller, Class<T> type, Consumer<T> choose) {
		IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		T picker = open(type, request.intent);
		choose.accept(picker);
		await(picker::isFinishing);
		shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	/** Taps item i of the list dialog on top. */
	static void chooseItem(int i) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	/** In CityActivity's two-level menu: province first, then its city second. */
	static void chooseCity(CityActivity city, int first, int second) {
		await(() -> city.findViewById(R.id.listView2) != null);
		((ListView) city.findViewById(R.id.listView)).performItemClick(null, first, first);
		((ListView) city.findViewById(R.id.listView2)).performItemClick(null, second, second);
	}

	/** In BankListView, once the branches are there. */
	static void chooseBranch(BankListView branches, int i) {
		ListView list = (ListView) branches.findViewById(R.id.country_lvcountry);
		await(() -> list.getAdapter().getCount() > i);
		list.performItemClick(null, i, i);
	}

	/** Through BankChooseActivity: head bank, city (province, city), branch. */
	static void chooseBank(BankChooseActivity choose, int bank, int province, int city, int branch) {
		await(() -> choose.bankList != null);
		click(choose, R.id.text_bank);
		chooseItem(bank);
		click(choose, R.id.text_city);
		pick(choose, CityActivity.class, c -> chooseCity(c, province, city));
		click(choose, R.id.text_kaihu);
		pick(choose, BankListView.class, b -> chooseBranch(b, branch));
	}
}
