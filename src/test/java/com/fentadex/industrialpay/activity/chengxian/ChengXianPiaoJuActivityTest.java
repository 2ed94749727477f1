/*
 * Fills the bill payment form as a company user against the stub server and checks what the stub
 * records. fillForm does everything but the SMS code, answering each picker the form starts for a
 * result as the system would; the tests then request the code and submit through the confirm
 * screen. Two more tests open the forms logged out and let the city picker's reply outlive its
 * screen.
 */
package com.fentadex.industrialpay.activity.chengxian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.CityActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A company user pays by bill (bills, fee, bank/city/branch, contact, SMS code, confirm). */
public class ChengXianPiaoJuActivityTest extends ChengXianTestCase {

	@Test
	public void billPaymentIsRecordedAndUsesTheBills() {
		ChengXianPiaoJuActivity form = fillForm();
		// the stub's fee for bill 11 (1,000,000 due in 30 days): 1,000,000 × 30 × 3.5‰ / 30
		assertEquals("3.5‰", text(form, R.id.text_feilv));
		// The total is the typed amount plus the fee: 100000 + 3500 = 103500.00.
		assertEquals("3500.0", text(form, R.id.text_fuwufei_money));
		assertEquals("103500.00", text(form, R.id.text_total));
		click(form, R.id.btn_yanzheng);
		awaitToast("短信验证码已发送");
		type(form, R.id.edit_yanzheng, StubServer.state.smsCodes.get("10002").code);
		PiaoJuOrderSureActivity sure = submit(form);
		assertEquals("中国工商银行北京西单支行", text(sure, R.id.text_company_bank));
		click(sure, R.id.btn_submit);
		awaitToast("订单提交成功");

		// These are the parameters the stub received for the first recorded payment; payMobile is
		// the number the Contacts provider returns.
		Map<String, String> sent = StubServer.state.billPayments.get(0).request;
		assertEquals("11", sent.get("payment.billIds"));
		assertEquals("102110100001", sent.get("payment.payBankId"));
		assertEquals("13612345678", sent.get("payment.payMobile"));
		// The paid bill's status becomes "1"; the refusal test sees it stay "0".
		assertEquals("1", StubServer.state.bill("11").status);
	}

	@Test
	public void refusesSubmitBeforeTheCodeAndAWrongCode() {
		ChengXianPiaoJuActivity form = fillForm();
		// A code is typed but none was requested, so submit is refused before any confirm screen
		// opens.
		type(form, R.id.edit_yanzheng, "000000");
		click(form, R.id.btn_submit);
		assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());

		click(form, R.id.btn_yanzheng);
		awaitToast("短信验证码已发送");
		String code = StubServer.state.smsCodes.get("10002").code;
		// This is any six digits except the real code.
		type(form, R.id.edit_yanzheng, code.equals("000000") ? "111111" : "000000");
		// The wrong code still reaches the confirm screen and is refused only when the order is
		// sent.
		click(submit(form), R.id.btn_submit);
		awaitToast("短信验证码错误");
		assertEquals("0", StubServer.state.bill("11").status);
	}

	/** Opened logged out (say, brought back after the app was stopped), the payment forms ask to log in. */
	@Test
	public void formsOpenedLoggedOutAskToLogIn() {
		// Only the latest toast is checked; the cash form only has to open without throwing.
		open(ChengXianXianJinActivity.class);
		open(ChengXianPiaoJuActivity.class);
		awaitToast("您还未登录,请登录后进行操作");
	}

	/** The city picker's area reply comes after the user has left the screen, or sent it to the background. */
	@Test
	public void cityPickerLeftOrHiddenBeforeItsAreasArrive() {
		// With the static cache cleared, the picker asks the stub for areas, and the lock holds
		// that reply back until the screen is destroyed.
		CityActivity.areaList = null;
		synchronized (StubServer.class) { // holds the stub's reply back
			ActivityController<CityActivity> left = Robolectric.buildActivity(CityActivity.class).setup();
			left.get().finish();
			left.pause().stop().destroy();
		}
		// The reply still fills the cache, even with no screen left to show it.
		await(() -> CityActivity.areaList != null);

		CityActivity.areaList = null;
		ActivityController<CityActivity> hidden;
		synchronized (StubServer.class) {
			hidden = Robolectric.buildActivity(CityActivity.class).setup();
			hidden.pause().stop().saveInstanceState(new Bundle());
		}
		await(() -> CityActivity.areaList != null);
		// Brought back after the areas arrived, the picker still returns a chosen city.
		hidden.restart().start().resume();
		chooseCity(hidden.get(), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(hidden.get()).getResultCode());
	}

	/** Logs the company in and fills the whole form but the SMS code: bill 11, ICBC Beijing branch, a contact. */
	private ChengXianPiaoJuActivity fillForm() {
		login(COMPANY, PASSWORD);
		ChengXianPiaoJuActivity form = open(ChengXianPiaoJuActivity.class);
		// Bills and banks come in separate replies, and the pickers below need both.
		await(() -> form.piaoJuInfo != null && form.bankList != null);
		click(form, R.id.txt_choose_yinpiao);
		chooseItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The fee is fetched once a bill is confirmed.
		await(() -> !text(form, R.id.text_fuwufei_money).isEmpty());

		click(form, R.id.txt_bank_name);
		chooseItem(0);
		click(form, R.id.txt_bank_city);
		pick(form, CityActivity.class, city -> chooseCity(city, 0, 0));
		click(form, R.id.txt_bank_second);
		pick(form, BankListView.class, branches -> chooseBranch(branches, 0));

		type(form, R.id.shoukuan_company_name, "上海宏达贸易有限公司");
		// After this, the form's lookup of the picked contact is answered by the Contacts class.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		click(form, R.id.btn_tongxunlu);
		Intent picked = new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "1"));
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		type(form, R.id.edit_bank_num, "6222020200012345678");
		type(form, R.id.edit_money_yingshou, "100000");
		click(form, R.id.radio_hetong);
		form.findViewById(R.id.check_provisions).performClick();
		return form;
	}

	private static PiaoJuOrderSureActivity submit(ChengXianPiaoJuActivity form) {
		click(form, R.id.btn_submit);
		Intent sure = nextStarted();
		// The assertion message is the latest toast, so a refused submit shows why.
		assertEquals(ShadowToast.getTextOfLatestToast(), PiaoJuOrderSureActivity.class.getName(), sure.getComponent().getClassName());
		return open(PiaoJuOrderSureActivity.class, sure);
	}

	/** The phone's contacts as the picker's result points into them: one number. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The row has one value whatever the projection, so this serves only a one-column
			// query; MatrixCursor rejects a row of any other width.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "13612345678" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
