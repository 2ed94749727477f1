/*
 * Robolectric test that drives BankChooseActivity: asking for branches before a bank and a city
 * are set only shows a toast. It then picks bank 3, a city through CityActivity and branch 1
 * through BankListView. The result must be RESULT_OK with the id and name of that branch from the
 * stub data.
 */
package com.fentadex.industrialpay.activity.chengxian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.BankChooseActivity;
import com.fentadex.industrialpay.activity.CityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The pickers: BankChooseActivity with CityActivity's two-level menu and BankListView returns the branch picked. */
public class BankChooseActivityTest extends ChengXianTestCase {

	@Test
	public void returnsTheBranchOfTheBankAndCityPicked() {
		BankChooseActivity choose = open(BankChooseActivity.class);
		click(choose, R.id.text_kaihu);
		assertEquals("请选择总行和银行开户城市", ShadowToast.getTextOfLatestToast());

		// The bank picker is clicked only after bankList is filled, which happens off the main
		// thread.
		await(() -> choose.bankList != null);
		click(choose, R.id.text_bank);
		chooseItem(3);
		click(choose, R.id.text_city);
		pick(choose, CityActivity.class, city -> chooseCity(city, 2, 1));
		assertEquals("深圳市", text(choose, R.id.text_city));
		click(choose, R.id.text_kaihu);
		BankListView branches = pick(choose, BankListView.class, list -> chooseBranch(list, 1));
		assertEquals(2, ((ListView) branches.findViewById(R.id.country_lvcountry)).getCount());

		Intent result = shadowOf(choose).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals("105440300002", result.getStringExtra("id"));
		assertEquals("中国建设银行深圳南山支行", result.getStringExtra("name"));
	}
}
