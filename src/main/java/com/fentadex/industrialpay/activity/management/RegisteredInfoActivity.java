/*
 * Loads the logged-in user's registration details, lets the user edit them and pick a city, and
 * uploads them before moving on to bank card binding. initData fills the login id and real name,
 * then UpdateCustomerInfo requests the stored details; the reply comes back to handleMessage as
 * what 0, which fills the fields and keeps the parsed RegisteredInfo and its areaId.
 * SaveCustomerInfo checks the fields and uploads them; its reply (what 1) opens
 * RegisteredSecondInfoActivity with the RegisteredInfo that was loaded. The city picker result
 * replaces areaId. A RESULT_OK from the bank screen closes this screen with RESULT_OK as well.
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
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.AreaInfo;
import com.fentadex.industrialpay.entity.RegisteredInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.net.UploadFileThread;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册信息
 *
 */
public class RegisteredInfoActivity extends BaseActivity {

	Button btnLeft;
	Button btnRight;
	TextView textTitle;
	
	/**
	 * Parsed from the what-0 reply and forwarded to the bank screen on the what-1 reply, so the
	 * bank screen receives the loaded values, not the edited fields.
	 */
	RegisteredInfo mLoginInf;
	AreaInfo areaInfo;
	
	TextView username;
	EditText edit_name;		//姓名
	EditText edit_no;		//证件号码
	EditText edit_phone;	//电话
	TextView text_city;		//所在城市
	EditText edit_address;	//收货地址
	EditText edit_email;	//电子邮箱
	
	/**
	 * Set both by the server reply and by the city picker; SaveCustomerInfo refuses to send while
	 * it is empty, because the city is not a typed field.
	 */
	String areaId;
 
	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_registeredinfo);

		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);
		
		username = (TextView) findViewById(R.id.username);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_no = (EditText) findViewById(R.id.edit_no);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_address = (EditText) findViewById(R.id.edit_address);
		edit_email = (EditText) findViewById(R.id.edit_email);
		text_city = (TextView) findViewById(R.id.text_city);
	}

	@Override
	protected void initData() {
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setVisibility(View.GONE);
		textTitle.setText("注册信息");
		
		username.setText(MyApplication.userInfo.loginId);
		edit_name.setText(MyApplication.userInfo.realName);
		
		UpdateCustomerInfo();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The reply body is parsed whole into RegisteredInfo; the name field is not
			// overwritten here, so it keeps the value from MyApplication.userInfo.
			mLoginInf = gson.fromJson(msg.obj.toString(), RegisteredInfo.class);
			edit_no.setText(mLoginInf.personalId);
			edit_phone.setText(mLoginInf.cellphone);
			edit_address.setText(mLoginInf.postAddr);
			edit_email.setText(mLoginInf.email);
			areaId = mLoginInf.areaId;
			text_city.setText(mLoginInf.areaName);
			break;
		case 1:
			// Request code 100002 ties the bank screen's result back to the closing branch in
			// onActivityResult.
			Intent intent = new Intent(this, RegisteredSecondInfoActivity.class);
			intent.putExtra("RegisteredInfo", mLoginInf);
			startActivityForResult(intent, 100002);
			break;
		}
		return super.handleMessage(msg);
	}
	
	/**
	 * 获取用户个人信息
	 */
	public void UpdateCustomerInfo(){
		showProgressDialog("请稍后");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request is sent only when a user and a userId exist; its reply is delivered to
		// handler with what 0.
		if(MyApplication.userInfo!=null&&MyApplication.userInfo.userId!=null){
		params.add(new BasicNameValuePair("customer.userId", MyApplication.userInfo.userId));
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.UpdateCustomerInfoUrl, params, 0));
		}
	}
	
	/**
	 * 维护用户个人信息
	 */
	public void SaveCustomerInfo(){
		
		// Checks run in field order and stop at the first empty one, so only one toast shows at a
		// time: name, id number, phone, city, address, then email.
		String realName = edit_name.getText().toString();
		if(BaseTool.isEmpty(realName)){
			showToast("请填写姓名"); 
			return;
		}
		
		String personalId = edit_no.getText().toString();
		if(BaseTool.isEmpty(personalId)){
			showToast("请填写证件号码");
			return;
		}
		
		String cellphone = edit_phone.getText().toString();
		if(BaseTool.isEmpty(cellphone)){
			showToast("请填写电话");
			return;
		}
		
		if(BaseTool.isEmpty(areaId)){
			showToast("请选择城市");
			return;
		}
		
		String postAddr = edit_address.getText().toString();
		if(BaseTool.isEmpty(postAddr)){
			showToast("请填写收货地址");
			return;
		}
		
		
		String email = edit_email.getText().toString();
		if(BaseTool.isEmpty(email)){
			showToast("请填写电子邮箱");
			return;
		}
		showProgressDialog("请稍后");
		
		// Keys use the registerInfo prefix, unlike the customer.userId key used to load. The
		// values go through UploadFileThread, and its reply reaches handleMessage as what 1.
		Map<String, String> params = new HashMap<String, String>();
		params.put("registerInfo.userId", MyApplication.userInfo.userId);
		params.put("registerInfo.realName", realName);
		params.put("registerInfo.cellphone", cellphone);
		params.put("registerInfo.areaId", areaId);
		params.put("registerInfo.postAddr", postAddr);
		params.put("registerInfo.email", email);
		params.put("registerInfo.personalId", personalId);
		BaseLog.i("params", params.toString());
		
		ThreadPoolUtils.execute(new UploadFileThread(IP.SaveCustomerInfoUrl, handler, params, null, "", 1));
	}

	@Override
	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		text_city.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.text_city:
			intent = new Intent(this, CityActivity.class);
			// Request code 100001 marks the city picker in onActivityResult.
			startActivityForResult(intent, 100001);
			break;
		case R.id.registered_next:
			SaveCustomerInfo();
			break;
		case R.id.btn_title_left: 
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK is handled, so cancelling the city picker keeps the previous areaId and
		// city text.
		switch (resultCode) {
		case RESULT_OK:
			// 100001 is the city picker. 100002 is the bank screen, whose success is passed on as
			// RESULT_OK before this screen closes too.
			if(requestCode==100001){
				// The picker returns an AreaInfo under "areaInfo"; its id becomes areaId for the
				// save and its name is shown.
				areaInfo = (AreaInfo) intent.getSerializableExtra("areaInfo");
				areaId = areaInfo.id;
				text_city.setText(areaInfo.areaName);
			}else if(requestCode==100002){
				setResult(RESULT_OK);
				finish();
			}
			break;

		default:
			break;
		}
	}

 
	 

}
