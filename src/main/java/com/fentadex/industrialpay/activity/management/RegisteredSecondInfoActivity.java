/*
 * Binds a bank card for the logged-in user. The screen is pre-filled from a RegisteredInfo passed
 * in the intent. At start it fetches the bank type list (what 0) into two arrays matched by index:
 * bankList holds the entries and banks holds their display names. The bank dialog, city picker and
 * branch picker fill the form. The branch picker receives the chosen areaId and bankCode.
 * addBankCard checks the form and posts it. Its what-3 reply shows a toast, sets RESULT_OK and
 * closes.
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 银行信息
 *
 */
public class RegisteredSecondInfoActivity extends BaseActivity {

	Button btnLeft;
	Button btnRight;
	TextView textTitle;
	
	RegisteredInfo mLoginInf;
	TextView username;
	TextView text_bank;
	TextView text_city;
	TextView text_kaihu;
	EditText edit_bank_no;
	
	/**
	 * Empty until pre-filled from RegisteredInfo or picked in the bank dialog. addBankCard rejects
	 * an empty value, and it is sent to the branch list as "code".
	 */
	String bankCode = "";
	/**
	 * Only set by the city picker, so it stays empty when the city text was only pre-filled.
	 */
	String areaId = "";
	
	/**
	 * Display names matching bankList by index. It is null before the list reply and an empty
	 * array when the reply has no banks; either way BankDialog shows a toast instead.
	 */
	String[] banks;
	
	public ArrayList<BankInfo> bankList; 
  
	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_registeredinfo_sencond);

		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);
		
		username = (TextView) findViewById(R.id.username);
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
		
		// The extra may be absent; the fields then stay blank and bankCode stays empty.
		mLoginInf = (RegisteredInfo) getIntent().getSerializableExtra("RegisteredInfo");
		if(mLoginInf!=null){
			text_bank.setText(mLoginInf.bankTypeName);
			text_city.setText(mLoginInf.bankCity);
			text_kaihu.setText(mLoginInf.bankName);
			edit_bank_no.setText(mLoginInf.account);
			bankCode = mLoginInf.bankTypeCode;
		}
		GetBanks();
	}
	/**
	 * 获取银行列表
	 */
	public void GetBanks(){
		// No parameters are sent; the reply arrives as what 0.
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBanksUrl, null, 0));
	}
	
	/**
	 * 添加银行信息
	 */
	public void addBankCard(){
		// The list is started before validation and is simply dropped when a check fails.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("bankCard.userId", MyApplication.userInfo.userId));
		String bankCity = text_city.getText().toString();
		String bankName = text_kaihu.getText().toString();
		String bankCardNo = edit_bank_no.getText().toString();
		
		// Checks run in order bank, city, branch, card number. City and branch are read from the
		// text the pickers left in their views.
		if(BaseTool.isEmpty(bankCode)){
			showToast("请选择银行");
			return;
		}
		if(BaseTool.isEmpty(bankCity)){
			showToast("请选择开户城市");
			return;
		}
		if(BaseTool.isEmpty(bankName)){
			showToast("请选择开户行");
			return;
		}
		if(BaseTool.isEmpty(bankCardNo)){
			showToast("请填写银行卡号");
			return;
		}
		params.add(new BasicNameValuePair("bankCard.bankType", bankCode))	;
		params.add(new BasicNameValuePair("bankCard.bankName", bankName))	;
		params.add(new BasicNameValuePair("bankCard.bankCity", bankCity))	;
		params.add(new BasicNameValuePair("bankCard.bankCardNo", bankCardNo))	;
		// A what-3 reply closes with RESULT_OK, which RegisteredInfoActivity treats as success and
		// passes on.
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.AddBankCardUrl, params, 3));
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			BanksJson json =gson.fromJson(msg.obj.toString(), BanksJson.class); 
			// A null reply, a missing list or an empty list all give an empty banks array.
			// bankList then keeps its earlier value.
			if(json!=null&&json.banks!=null&&json.banks.size()>0){
				bankList = json.banks;
				banks = new String[json.banks.size()];
				for(int i=0;i<banks.length;i++){
					// Index i here is the same index BankDialog later uses to read the code from
					// bankList.
					banks[i] = json.banks.get(i).codeName;
				}
			}else{
				banks = new String[0];
			}
			break;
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

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.text_bank:
			BankDialog();
			break;
		case R.id.text_city:
			intent = new Intent(this, CityActivity.class);
			startActivityForResult(intent, 100001);
			break;
		case R.id.text_kaihu:
			intent = new Intent(this, BankListView.class);
			intent.putExtra("areaId", areaId);
			// The branch list is filtered by the chosen city id and bank code; both may still be
			// empty strings.
			intent.putExtra("code", bankCode);
			startActivityForResult(intent, 100002);
			break;
		case R.id.registered_sure:
			addBankCard();
			break;
		case R.id.btn_title_left: 
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gson target for the bank list reply; only banks is read.
	 */
	public class BanksJson{
		public ArrayList<BankInfo> banks;
		public String msg;
		public String status;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 100001:
				AreaInfo areaInfo = (AreaInfo) intent.getSerializableExtra("areaInfo");
				areaId = areaInfo.id;
				text_city.setText(areaInfo.areaName);
				break;
			case 100002:
				// The branch picker returns a SortModel; its shortName becomes the bankName that
				// addBankCard sends.
				SortModel model = (SortModel) intent.getSerializableExtra("SortModel");
				text_kaihu.setText(model.shortName);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Choosing entry 2, for example, shows banks[2], sets bankCode to bankList.get(2).code and
	 * blanks the branch. A branch picked for another bank is then gone, and addBankCard rejects
	 * the form until a new branch is chosen.
	 */
	public void BankDialog(){
		if(banks==null||banks.length==0){
			showToast("暂无银行列表");
			return;
		}
		BaseTool.listDialog(this, banks, new BaseTool.OnItemDialogListener() {
			@Override
			public void onDialog(int which) {
				text_bank.setText(banks[which]);
				bankCode = bankList.get(which).code;
				text_kaihu.setText("");
			}
		});
	}
 
	 

}
