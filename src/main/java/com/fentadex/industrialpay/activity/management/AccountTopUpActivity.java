/*
 * Shows the recharge form: initData sends a request to IP.RechargeUrl for the user, and
 * handleMessage shows the returned available funds in a read-only field and keeps the order id and
 * number. The submit branch of onClick needs a non-empty orderNo and a checked terms box, then
 * hands the order number, user id and amount to BaseTool.startPP, whose callback toasts the
 * payment result. MyApplication.userInfo has to be set, since initData and Recharge read it
 * without a check.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.alrovan.pppayment.global.ResponseDataToMerchant;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AccountTopUpActivity extends BaseActivity {
	Button btnLeft;
	Button btnRight;
	TextView textTitle;

	TextView username;
	EditText edit_money;
	EditText edit_remaining;
	TextView edit_style;
	CheckBox check_provisions;
	TextView edit_provisions;
	/**
	 * Both stay empty until a reply carries non-empty values; an empty orderNo makes submit show
	 * the empty-order toast instead of paying.
	 */
	String orderId = "";
	String orderNo = "";

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_top_up);

		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);

		username = (TextView) findViewById(R.id.username);
		edit_money = (EditText) findViewById(R.id.edit_money);
		edit_remaining = (EditText) findViewById(R.id.edit_remaining);
		edit_style = (TextView) findViewById(R.id.edit_style);
		check_provisions = (CheckBox) findViewById(R.id.check_provisions);
		edit_provisions = (TextView) findViewById(R.id.edit_provisions);
	}

	@Override
	protected void initData() {
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setVisibility(View.GONE);
		textTitle.setText("充值");
		edit_provisions.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		edit_provisions.getPaint().setAntiAlias(true);
		edit_remaining.setEnabled(false);
		username.setText(MyApplication.userInfo.loginId);
		// Runs from initData, so a new order request goes out each time initData runs, not on
		// resume.
		Recharge();
	}

	@Override
	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		edit_provisions.setOnClickListener(this);

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			TakeCashInfo takeCashInfo = gson.fromJson(msg.obj.toString(),
					TakeCashInfo.class);
			// The balance is shown as the server sent it, with no rounding.
			edit_remaining.setText(takeCashInfo.validCapital + "元");
			if (!BaseTool.isEmpty(takeCashInfo.orderId)) {
				orderId = takeCashInfo.orderId;
			}
			if (!BaseTool.isEmpty(takeCashInfo.orderNo)) {
				orderNo = takeCashInfo.orderNo;
			}
			break;
		}

		return super.handleMessage(msg);
	}

	public void Recharge() {
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("capital.userId",
				MyApplication.userInfo.userId));
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.RechargeUrl,
				params, 0));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.edit_provisions:
			intent = new Intent(this, HelpTermsActivity.class);
			intent.putExtra("flag", 7);
			startActivity(intent);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.topup_submit:
			if (BaseTool.isEmpty(orderNo)) {
				showToast("订单为空");
			} else {
				if (!check_provisions.isChecked()) {
					showToast("请查看并同意工业支付平台资金管理规定");
					break;
				}
				// Math.round guards against binary fractions: "0.29" gives 0.29 * 100 =
				// 28.999999999999996, which rounds to 29, where a plain cast would send 28.
				String money = edit_money.getText().toString();
				// 金额以分为单位传给支付插件
				BaseTool.startPP(this, orderNo, "", MyApplication.userInfo.userId, Math.round(BaseTool
						.getDoubleByString(money) * 100) + "", "充值",
						new ResponseDataToMerchant() {

							@Override
							public void responseData(int resultFlag,
									String orderNumber) {
								// -2 and 1 are the only results that toast; any other flag passes
								// silently.
								switch (resultFlag) {
								case -2:
									showToast("支付失败");
									break;
								case 1:
									showToast("支付成功");
									break;
								}
							}
						});
			}
			break;
		}
	}

	/**
	 * Gson target for the recharge reply; field names must match the JSON keys, and validCapital
	 * is kept as text.
	 */
	private class TakeCashInfo {
		 public String orderId;
		 public String orderNo;
		 public String validCapital;
	}
}
