/*
 * Runs the first step of completing a company's registration. It loads the saved registration
 * record for the logged-in user and fills the form. The user can pick a city, request an SMS
 * verification code and attach a photo, and then the form is uploaded. Network work runs on
 * ThreadPoolUtils and comes back through handleMessage, where the integer tag given with each
 * request (0 load, 1 save, 2 code) selects the branch. A successful save opens
 * RegisteredCpySecondInfoActivity with request code 100002, and when that screen returns RESULT_OK
 * this one finishes with RESULT_OK as well. A receiver for an app Timer broadcast drives the
 * countdown on the verification button.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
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
import com.fentadex.industrialpay.utils.ChoosePhoto;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//完善公司信息
public class RegisteredCpyInfoActivity extends BaseActivity {
	EditText edit_address, edit_email, edit_linkname, edit_name, edit_phone,
			edit_legalperson, edit_no;
	Button btnLeft, btnRight;
	TextView text_city, textTitle, username;
	ImageView img_picture;
	ImageButton img_xiangji, img_xiangce;
	ChoosePhoto choosePhoto;

	/**
	 * Photo picked through ChoosePhoto in onActivityResult; it stays null until one is chosen, and
	 * only then is it uploaded as imageFile on save.
	 */
	File file;

	/**
	 * Area id sent on save; it is first taken from the loaded record, then replaced whenever
	 * CityActivity returns a city.
	 */
	String areaId;
	AreaInfo areaInfo;
	/**
	 * Registration record parsed in the load branch; this loaded object, not the edited form
	 * values, is what gets handed to the bank-card screen after saving.
	 */
	RegisteredInfo mLoginInf;

	Button btn_yanzheng;
	EditText edit_yanzheng;

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_registeredinfo_cpy);

		// Listens for the Timer broadcast that drives the countdown on the verification button;
		// the receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fentadex.industrialpay.Timer");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(myReceiver, filter);

		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);

		username = (TextView) findViewById(R.id.username);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_legalperson = (EditText) findViewById(R.id.edit_legalperson);

		edit_yanzheng = (EditText) findViewById(R.id.edit_yanzheng);
		btn_yanzheng = (Button) findViewById(R.id.btn_yanzheng);

		edit_linkname = (EditText) findViewById(R.id.edit_linkname);
		edit_no = (EditText) findViewById(R.id.edit_no);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_address = (EditText) findViewById(R.id.edit_address);
		edit_email = (EditText) findViewById(R.id.edit_email);

		text_city = (TextView) findViewById(R.id.text_city);
		img_xiangji = (ImageButton) findViewById(R.id.img_xiangji);
		img_xiangce = (ImageButton) findViewById(R.id.img_xiangce);

		img_picture = (ImageView) findViewById(R.id.img_picture);
		// The shared ImageLoader is set up here so that iLoader exists before the load response
		// tries to show the company picture.
		initImageLoader(this);
	}

	@Override
	protected void initData() {
		choosePhoto = new ChoosePhoto(this, getResources().getString(
				R.string.app_name));

		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setVisibility(View.GONE);
		textTitle.setText("注册信息");

		// Prefills the login name and company name only when a logged-in user exists.
		if (MyApplication.userInfo != null) {
			username.setText(MyApplication.userInfo.loginId);
			edit_name.setText(MyApplication.userInfo.realName);
		}

		UpdateCustomerInfo();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Load response: fills the form from the server record and remembers the legal-person
		// phone so SaveCustomerInfo can tell whether it was changed.
		case 0:
			mLoginInf = gson.fromJson(msg.obj.toString(), RegisteredInfo.class);
			edit_no.setText(mLoginInf.certificatesId);
			edit_phone.setText(mLoginInf.cellphone);
			edit_address.setText(mLoginInf.postAddr);
			edit_email.setText(mLoginInf.email);

			areaId = mLoginInf.areaId;
			text_city.setText(mLoginInf.areaName);
			edit_linkname.setText(mLoginInf.contactName);
			edit_legalperson.setText(mLoginInf.juristicMobile);

			oldLegalperson = mLoginInf.juristicMobile;

			// A missing phone becomes an empty string so the equals check in SaveCustomerInfo
			// always compares against a non-null value.
			if(BaseTool.isEmpty(oldLegalperson)){
				oldLegalperson = "";
			}
			iLoader.displayImage(mLoginInf.imagePath, img_picture);
			break;

		// Save response: moves on to the bank-card step; request code 100002 lets onActivityResult
		// close this screen when that step succeeds.
		case 1:
			Intent intent_next = new Intent(this, RegisteredCpySecondInfoActivity.class);
			intent_next.putExtra("RegisteredInfo", mLoginInf);
			startActivityForResult(intent_next, 100002);
			break;

		// Verification-code response: the server's message is shown, and its verifyId is kept so
		// it can be sent with the code on save.
		case 2:
			YanZhengInfo yanZhengInfo = gson.fromJson(msg.obj.toString(),
					new TypeToken<YanZhengInfo>() {
					}.getType());
			showToast(yanZhengInfo.msg);
			str_verifyId = yanZhengInfo.verifyId;
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Asks the server for the user's saved registration record, tagged 0; the request is only sent
	 * when a logged-in user with a non-null userId exists.
	 */
	public void UpdateCustomerInfo() {
		showProgressDialog("请稍后");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if (MyApplication.userInfo != null) {
			if (MyApplication.userInfo.userId != null) {
				params.add(new BasicNameValuePair("customer.userId",
						MyApplication.userInfo.userId));
				ThreadPoolUtils.execute(new JsonRunnable(handler,
						IP.UpdateCustomerInfoUrl, params, 0));
			}
		}
	}

	/**
	 * verifyId from the last code request; it stays empty if no code was requested.
	 */
	String str_verifyId = "";
	/**
	 * Legal-person phone as loaded from the server; it is empty until the load response arrives.
	 */
	private String oldLegalperson = "";

	/**
	 * Checks the form in a fixed order, stops at the first missing value with a toast, then
	 * uploads all fields plus the optional photo as a file-upload request tagged 1.
	 */
	public void SaveCustomerInfo() {
		Map<String, String> params = new HashMap<String, String>();
		String str_company = edit_name.getText().toString();
		if (BaseTool.isEmpty(str_company)) {
			showToast("请填写公司名称");
			return;
		}
		String str_linkman = edit_linkname.getText().toString();
		if (BaseTool.isEmpty(str_linkman)) {
			showToast("请填写联系人");
			return;
		}
		String str_legalperson = edit_legalperson.getText().toString();
		if (BaseTool.isEmpty(str_legalperson)) {
			showToast("请填写法人手机号");
			return;
		}

		String str_shouji_yazheng = edit_yanzheng.getText().toString();

		// A code is needed only when the legal-person phone differs from the loaded one. A loaded
		// number left unchanged needs no code, but if nothing was loaded, any non-empty phone
		// counts as changed.
		if (!oldLegalperson.equals(str_legalperson)) {
			if (BaseTool.isEmpty(str_shouji_yazheng)) {
				showToast("法人手机号已修改，请填写验证码");
				return;
			}
		}

		String str_no = edit_no.getText().toString();
		if (BaseTool.isEmpty(str_no)) {
			showToast("请填写证件号码");
			return;
		}
		String str_phone = edit_phone.getText().toString();
		if (BaseTool.isEmpty(str_phone)) {
			showToast("请填写电话");
			return;
		}
		if (BaseTool.isEmpty(areaId)) {
			showToast("请选择城市");
			return;
		}
		String str_address = edit_address.getText().toString();
		if (BaseTool.isEmpty(str_address)) {
			showToast("请填写收货地址");
			return;
		}
		String str_email = edit_email.getText().toString();
		if (BaseTool.isEmpty(str_email)) {
			showToast("请填写电子邮箱");
			return;
		}
		showProgressDialog("请稍后");

		params.put("registerInfo.userId", MyApplication.userInfo.userId);
		params.put("registerInfo.juristicMobile", str_legalperson);
		params.put("registerInfo.contactName", str_linkman);
		params.put("registerInfo.realName", str_company);
		params.put("registerInfo.areaId", areaId);
		params.put("registerInfo.cellphone", str_phone);
		params.put("registerInfo.postAddr", str_address);
		params.put("registerInfo.email", str_email);
		params.put("registerInfo.certificatesId", str_no);
		params.put("registerInfo.verifyId", str_verifyId);
		params.put("registerInfo.verifyCode", str_shouji_yazheng);

		// The photo part is added only when the user picked one; otherwise the empty map sends the
		// fields alone.
		Map<String, File> files = new HashMap<String, File>();
		if (file != null) {
			files.put("imageFile", file);
		}

		BaseLog.i("params", params.toString());

		ThreadPoolUtils.execute(new UploadFileThread(IP.SaveCustomerInfoUrl,
				handler, params, files, "", 1));
	}

	@Override
	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		text_city.setOnClickListener(this);
		btn_yanzheng.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_city:
			startActivityForResult(new Intent(this, CityActivity.class),
					100001);
			break;
		case R.id.btn_yanzheng:
			generateVerifyCode();
			break;
		case R.id.registered_next:
			SaveCustomerInfo();
			break;
		case R.id.img_xiangji:
			choosePhoto.doTakePhoto("temp", img_picture);
			break;
		case R.id.img_xiangce:
			choosePhoto.doChoosePhoto("temp", img_picture);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled picker leaves the form as it was.
		switch (resultCode) {
		case RESULT_OK:
			// City picker result: replaces both the area id sent on save and the visible city
			// name.
			if (requestCode == 100001) {
				areaInfo = (AreaInfo) data.getSerializableExtra("areaInfo");
				areaId = areaInfo.id;
				text_city.setText(areaInfo.areaName);
			} else if (requestCode == 100002) {
				setResult(RESULT_OK);
				finish();
			} else {
				HashMap<String, Object> map = choosePhoto.setCallback()
						.getResult(requestCode, resultCode, data);
				if (map != null) {
					file = (File) map.get("file");
				}
			}
			break;
		}
	}

	// 生成验证码
	private void generateVerifyCode() {
		// Requests an SMS code for the legal-person phone, tagged 2, but only if the field is not
		// blank after trimming.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		String str_legalperson = edit_legalperson.getText().toString();

		if (str_legalperson.trim().equals("")) {
			showToast("请填写手机号码");
		} else {
			showProgressDialog("请稍后");
			// Starts a 60-tick countdown and removes the click listener, so the button cannot fire
			// again until the receiver restores it.
			remainTime = 60;
			btn_yanzheng.setBackgroundResource(R.drawable.bg_btn_grey);
			btn_yanzheng.setOnClickListener(null);

			params.add(new BasicNameValuePair("customer.loginId", str_legalperson));
			ThreadPoolUtils.execute(new JsonRunnable(handler,
					IP.VerifyCodeUrl, params, 2));
		}
	}

	/**
	 * Configures the global ImageLoader with 5 threads below normal priority and a 10 MB memory
	 * cache that keeps one size per image. The disk cache is unlimited, under the app's
	 * cacheimage/image folder, with MD5 file names. LIFO ordering loads the newest request first,
	 * and stub, empty-URI and failure cases all show sign_load_failed.
	 */
	private void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"cacheimage/image/");

		DisplayImageOptions.Builder oBuilder = new DisplayImageOptions.Builder();
		oBuilder.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory()
				.cacheOnDisc().showStubImage(R.drawable.sign_load_failed)
				.showImageForEmptyUri(R.drawable.sign_load_failed)
				.showImageOnFail(R.drawable.sign_load_failed);

		DisplayImageOptions options = oBuilder.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.defaultDisplayImageOptions(options)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(10 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.enableLogging().build();

		ImageLoader.getInstance().init(config);
		iLoader = ImageLoader.getInstance();
	}

	public ImageLoader iLoader;

	/**
	 * Ticks left before the verification button can be pressed again; 0 means it is enabled.
	 */
	int remainTime = 0;

	/**
	 * Each Timer broadcast lowers remainTime by one and shows it on the button. Starting from 60,
	 * the 60th tick shows 0秒 and the next one restores the listener, background and prompt text;
	 * while the button is idle, every tick reapplies that enabled state.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 定时器
			if (remainTime > 0) {
				remainTime--;
				btn_yanzheng.setText(remainTime + "秒");
			} else {
				btn_yanzheng.setOnClickListener(RegisteredCpyInfoActivity.this);
				btn_yanzheng.setBackgroundResource(R.drawable.btn_next);
				btn_yanzheng.setText("点击获取验证码");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in initComponent so it does not outlive the
		// activity.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	/**
	 * Gson shape of the verification-code response: the message to show and the id to send back on
	 * save.
	 */
	private class YanZhengInfo {
		String msg, verifyId;
	}
}
