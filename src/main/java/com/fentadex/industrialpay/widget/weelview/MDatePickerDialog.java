/*
 * Shows a dialog with year, month and day number wheels and reports the chosen date to
 * OnDateSetListener as a zero-padded year-month-day string, then closes. The constructor takes a
 * zero-based month, but the month wheel runs from 1 to 12, so the month is shifted by one when it
 * is set and read back as shown. When the year or month wheel moves, updateDayMax resets the day
 * wheel's upper bound to that month's length.
 */
package com.fentadex.industrialpay.widget.weelview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.fentadex.industrialpay.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择框：年、月、日三个滚轮，确定后回调"yyyy-MM-dd"
 */
public class MDatePickerDialog extends Dialog {
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;

	/**
	 * @param month 从0开始的月份(同Calendar.MONTH)
	 */
	public MDatePickerDialog(Context context, final OnDateSetListener listener, int year, int month, int day) {
		super(context);
		setTitle("选择日期");
		setContentView(R.layout.date_picker_layout);
		yearPicker = (NumberPicker) findViewById(R.id.year);
		monthPicker = (NumberPicker) findViewById(R.id.month);
		dayPicker = (NumberPicker) findViewById(R.id.day);

		yearPicker.setMinValue(1900);
		yearPicker.setMaxValue(2100);
		yearPicker.setValue(year);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(month + 1);
		dayPicker.setMinValue(1);
		// The day wheel's maximum must be set before setValue(day), because NumberPicker clamps a
		// value into its range; for example, day 31 given for April lands on 30.
		updateDayMax();
		dayPicker.setValue(day);

		NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayMax();
			}
		};
		yearPicker.setOnValueChangedListener(changeListener);
		monthPicker.setOnValueChangedListener(changeListener);

		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDateSet(String.format(Locale.US, "%04d-%02d-%02d", yearPicker.getValue(),
						monthPicker.getValue(), dayPicker.getValue()));
				dismiss();
			}
		});
	}

	// 日的范围随年月变化(大小月、闰年)
	private void updateDayMax() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Fixing the day at 1 keeps the month from rolling over, so February 2024 yields a maximum
		// of 29 and February 2023 yields 28.
		calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public interface OnDateSetListener {
		public void onDateSet(String date);
	}
}
