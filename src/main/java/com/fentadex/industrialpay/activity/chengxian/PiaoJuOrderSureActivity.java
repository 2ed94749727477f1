/*
 * Shows a bill-payment (票据支付) order for confirmation and submits it. initComponent binds the
 * layout's views, initData fills them from the PiaoJuOrderSureInfo passed in the intent under the
 * key "piaoJuOrderSureInfo", and registerListener sends back and submit clicks to onClick.
 * Submitting builds form fields and up to three image files from that same sureInfo and hands them
 * to an UploadFileThread on the shared thread pool. The reply comes back through handleMessage as
 * message code 2, where the returned difference decides which toast is shown. MyAdapter fills the
 * grid with the text of each entry in the info's gridViewList.
 */
package com.fentadex.industrialpay.activity.chengxian;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.entity.PiaoJuOrderSureInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.UploadFileThread;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 票据支付订单确认
 */
public class PiaoJuOrderSureActivity extends BaseActivity{

	private Button btnLeft, btnRight;
	private TextView textTitle;
	TextView text_pay_type, text_money, text_service_charge, text_company_pay, text_pay_reason, text_pay_company,
			text_company_bank,text_bank_no, text_pay_money, text_pay_introduct;
	ImageView image_one, image_two, image_three;
	Button btn_submit;
	MyGridView gridview_yinpiao;
	/**
	 * Set once in initData from the intent extra and read again by BillPayment, so submit sends
	 * the same object that was displayed.
	 */
	PiaoJuOrderSureInfo sureInfo;
	
	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_chengxian_piaoju_sure);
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
		gridview_yinpiao = (MyGridView) findViewById(R.id.gridview_yinpiao);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initData() {
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setVisibility(View.GONE);
		textTitle.setText("票据支付");

		// The extra is read by the key "piaoJuOrderSureInfo". The sending screen must use exactly
		// this key, since the cash-payment screen reads a different one.
		sureInfo = (PiaoJuOrderSureInfo) getIntent().getSerializableExtra("piaoJuOrderSureInfo");
		text_pay_type.setText("票据支付");
		text_money.setText(sureInfo.payAmount);
		text_service_charge.setText(sureInfo.serviceCharge);
		text_company_pay.setText(sureInfo.txt_company_name);
		String reason = "";
		// Maps the selfDescription code to a reason label: "1", "2" and "3" pick the three labels,
		// and any other value leaves the reason blank.
		if(sureInfo.selfDescription.equals("1")){
			reason = "合同款";
		}else if(sureInfo.selfDescription.equals("2")){
			reason = "采购尾款";
		}else if(sureInfo.selfDescription.equals("3")){
			reason = "还款";
		}
		text_pay_reason.setText(reason);
		text_pay_introduct.setText(sureInfo.remark);
		
		// Each of the three optional attachments is decoded from its file path without sampling
		// options and shown. A null file hides its ImageView so no empty slot remains.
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
		 // The pay-money row shows debts, while text_money above shows payAmount. Both values are
		 // also sent as separate fields on submit.
		 text_pay_money.setText(sureInfo.debts);
		 // The grid is made visible only when a list exists. With a null list, its visibility
		 // stays as the layout declares it.
		 if(sureInfo.gridViewList != null){
			MyAdapter adapter = new MyAdapter(this, sureInfo.gridViewList);
			gridview_yinpiao.setAdapter(adapter);
			gridview_yinpiao.setVisibility(View.VISIBLE);
		}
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
			BillPayment();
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
				// The difference is scaled to hundredths and truncated by the int cast. If it
				// parses to 12.34, value is 1234 and the payment-limit toast is shown; 0.004
				// becomes 0 and counts as a successful submission.
				int value = (int) (BaseTool.getDoubleByString(difference) * 100);
				if(value > 0){
					showToast("由于支付限额原因，请登录电脑完成支付");
				}else{
					showToast("订单提交成功");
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
	 * 票据支付
	 */
	private void BillPayment() {
		// With no sureInfo, nothing is sent and no progress dialog appears.
		if(sureInfo != null){
			showProgressDialog("请稍等");
			Map<String, String> params = new HashMap<String, String>();
			params.put("payment.userId", sureInfo.userId);
			params.put("payment.payCompanyName", sureInfo.payCompanyName);
			params.put("payment.payMobile", sureInfo.payMobile);
			params.put("payment.payBankId", sureInfo.payBankId);
			params.put("payment.payBankAccout", sureInfo.payBankAccout);
			params.put("payment.debts", sureInfo.debts);
			params.put("payment.payAmount", sureInfo.payAmount);
			params.put("payment.serviceCharge", sureInfo.serviceCharge);
			params.put("payment.selfDescription", sureInfo.selfDescription+"");
			params.put("payment.billIds", sureInfo.billIds);
			params.put("payment.billVersions", sureInfo.billVersions);
			params.put("payment.verifyCode", sureInfo.verifyCode);
			// remark is sent only when BaseTool.isEmpty returns false, so a blank note leaves the
			// field out of the request entirely.
			if(!BaseTool.isEmpty(sureInfo.remark)){
				params.put("payment.remark", sureInfo.remark);
			}
			
			// Only non-null attachments get a part, keyed payment.file1 to payment.file3 to match
			// their slots on screen.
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

			// Runs the multipart upload off the UI thread. The handler and the code 2 passed here
			// are what handleMessage relies on to receive the reply.
			UploadFileThread th = new UploadFileThread(IP.BillPaymentUrl, handler, params, files, "", 2);
			ThreadPoolUtils.execute(th);
		}
	}
	
	/**
	 * Grid adapter that shows each list element by its toString() in an item_yinpiao row.
	 * isExpands holds one false flag per element and is built in the constructor; setList replaces
	 * the list without touching those flags.
	 */
	public class MyAdapter extends BaseAdapter {

		ArrayList<?> list;
		ArrayList<Boolean> isExpands = new ArrayList<Boolean>();
		Context context;

		public MyAdapter(Context context, ArrayList<?> list) {
			super();
			this.list = list;
			this.context = context;
			isExpands.clear();
			for (int i = 0; i < list.size(); i++) {
				isExpands.add(false);
			}

		}
		
		public void setList(ArrayList<?> list){
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup parent) {
			// Reuses a recycled row when one is offered and fetches its ViewHolder from the tag,
			// so findViewById runs only when a new row is inflated.
			ViewHolder holder = null;
			if (convertview == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertview = inflater.inflate(R.layout.item_yinpiao, null);
				holder.item_title = (TextView) convertview.findViewById(R.id.item_title);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();

			}
			holder.item_title.setText(getItem(position).toString());
			return convertview;
		}

		private class ViewHolder {
			TextView item_title;
		}

	}
}
