/*
 * Handles a withdrawal for the logged-in user. initData sends the user id to TakeCashUrl. The
 * what-0 reply shows the available funds in 元 and keeps the order id it returns. SubmitTakeCash
 * needs that order id, a typed amount and the agreement checkbox. It posts all three with the user
 * id, and a what-1 reply shows a success toast. The terms text opens HelpTermsActivity.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TiXianActivity extends BaseActivity{
	
	EditText outMoneyText;//提现金额
	TextView nowMoneyText;//有效资金
	TextView tixian_text;
	CheckBox mCheckBox;
	/**
	 * 有效资金
	 */
	String str_nowMoney;
	String str_outMoney;
	String str_accountName;
	
	/**
	 * Empty until a what-0 reply carries a non-empty orderId; SubmitTakeCash refuses to submit
	 * before then.
	 */
	String orderId="";

	@Override
	protected void initComponent() {
		setContentView(R.layout.tixian_layout);
		((Button) findViewById(R.id.btn_title_left)).setBackgroundResource(R.drawable.btn_back);
		((TextView) findViewById(R.id.txt_title)).setText("提现");
		outMoneyText = (EditText) findViewById(R.id.tixian_out);
		nowMoneyText = (TextView) findViewById(R.id.tixian_now);
		mCheckBox = (CheckBox) findViewById(R.id.tixian_checkbox);
		tixian_text = (TextView) findViewById(R.id.tixian_text);
	}

	@Override
	protected void initData() {
		TakeCash();
	}

	@Override
	protected void registerListener() {
		tixian_text.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Gson target is TakeCashInfo; only validCapital and orderId are read.
			TakeCashInfo info =gson.fromJson(msg.obj.toString(), TakeCashInfo.class);
			// validCapital is passed to BaseTool.BigDecimalDouble with 2 as the second argument,
			// and 元 is appended for display.
			nowMoneyText.setText(BaseTool.BigDecimalDouble(info.validCapital, 2)+"元");
			// An empty orderId in the reply leaves any earlier one in place.
			if(!BaseTool.isEmpty(info.orderId)){
				orderId = info.orderId;
			}
			break;
		case 1:
			showToast("订单提交成功");
			break;
		}
		return super.handleMessage(msg);
	}
	
	private class TakeCashInfo{
		public String msg;
		public String orderId;
		public String orderNo;
		public String status;
		public String validCapital;
	}
	
	/**
	 * 投资提现
	 */
	public void TakeCash(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		//首次默认提现申请不需要输入信息,具体参数值如下：
		params.add(new BasicNameValuePair("capital.userId", MyApplication.userInfo.userId));
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.TakeCashUrl, params, 0));
	}
	
	/**
	 * 提交提现申请
	 * 
	 */
	public void SubmitTakeCash(){
		str_outMoney = outMoneyText.getText().toString();
		// The order id check comes first, so a failed initial request blocks submission whatever
		// the user typed.
		if(BaseTool.isEmpty(orderId)){
			showToast("订单号未获取");
			return;
		}
		if(BaseTool.isEmpty(str_outMoney)){
			showToast("请填写提现金额");
			return;
		}
		if(!mCheckBox.isChecked()){
			showToast("请同意工业支付平台资金管理规定");
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("capital.userId", MyApplication.userInfo.userId));
		params.add(new BasicNameValuePair("capital.orderId", orderId));
		// The amount is sent as the raw text; no numeric or balance check is made here.
		params.add(new BasicNameValuePair("capital.amount", str_outMoney));
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.SubmitTakeCashUrl, params, 1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_title_left:
			finish();
			break;

		case R.id.btn_sumbit:
			SubmitTakeCash();
			break;
		
		case R.id.tixian_text:
			Intent intent = new Intent(this, HelpTermsActivity.class);
			// HelpTermsActivity receives flag 7 as an int extra.
			intent.putExtra("flag", 7);
			startActivity(intent);
			break;	
			
		default:
			break;
		}
	}
	
}
