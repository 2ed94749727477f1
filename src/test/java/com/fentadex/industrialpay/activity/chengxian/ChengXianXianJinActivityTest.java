/*
 * Fills the cash payment form as a company user and checks the fee and total the stub computes for
 * a due date two months out. It then picks the accepting bank and the payer area through their
 * pickers, enters the SMS code, and submits through the confirm screen. The last part reads back
 * the parameters the stub recorded for the payment.
 */
package com.fentadex.industrialpay.activity.chengxian;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.NumberPicker;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.BankChooseActivity;
import com.fentadex.industrialpay.activity.CityActivity;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A company user pays cash: fee from amount and due date, accepting bank, SMS code, confirm. */
public class ChengXianXianJinActivityTest extends ChengXianTestCase {

	@Test
	public void cashPaymentIsRecorded() {
		login(COMPANY, PASSWORD);
		ChengXianXianJinActivity form = open(ChengXianXianJinActivity.class);
		type(form, R.id.shoukuan_company_name, "上海宏达贸易有限公司");
		type(form, R.id.edit_telephone_num, "13612345678");
		type(form, R.id.edit_bank_num, "6222020200012345678");
		type(form, R.id.edit_money_piaomian, "300000");

		// The date is two months ahead on the 10th, so the picker's day can be set to 10 whatever
		// the current month is.
		LocalDate due = LocalDate.now().plusMonths(2).withDayOfMonth(10);
		click(form, R.id.time_daoqi);
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.year)).setValue(due.getYear());
		((NumberPicker) picker.findViewById(R.id.month)).setValue(due.getMonthValue());
		((NumberPicker) picker.findViewById(R.id.day)).setValue(10);
		picker.findViewById(R.id.btn_submit).performClick();
		assertEquals(due.toString(), text(form, R.id.time_daoqi));
		// the stub's fee: 300000 × days × 3.5‰ / 30 = 35 a day
		double fee = 35.0 * ChronoUnit.DAYS.between(LocalDate.now(), due);
		await(() -> (fee + "").equals(text(form, R.id.text_fuwufei_money)));
		assertEquals(String.format("%.2f", 300000 + fee), text(form, R.id.text_total));

		click(form, R.id.text_chengdui_bank);
		pick(form, BankChooseActivity.class, choose -> chooseBank(choose, 0, 0, 0, 0));
		assertEquals("中国工商银行北京西单支行", text(form, R.id.text_chengdui_bank));
		click(form, R.id.txt_province);
		// This is the second province's first city, whose area id is the 310100 the stub records.
		pick(form, CityActivity.class, city -> chooseCity(city, 1, 0));
		click(form, R.id.radio_caigou);
		click(form, R.id.btn_yanzheng);
		awaitToast("短信验证码已发送");
		type(form, R.id.edit_yanzheng, StubServer.state.smsCodes.get("10002").code);
		// The terms box is ticked only after the code is typed, just before the single submit.
		form.findViewById(R.id.check_provisions).performClick();
		click(form, R.id.btn_submit);
		XianJinOrderSureActivity sure = open(XianJinOrderSureActivity.class, nextStarted());
		click(sure, R.id.btn_submit);
		awaitToast("订单提交成功");

		Map<String, String> sent = StubServer.state.billPayments.get(0).request;
		assertEquals("102110100001", sent.get("payment.acceptBankId"));
		assertEquals("310100", sent.get("payment.payAreaId"));
		assertEquals(due.toString(), sent.get("payment.endDate"));
		assertEquals(String.format("%.2f", 300000 + fee), sent.get("payment.payTotal"));
	}
}
