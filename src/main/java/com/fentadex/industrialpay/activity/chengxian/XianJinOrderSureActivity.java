/*
 * Shows a cash-payment (现金支付) order for confirmation and submits it. initComponent binds the
 * views, and initData fills them from the XianJinOrderSureInfo found in the intent under
 * "XianJinOrderSureInfo". The submit button leads to CashPayment, which sends form fields and up
 * to three image files from the same sureInfo through an UploadFileThread on the thread pool. The
 * server reply returns to handleMessage as code 2, and its "difference" field picks between a
 * success toast and a payment-limit toast.
 */
package com.fentadex.industrialpay.activity.chengxian;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.entity.XianJinOrderSureInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.UploadFileThread;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金支付订单确认
 */
public class XianJinOrderSureActivity extends BaseActivity{

	private Button btnLeft, btnRight;
	private TextView textTitle;
	TextView text_pay_type, text_money, text_service_charge, text_company_pay, text_pay_reason,
			text_pay_company, text_company_bank,text_bank_no, text_pay_money, text_pay_introduct, text_address;
	ImageView image_one, image_two, image_three;
	Button btn_submit;
	/**
	 * Filled in initData and reused by CashPayment, so the submitted request carries the same
	 * values the screen shows.
	 */
	XianJinOrderSureInfo sureInfo;
	
	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_chengxian_xianjin_sure);
		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);
		text_pay_type = (TextView) findViewById(R.id.text_pay_type);
		text_money = (TextView) findViewById(R.id.text_money);
		text_service_charge = (TextView) findViewById(R.id.text_service_charge);
		text_company_pay = (TextView) findViewById(R.id.text_company_pay);
		text_pay_reason = (TextView) findViewById(R.id.text_pay_reason);
		image_one = (ImageView) findViewById(R.id.image_one);
		image_two = (ImageView) findViewById(R.id.image_two);
		image_three = (ImageView) findViewById(R.id.image_three);
		text_pay_company = (TextView) findViewById(R.id.text_pay_company);
		text_company_bank = (TextView) findViewById(R.id.text_company_bank);
		text_bank_no = (TextView) findViewById(R.id.text_bank_no);
		text_pay_money = (TextView) findViewById(R.id.text_pay_money);
		text_pay_introduct = (TextView) findViewById(R.id.text_pay_introduct);
		text_address = (TextView) findViewById(R.id.text_address);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initData() {
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setVisibility(View.GONE);
		textTitle.setText("现金支付");

		// This key starts with a capital X, unlike the lower-case key the bill-payment screen
		// uses. The caller must match it exactly.
		sureInfo = (XianJinOrderSureInfo) getIntent().getSerializableExtra("XianJinOrderSureInfo");
		text_pay_type.setText("现金支付");
		text_money.setText(sureInfo.payAmount);
		text_service_charge.setText(sureInfo.serviceCharge);
		text_company_pay.setText(sureInfo.txt_company_name);
		String reason = "";
		// Uses the same code-to-label mapping as the bill screen: only "1", "2" and "3" give a
		// reason, and anything else shows blank.
		if(sureInfo.selfDescription.equals("1")){
			reason = "合同款";
		}else if(sureInfo.selfDescription.equals("2")){
			reason = "采购尾款";
		}else if(sureInfo.selfDescription.equals("3")){
			reason = "还款";
		}
		text_pay_reason.setText(reason);
		// Each attachment is decoded from its path and shown, or its view is hidden when the file
		// is null.
		if(sureInfo.file1 != null){
			 Bitmap bm = BitmapFactory.decodeFile(sureInfo.file1.getPath());
			 image_one.setImageBitmap(bm);
			 image_one.setVisibility(View.VISIBLE);
		 }else{
			 image_one.setVisibility(View.GONE);
		 }
		 if(sureInfo.file2 != null){
			 Bitmap bm = BitmapFactory.decodeFile(sureInfo.file2.getPath());
			 image_two.setImageBitmap(bm);
			 image_two.setVisibility(View.VISIBLE);
		 }else{
			 image_two.setVisibility(View.GONE);
		 }
		 if(sureInfo.file3 != null){
			 Bitmap bm = BitmapFactory.decodeFile(sureInfo.file3.getPath());
			 image_three.setImageBitmap(bm);
			 image_three.setVisibility(View.VISIBLE);
		 }else{
			 image_three.setVisibility(View.GONE);
		 }
		 text_pay_company.setText(sureInfo.payCompanyName);
		 text_company_bank.setText(sureInfo.payBankName);
		 text_bank_no.setText(sureInfo.payBankAccout);
		 // Unlike the bill screen, the pay-money row here repeats payAmount rather than showing a
		 // debts figure.
		 text_pay_money.setText(sureInfo.payAmount);
		 text_pay_introduct.setText(sureInfo.remark);
		 text_address.setText(sureInfo.payAddress);
	}

	@Override
	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_submit:
			CashPayment();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			try {
				JSONObject obj = new JSONObject(msg.obj.toString());
				String difference = obj.getString("difference");
				// Only a difference equal to the string "0" reaches the numeric check, where 0
				// scaled by 100 gives 0 and the success toast. Any other value, including an empty
				// one or "0.00", goes straight to the limit toast.
				if(!BaseTool.isEmpty(difference) && difference.equals("0")){
					int value = (int) (BaseTool.getDoubleByString(difference) * 100);
					if(value > 0){
						showToast("由于支付限额原因，请登录电脑完成支付");
					}else{
						showToast("订单提交成功");
					}
				}else{
					showToast("由于支付限额原因，请登录电脑完成支付");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * 现金支付
	 */
	private void CashPayment() {
		// A null sureInfo sends nothing and shows no progress dialog.
		if(sureInfo != null){
			showProgressDialog("请稍等");
			// Unlike the bill request, this one always includes remark. It also adds the address,
			// area, bill date, pay time and total fields of the cash flow.
			Map<String, String> params = new HashMap<String, String>();
			params.put("payment.userId", sureInfo.userId);
			params.put("payment.payCompanyName", sureInfo.payCompanyName);
			params.put("payment.payMobile", sureInfo.payMobile);
			
			params.put("payment.payBankId", sureInfo.payBankId);
			params.put("payment.payBankAccout", sureInfo.payBankAccout);
			params.put("payment.payAreaId", sureInfo.payAreaId);
			params.put("payment.payAddress", sureInfo.payAddress);
			params.put("payment.payTel", sureInfo.payTel);
			
			params.put("payment.payAmount", sureInfo.payAmount);
			params.put("payment.serviceCharge", sureInfo.serviceCharge);
			params.put("payment.payTotal", sureInfo.payTotal);
			params.put("payment.selfDescription", sureInfo.selfDescription+"");
			params.put("payment.remark", sureInfo.remark);
			
			params.put("payment.acceptBankId", sureInfo.acceptBankId);
			params.put("payment.drawDate", sureInfo.drawDate);
			params.put("payment.endDate", sureInfo.endDate);
			params.put("payment.payTime", sureInfo.payTime);
			params.put("payment.billAreaId", sureInfo.billAreaId);
			params.put("payment.verifyCode", sureInfo.verifyCode);
			
			// Attachments enter the multipart map only when present, under payment.file1 to
			// payment.file3.
			Map<String, File> files = new HashMap<String, File>();
			if (sureInfo.file1 != null) {
				files.put("payment.file1", sureInfo.file1);
			}
			if (sureInfo.file2 != null) {
				files.put("payment.file2", sureInfo.file2);
			}
			if (sureInfo.file3 != null) {
				files.put("payment.file3", sureInfo.file3);
			}

			// Uploads on a pool thread so the UI stays responsive. The handler and the code 2
			// passed here are how the reply reaches handleMessage.
			UploadFileThread th = new UploadFileThread(IP.CashPaymentUrl, handler, params, files, "", 2);
			ThreadPoolUtils.execute(th);
		}
	}
}
