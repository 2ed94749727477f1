/*
 * Fills the real-name forms reached from the management tab's registration entry, then binds a
 * bank card on the follow-up screen. The tests check the saved stub user and the form loaded
 * again. Field checks are covered too: an empty field, a missing city, a missing phone, a changed
 * legal phone with no code and a wrong code. Shared helpers log in and open the form, drive the
 * city and branch pickers, and hand each picker's result back to the screen that asked for it.
 */
package com.fentadex.industrialpay.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.CityActivity;
import com.fentadex.industrialpay.activity.login.RegisteredActivityTest;
import com.fentadex.industrialpay.activity.chengxian.BankListView;
import com.fentadex.industrialpay.base.MyApplication;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.State;
import stubserver.StubServer;

/** Real-name certification, personal and company, then the bank card, from the management tab. */
public class RegisteredInfoTest extends HostTestCase {

	@Test
	public void personalProfileThenBankCard() {
		// User 13700000003 is stub user 10003, whose form starts without an id number.
		RegisteredInfoActivity info = fromManagement("13700000003", RegisteredInfoActivity.class);
		type(info, R.id.edit_no, "110101199202023456");
		type(info, R.id.edit_phone, "13700000003");
		// Province index 2, city index 1 of the picker gives 深圳市, stored as area 440300.
		pickCity(info, 2, 1);
		assertEquals("深圳市", text(info, R.id.text_city));
		type(info, R.id.edit_address, "深圳市南山区科技园1号");
		type(info, R.id.edit_email, "zhaomin@example.com");
		click(info, R.id.registered_next);

		// The card screen is started only after the profile request returns, so the test waits for
		// the intent.
		Intent next = awaitStarted();
		RegisteredSecondInfoActivity card = open(RegisteredSecondInfoActivity.class, next);
		bindCard(card, "6222020200199998888");
		// The card screen finished with RESULT_OK. Handing that back to the profile screen makes
		// it finish too.
		shadowOf(info).receiveResult(next, Activity.RESULT_OK, null);
		assertTrue(info.isFinishing());

		State.User u = StubServer.state.user("10003");
		assertEquals("110101199202023456", u.personalId);
		assertEquals("440300", u.areaId);
		assertEquals("深圳市南山区科技园1号", u.postAddr);
		// Bank item 0 is code 102. The bank city is 北京市 from the card's pickCity(0, 0), not the
		// profile's city.
		assertEquals("102", u.bankTypeCode);
		assertEquals("北京市", u.bankCity);
		assertEquals("中国工商银行北京西单支行", u.bankName);
		assertEquals("6222020200199998888", u.account);

		// Reopened, the form loads the saved profile; the await covers that request.
		RegisteredInfoActivity again = open(RegisteredInfoActivity.class);
		await(() -> text(again, R.id.edit_no).equals("110101199202023456"));
		assertEquals("深圳市", text(again, R.id.text_city));
		click(again, R.id.registered_next);
		RegisteredSecondInfoActivity cardAgain = open(RegisteredSecondInfoActivity.class, awaitStarted());
		// The card screen prefills the bound bank, branch and number.
		assertEquals("中国工商银行", text(cardAgain, R.id.text_bank));
		assertEquals("中国工商银行北京西单支行", text(cardAgain, R.id.text_kaihu));
		assertEquals("6222020200199998888", text(cardAgain, R.id.edit_bank_no));
	}

	@Test
	public void companyProfileWithLicenceAndLegalPhoneCode() throws IOException {
		// The photo step is run with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RegisteredCpyInfoActivity info = fromManagement("13900000002", RegisteredCpyInfoActivity.class);
		// The legal person's phone starts with the stub's stored 13600000006.
		assertEquals("13600000006", text(info, R.id.edit_legalperson));
		type(info, R.id.edit_linkname, "周强");

		click(info, R.id.img_xiangce);
		// The album button starts an ACTION_PICK intent. The test answers it with a content uri
		// whose stream is a small real JPEG.
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(info.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg()));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

