/*
 * Robolectric tests that call each DialogUtils helper from a newly set-up Activity and check the
 * views of the dialog it shows, read through ShadowAlertDialog's latest dialog. The bank-card help
 * tests require that a second call while a dialog is open shows nothing new, and that closing the
 * dialog or destroying its screen lets the next call build a fresh one. They also check how a null
 * icon name and null text lines collapse their views. The remaining tests cover the coloured span
 * range and keyboard hiding.
 */
package cn.alrovan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The payment plugin's dialog helpers, each reached from a screen as its caller would. */
public class DialogUtilsTest extends HostTestCase {

	private Activity activity;

	@Before
	public void openScreen() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void helpDialogShowsTitleAndClosesOnItsIcon() {
		DialogUtils.showHelpDialog(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("帮助中心", text(dialog, R.id.zsht_dialog_title_text));
		dialog.findViewById(R.id.zsht_help_close).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void bankCardHelpShowsIconAndTextsOnceUntilDismissed() {
		// The icon is named by its drawable resource name, the first text carries HTML markup that
		// should show as plain text, and a null second text should hide its line.
		DialogUtils.showBankCardHelpDialog(activity, "卡号后三位", "zsht_bank_card_last_three_num", "在卡背面<b>签名栏</b>", null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("卡号后三位", text(dialog, R.id.zsht_bank_card_help_title_tv));
		ImageView icon = (ImageView) dialog.findViewById(R.id.zsht_bank_card_help_content_icon_iv);
		assertEquals(R.drawable.zsht_bank_card_last_three_num, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("在卡背面签名栏", text(dialog, R.id.zsht_bank_card_help_content_first_info_tv));
		assertEquals(View.GONE, dialog.findViewById(R.id.zsht_bank_card_help_content_second_info_tv).getVisibility());

		DialogUtils.showBankCardHelpDialog(activity, "有效期", null, "a", "b");
		// Called again while the first dialog is still open, the helper is expected to show
		// nothing new, so the latest dialog is still the same object.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		dialog.findViewById(R.id.zsht_bank_card_help_title_close_iv).performClick();
		// Runs the work posted to the main looper by the close click before checking that the
		// dialog is gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		DialogUtils.showBankCardHelpDialog(activity, "有效期", null, "a", "b");
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, again);
		// With a null icon name, the icon is expected to keep a zero height rather than be hidden,
		// and the flag view should be gone.
		assertEquals(0, again.findViewById(R.id.zsht_bank_card_help_content_icon_iv).getLayoutParams().height);
		assertEquals(View.GONE, again.findViewById(R.id.zsht_bank_card_help_content_flag).getVisibility());
		assertEquals("b", text(again, R.id.zsht_bank_card_help_content_second_info_tv));
		again.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bankCardHelpShowsAgainOnceItsScreenIsDestroyedWithItOpen() {
		// A separate screen is torn down while its dialog is still open, as happens on a rotation.
		ActivityController<Activity> rotated = Robolectric.buildActivity(Activity.class).setup();
		DialogUtils.showBankCardHelpDialog(rotated.get(), "有效期", null, "a", null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		rotated.pause().stop().destroy();

		// The dialog left behind by the destroyed screen must not block this call, so a new dialog
		// is expected to be showing.
		DialogUtils.showBankCardHelpDialog(activity, "有效期", null, "a", null);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, again);
		assertTrue(again.isShowing());
		again.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void verifyCodeHelpShowsFiveLinesAndHidesNullOnes() {
		int[] lines = { R.id.zsht_bank_card_verifycode_help_content_first_info_tv,
				R.id.zsht_bank_card_verifycode_help_content_second_info_tv,
				R.id.zsht_bank_card_verifycode_help_content_third_info_tv,
				R.id.zsht_bank_card_verifycode_help_content_four_info_tv,
				R.id.zsht_bank_card_verifycode_help_content_five_info_tv };
		DialogUtils.showVerifyCodeHelpDialog(activity, "收不到验证码？", "1", "2", "3", "4", "5");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("收不到验证码？", text(dialog, R.id.zsht_bank_card_verifycode_help_title_tv));
		for (int i = 0; i < lines.length; i++) {
			assertEquals(String.valueOf(i + 1), text(dialog, lines[i]));
		}
		dialog.findViewById(R.id.zsht_bank_card_verifycode_help_title_close_iv).performClick();
		assertFalse(dialog.isShowing());

		// A null first line should hide both that line and the content flag view, while a null
		// fourth line hides only itself.
		DialogUtils.showVerifyCodeHelpDialog(activity, null, null, "2", "3", null, "5");
		AlertDialog other = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, other.findViewById(lines[0]).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.zsht_bank_card_verifycode_help_content_flag).getVisibility());
		assertEquals(View.GONE, other.findViewById(lines[3]).getVisibility());
		assertEquals("5", text(other, lines[4]));
	}

	@Test
	public void coloredTextColoursExactlyStartToEnd() {
		// The end index is exclusive, so exactly characters 2, 3 and 4 carry the span, and its
		// colour must equal the resource with the given name.
		SpannableStringBuilder text = DialogUtils.createColoredText(activity, 2, 5, "应付金额100元", "zsht_red");
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(2, text.getSpanStart(spans[0]));
		assertEquals(5, text.getSpanEnd(spans[0]));
		assertEquals(activity.getResources().getColor(R.color.zsht_red), spans[0].getForegroundColor());
	}

	@Test
	public void hideSoftInputHidesKeyboard() {
		EditText edit = new EditText(activity);
		activity.setContentView(edit);
		edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		DialogUtils.hideSoftInput(activity, edit.getWindowToken());
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	/**
	 * Casts the view found by id to TextView, so a missing or non-text view fails the test with an
	 * exception.
	 */
	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
