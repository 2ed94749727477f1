/*
 * Checks the profit calculator against the stub's answers in its two tabs, refuses an end date
 * before the start date, and opens the intro page. The helpers fill the form by typing the amount
 * and rate, then setting each date through its picker dialog.
 */
package com.fentadex.industrialpay.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The profit calculator in both modes, its date rule, and its intro page. */
public class CalculateProfitActivityTest extends HostTestCase {

	@Test
	public void bothModesShowTheServersProfit() {
		CalculateProfitActivity calc = open(CalculateProfitActivity.class);
		assertEquals("投资金额", text(calc, R.id.txt_money_name));
		// Worked numbers: 10000 × (3.6% / 360) is 1.00 a day, and 1 to 31 March is 30 days, so the
		// expected profit is 30.00.
		fill(calc, "10000", "3.6", 2025, 3, 1, 2025, 3, 31);
		click(calc, R.id.btn_calculate);
		await(() -> text(calc, R.id.profit).equals("30.00"));
		assertEquals("1.00", text(calc, R.id.profitDay));

		// The second tab renames the amount field and clears the previous result, so the form is
		// filled again from scratch.
		click(calc, R.id.main_tab_trading);
		assertEquals("票面金额", text(calc, R.id.txt_money_name));
		assertEquals("", text(calc, R.id.profit));
		fill(calc, "10000", "3.6", 2025, 3, 1, 2025, 3, 31);
		// 36.00 is 1.00 a day over 36 days, the 30-day span plus the 6 typed here.
		type(calc, R.id.edit_days, "6");
		click(calc, R.id.btn_calculate);
		await(() -> text(calc, R.id.profit).equals("36.00"));
		assertEquals("1.00", text(calc, R.id.profitDay));
	}

	@Test
	public void endBeforeStartIsRefusedAndIntroOpens() {
		CalculateProfitActivity calc = open(CalculateProfitActivity.class);
		pick(calc, R.id.text_tiexian_time, 2025, 3, 1);
		// An end date before the start date is refused with a toast and never written to the
		// field, so the field stays empty.
		pick(calc, R.id.text_end_time, 2025, 2, 28);
		awaitToast("到期日期不能早于贴现日期");
		assertEquals("", text(calc, R.id.text_end_time));

		click(calc, R.id.btn_title_right);
		// nextStarted hands back the intent the title button started, and the intro screen is
		// opened from it.
		CalculateProfitIntroActivity intro = open(CalculateProfitIntroActivity.class, nextStarted());
		assertEquals("收益计算器说明", text(intro, R.id.txt_title));
		assertTrue(text(intro, R.id.text_terms).contains("计算公式：投资金额*（年化利率/360）*(到期时间-投资时间)"));
	}

	/**
	 * Fills the numbers before the dates. Both dates go through pick, so the end date is checked
	 * against a start date that is already set.
	 */
	private static void fill(CalculateProfitActivity calc, String amount, String rate, int y1, int m1, int d1,
			int y2, int m2, int d2) {
		type(calc, R.id.edit_money, amount);
		type(calc, R.id.edit_rate, rate);
		pick(calc, R.id.text_tiexian_time, y1, m1, d1);
		pick(calc, R.id.text_end_time, y2, m2, d2);
	}

	/** Taps a date field and turns the picker's wheels to the date, then confirms. */
	private static void pick(CalculateProfitActivity calc, int field, int year, int month, int day) {
		click(calc, field);
		// The latest dialog is the picker the click just opened. Its year, month and day wheels
		// take the numbers as given, with no offset, so month 3 is March.
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.year)).setValue(year);
		((NumberPicker) picker.findViewById(R.id.month)).setValue(month);
		((NumberPicker) picker.findViewById(R.id.day)).setValue(day);
		// Confirming writes the date into the tapped field, where the range check against the
		// other date runs.
		picker.findViewById(R.id.btn_submit).performClick();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