		// Changing the legal phone means a code must be sent to the new number and typed before
		// the form goes on.
		type(info, R.id.edit_legalperson, "13600000009");
		click(info, R.id.btn_yanzheng);
		awaitToast("验证码已发送");
		// The code is read from what the stub sent to that number.
		type(info, R.id.edit_yanzheng, RegisteredActivityTest.codeSentTo("13600000009"));
		click(info, R.id.registered_next);

		Intent next = awaitStarted();
		RegisteredCpySecondInfoActivity card = open(RegisteredCpySecondInfoActivity.class, next);
		// The company card screen shows the company name and its stored bank before anything is
		// picked.
		assertEquals("华北机械制造有限公司", text(card, R.id.text_name));
		assertEquals("中国建设银行", text(card, R.id.text_bank));
		bindCard(card, "6222020200155556666");
		shadowOf(info).receiveResult(next, Activity.RESULT_OK, null);
		assertTrue(info.isFinishing());

		State.User u = StubServer.state.user("10002");
		assertEquals("13600000009", u.juristicMobile);
		assertEquals("周强", u.contactName);
		// The uploaded licence left a non-empty image path in the stub.
		assertFalse(u.imagePath.isEmpty());
		assertEquals("102", u.bankTypeCode);
		assertEquals("6222020200155556666", u.account);

