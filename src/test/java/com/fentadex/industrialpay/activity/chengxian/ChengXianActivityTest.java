/*
 * Checks the chengxian tab against the stub server. One tab instance is reused across two logins:
 * a personal user sees the rate and is turned away, then a company user opens the chooser twice,
 * taking the cash option once and the default once, and each time the next started screen is
 * checked.
 */
package com.fentadex.industrialpay.activity.chengxian;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The chengxian tab shows the base rate; only a company user gets the bill/cash chooser. */
public class ChengXianActivityTest extends ChengXianTestCase {

	@Test
	public void showsRateAndLetsOnlyCompaniesChooseBillOrCash() {
		login(PERSONAL, PASSWORD);
		ChengXianActivity tab = open(ChengXianActivity.class);
		TextView rate = (TextView) tab.findViewById(R.id.text_rate);
		// The rate arrives from the stub asynchronously and is shown per mille.
		await(() -> (StubServer.state.baseRate + "‰").equals(rate.getText().toString()));
		click(tab, R.id.btn_chengxian);
		assertEquals("仅限企业用户使用", ShadowToast.getTextOfLatestToast());

		MyApplication.userInfo = null;
		login(COMPANY, PASSWORD);
		click(tab, R.id.btn_chengxian);
		Dialog chooser = ShadowDialog.getLatestDialog();
		chooser.findViewById(R.id.linear_xianjin).performClick();
		chooser.findViewById(R.id.positiveButton).performClick();
		assertEquals(ChengXianXianJinActivity.class.getName(), nextStarted().getComponent().getClassName());

		click(tab, R.id.btn_chengxian);
		// Nothing is tapped in this chooser before confirming, so its default choice leads to the
		// bill form.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(ChengXianPiaoJuActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
