/*
 * Runs the bank-card step of company registration. It prefills bank, city, branch and card number
 * from the RegisteredInfo passed in the intent, loads the bank list, and submits the card. The
 * bank is chosen from a list dialog built from the loaded list, the city through CityActivity
 * (100001), and the branch through BankListView (100002), which is given the current area id and
 * bank code. Responses arrive in handleMessage by tag, 0 for the bank list and 3 for the submit. A
 * successful submit finishes with RESULT_OK, which the previous screen uses to close itself.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.CityActivity;
import com.fentadex.industrialpay.activity.chengxian.BankListView;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.AreaInfo;
import com.fentadex.industrialpay.entity.BankInfo;
import com.fentadex.industrialpay.entity.RegisteredInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.sortlistview.SortModel;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//完善公司银行卡信息
public class RegisteredCpySecondInfoActivity extends BaseActivity {
	EditText edit_bank_no;
	Button btnLeft, btnRight;
	TextView text_bank, text_city, text_kaihu, textTitle, username, text_name;

	/**
	 * banks holds the display names, index-aligned with bankList, so a dialog position picks the
	 * matching bank code.
	 */
	String[] areas, banks;

	RegisteredInfo mLoginInf;
	public ArrayList<BankInfo> bankList;
	public ArrayList<AreaInfo> areaList;

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_registeredinfo_cpy_sencond);
		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);

		username = (TextView) findViewById(R.id.username);
		text_name = (TextView) findViewById(R.id.text_name);
		text_bank = (TextView) findViewById(R.id.text_bank);
		text_city = (TextView) findViewById(R.id.text_city);
		text_kaihu = (TextView) findViewById(R.id.text_kaihu);
		edit_bank_no = (EditText) findViewById(R.id.edit_bank_no);
	}

	@Override
	protected void initData() {
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setVisibility(View.GONE);
		textTitle.setText("绑定银行卡");

		username.setText(MyApplication.userInfo.loginId);
		text_name.setText(MyApplication.userInfo.realName);

		mLoginInf = (RegisteredInfo) getIntent().getSerializableExtra(
				"RegisteredInfo");
		// The prefilled bankCode lets a submit pass the bank check without reopening the dialog;
		// areaId is not prefilled, so it stays empty until a city is picked.
		if (mLoginInf != null) {
			text_bank.setText(mLoginInf.bankTypeName);
			text_city.setText(mLoginInf.bankCity);
			text_kaihu.setText(mLoginInf.bankName);
			edit_bank_no.setText(mLoginInf.account);
			bankCode = mLoginInf.bankTypeCode;
		}
		GetBanks();
	}

	/**
	 * Fetches the bank list with no parameters, tagged 0.
	 */
	public void GetBanks() {
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBanksUrl, null,
				0));
	}

	/**
	 * Checks bank, city, branch and card number in that order and toasts the first missing one,
	 * then posts the card tagged 3. City and branch are sent as their visible text, the bank as
	 * its code.
	 */
	public void addBankCard() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("bankCard.userId",
				MyApplication.userInfo.userId));

		String str_city = text_city.getText().toString();
		String str_kaihu = text_kaihu.getText().toString();
		String str_no = edit_bank_no.getText().toString();
		if (BaseTool.isEmpty(bankCode)) {
			showToast("请选择银行");
			return;
		}
		if (BaseTool.isEmpty(str_city)) {
			showToast("请选择开户城市");
			return;
		}
		if (BaseTool.isEmpty(str_kaihu)) {
			showToast("请选择开户行");
			return;
		}
		if (BaseTool.isEmpty(str_no)) {
			showToast("请填写银行卡号");
			return;
		}

		params.add(new BasicNameValuePair("bankCard.bankType", bankCode));
		params.add(new BasicNameValuePair("bankCard.bankName", str_kaihu));
		params.add(new BasicNameValuePair("bankCard.bankCity", str_city));
		params.add(new BasicNameValuePair("bankCard.bankCardNo", str_no));

		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.AddBankCardUrl,
				params, 3));
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			BanksJson banksJson = gson.fromJson(msg.obj.toString(),
					BanksJson.class);
			// An empty or missing list becomes a zero-length array, so BankDialog reports that no
			// banks exist; for example, three banks give banks[0] to banks[2] holding their
			// codeName values.
			if (banksJson != null && banksJson.banks != null
					&& banksJson.banks.size() > 0) {
				bankList = banksJson.banks;
				banks = new String[banksJson.banks.size()];
				for (int i = 0; i < banks.length; i++) {
					banks[i] = banksJson.banks.get(i).codeName;
				}
			} else {
				banks = new String[0];
			}
			break;
		// Card saved: this RESULT_OK is what makes RegisteredCpyInfoActivity finish too.
		case 3:
			showToast("绑定银行卡成功");
			setResult(RESULT_OK);
			finish();
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		text_bank.setOnClickListener(this);
		text_city.setOnClickListener(this);
		text_kaihu.setOnClickListener(this);
	}

	/**
	 * bankCode is the selected bank's code; areaId is set only by the city picker and is passed to
	 * BankListView together with bankCode.
	 */
	String bankCode = "";
	String areaId = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_bank:
			BankDialog();
			break;
		case R.id.text_city:
			startActivityForResult(new Intent(this, CityActivity.class),
					100001);
			break;
		case R.id.text_kaihu:
			Intent next = new Intent(this, BankListView.class);
			next.putExtra("areaId", areaId);
			next.putExtra("code", bankCode);
			startActivityForResult(next, 100002);
			break;
		case R.id.registered_sure:
			addBankCard();
			break;
		case R.id.btn_title_left:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful picks change the form.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100001:
				AreaInfo areaInfo = (AreaInfo) data
						.getSerializableExtra("areaInfo");
				areaId = areaInfo.id;
				text_city.setText(areaInfo.areaName);
				break;
			// The branch picker returns a SortModel; its shortName becomes the branch text sent on
			// submit.
			case 100002:
				SortModel sortModel = (SortModel) data
						.getSerializableExtra("SortModel");
				text_kaihu.setText(sortModel.shortName);
				break;
			}
		}
	}

	/**
	 * Shows the bank list once it has loaded; before the response arrives, banks is null and the
	 * same toast appears as for an empty list.
	 */
	public void BankDialog() {
		if (banks != null && banks.length != 0) {
			BaseTool.listDialog(this, banks,
					new BaseTool.OnItemDialogListener() {
						@Override
						public void onDialog(int which) {
							text_bank.setText(banks[which]);
							bankCode = bankList.get(which).code;
							// Clears the branch, because the branch picker is opened with the bank
							// code and the old branch belonged to the previous bank.
							text_kaihu.setText("");
						}
					});
		} else {
			showToast("暂无银行列表");
		}
	}

	/**
	 * Gson shape of the bank-list response.
	 */
	public class BanksJson {
		public String status, msg;
		public ArrayList<BankInfo> banks;
	}

	public class AreasJson {
		public String status;
		public ArrayList<AreaInfo> areas;
	}
}