		RegisteredCpyInfoActivity again = open(RegisteredCpyInfoActivity.class);
		await(() -> text(again, R.id.edit_legalperson).equals("13600000009"));
		assertEquals("周强", text(again, R.id.edit_linkname));
	}

	@Test
	public void appRefusesEmptyFieldAndMistypedCode() {
		RegisteredInfoActivity info = fromManagement("13700000003", RegisteredInfoActivity.class);
		// Checks run in form order: the id number is reported first, and the city only once the
		// text fields are filled.
		click(info, R.id.registered_next);
		awaitToast("请填写证件号码");
		type(info, R.id.edit_no, "110101199202023456");
		type(info, R.id.edit_phone, "13700000003");
		type(info, R.id.edit_address, "深圳市南山区科技园1号");
		type(info, R.id.edit_email, "zhaomin@example.com");
		click(info, R.id.registered_next);
		awaitToast("请选择城市");
		assertNull(nextStarted());
		// Nothing reached the stub; the id number is still empty.
		assertEquals("", StubServer.state.user("10003").personalId);

		// Clears the session so fromManagement logs in as the company user.
		MyApplication.userInfo = null;
		RegisteredCpyInfoActivity cpy = fromManagement("13900000002", RegisteredCpyInfoActivity.class);
		type(cpy, R.id.edit_legalperson, "");
		click(cpy, R.id.btn_yanzheng);
		awaitToast("请填写手机号码");
		// With an empty phone, no send is attempted and the progress dialog is not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(cpy, R.id.edit_legalperson, "13600000009");
		click(cpy, R.id.registered_next);
		awaitToast("法人手机号已修改，请填写验证码");
		click(cpy, R.id.btn_yanzheng);
		awaitToast("验证码已发送");
		String code = RegisteredActivityTest.codeSentTo("13600000009");
		// Picks whichever of 000000 and 111111 differs from the sent code, so the typed code is
		// always wrong.
		type(cpy, R.id.edit_yanzheng, code.equals("000000") ? "111111" : "000000");
		click(cpy, R.id.registered_next);
		awaitToast("验证码错误");
		assertNull(nextStarted());
		// The refused code leaves the stored legal phone unchanged.
		assertEquals("13600000006", StubServer.state.user("10002").juristicMobile);
	}

	/** Logs in, taps 注册信息 on the management tab and opens the form it starts, its profile loaded. */
	private static <T extends Activity> T fromManagement(String loginId, Class<T> form) {
		// Logs in with the shared password 123456 of the stub users used here.
		login(loginId, "123456");
		while (nextStarted() != null) {
			// the login screen's own
		}
		ManagementActivity management = open(ManagementActivity.class);
		click(management, R.id.btn_edit_registered);
		Intent intent = nextStarted();
		assertEquals(form.getName(), intent.getComponent().getClassName());
		T screen = open(form, intent);
		// The form loads the user's profile behind a progress dialog; the form is returned only
		// after that dialog closes.
		Dialog loading = ShadowDialog.getLatestDialog();
		await(() -> !loading.isShowing());
		return screen;
	}

	/** Picks bank 0 from the dialog, a city and the first branch from their pickers, types the number, confirms. */
	private static void bindCard(Activity card, String number) {
		// The bank list is loaded when the screen opens, and the bank dialog needs it, so the test
		// waits for it.
		await(() -> bankList(card) != null);
		click(card, R.id.text_bank);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("中国工商银行", text(card, R.id.text_bank));
		// Choosing a bank clears any earlier branch, since branches depend on bank and city.
		assertEquals("", text(card, R.id.text_kaihu));
		// Province 0, city 0 is area 110100. The branch request below carries it together with
		// bank code 102.
		pickCity(card, 0, 0);

		click(card, R.id.text_kaihu);
		Intent request = nextStarted();
		assertEquals("110100", request.getStringExtra("areaId"));
		assertEquals("102", request.getStringExtra("code"));
		BankListView branches = open(BankListView.class, request);
		ListView list = (ListView) branches.findViewById(R.id.country_lvcountry);
		await(() -> list.getAdapter().getCount() > 0);
		// The first branch is picked, and the list screen's result code and intent are handed back
		// to the card screen by hand.
		list.performItemClick(null, 0, 0);
		shadowOf(card).receiveResult(request, shadowOf(branches).getResultCode(), shadowOf(branches).getResultIntent());
		assertEquals("中国工商银行北京西单支行", text(card, R.id.text_kaihu));

		type(card, R.id.edit_bank_no, number);
		click(card, R.id.registered_sure);
		awaitToast("绑定银行卡成功");
		assertTrue(card.isFinishing());
		// The card screen finishes with RESULT_OK, which the callers forward to the profile
		// screen.
		assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
	}

	/**
	 * Reads the bank list from whichever of the two card screens this is; it stays null until
	 * loaded.
	 */
	private static Object bankList(Activity card) {
		return card instanceof RegisteredSecondInfoActivity ? ((RegisteredSecondInfoActivity) card).bankList
				: ((RegisteredCpySecondInfoActivity) card).bankList;
	}

	/** Taps the city field, picks province first / city second in the city picker and hands its result back. */
	private static void pickCity(Activity screen, int first, int second) {
		// The picker's second list appears only after a province is chosen, which the await
		// covers.
		click(screen, R.id.text_city);
		Intent request = nextStarted();
		CityActivity city = open(CityActivity.class, request);
		await(() -> city.findViewById(R.id.listView2) != null);
		((ListView) city.findViewById(R.id.listView)).performItemClick(null, first, 0);
		((ListView) city.findViewById(R.id.listView2)).performItemClick(null, second, 0);
		// The result is copied from the picker to the asking screen, since the activities run
		// unconnected in the test.
		shadowOf(screen).receiveResult(request, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
	}

	/** The activity a screen starts once its request has come back. */
	private static Intent awaitStarted() {
		// A one-slot array lets the lambda keep the intent it dequeued, so it is not lost between
		// polls.
		Intent[] started = new Intent[1];
		await(() -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	/**
	 * Encodes a blank 40 × 30 RGB image as JPEG bytes for the photo stream.
	 */
	private static byte[] jpeg() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpeg", out);
		return out.toByteArray();
	}

	/**
	 * Returns the text shown by a form field or label.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
