/*
 * Shows the acceptance screen: a banner image scaled to screen width, a rate fetched from the
 * server, and buttons for acceptance, a profit calculator and login. onResume and a returning
 * login (request 1001) both call getRate, which posts a background JSON request for the logged-in
 * user. The reply comes back to handleMessage as message 1 and is parsed into RateInfo for
 * text_rate. The acceptance button opens a choice dialog only for users whose userType is "1".
 */
package com.fentadex.industrialpay.activity.chengxian;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.login.LoginActivity;
import com.fentadex.industrialpay.activity.management.CalculateProfitActivity;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.CustomDialog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 承兑-票据
 */
public class ChengXianActivity extends BaseActivity {
	private Button btnLeft;
	private Button btnRight; // 登录按钮
	private TextView textTitle;
	private TextView text_rate; // 费率
	private ImageView chengxian_img; // "票据承兑"图片

	/**
	 * Makes the progress dialog appear only on the first getRate call, not on every resume.
	 */
	boolean isFirst = true;

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_chengxian);
		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);
		text_rate = (TextView) findViewById(R.id.text_rate);
		chengxian_img = (ImageView) findViewById(R.id.chengxian_img);

	}

	@Override
	protected void initData() {
		btnLeft.setVisibility(View.GONE);
		btnRight.setText("登录");
		textTitle.setText(R.string.chengxian);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_chengxian_up);

		// Keeps the image's aspect ratio at full screen width: a 720x360 bitmap on a 1080-wide
		// screen gets height 1080 * 360 / 720 = 540.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// 高度
		chengxian_img.setLayoutParams(new LinearLayout.LayoutParams(MyApplication.sWidth,
				MyApplication.sWidth * height / width));
		chengxian_img.setImageBitmap(bitmap);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Parses the JSON text in msg.obj; only its rate field is read and shown.
			RateInfo rateInfo = gson.fromJson(msg.obj.toString(), new TypeToken<RateInfo>() {
			}.getType());
			text_rate.setText(rateInfo.rate);
			break;

		default:
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取费率
		getRate();
		if (MyApplication.userInfo != null) {
			btnRight.setVisibility(View.GONE);
		} else {
			btnRight.setVisibility(View.VISIBLE);
		}
	}

	private class RateInfo {
		String rate;
	}

	private void getRate() {
		if (isFirst) {
			isFirst = false;
			showProgressDialog("请稍后");
		}
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		// Without a logged-in user no request is sent, and the dialog shown just above is
		// dismissed at once.
		if (MyApplication.userInfo == null) {
			showToast("请先登录");
			dismissProgressDialog();
		} else {
			param.add(new BasicNameValuePair("customer.userId", MyApplication.userInfo.userId));
			// The final 1 is the what value that handleMessage parses as rate JSON.
			ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetRateUrl, param, 1));
		}

	}

	@Override
	protected void registerListener() {
		btnRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.btn_chengxian: // 跳转票据承兑
			if (MyApplication.userInfo != null) {
				// 0个人用户,1企业用户
				if (MyApplication.userInfo.userType.equals("0")) {
					showToast("仅限企业用户使用");
				} else if (MyApplication.userInfo.userType.equals("1")) { // 企业用户
					Dialog();
				}
			} else {
				showToast("请先登录");
			}
			break;
		case R.id.calculate: // 计算器
			startActivity(new Intent(this, CalculateProfitActivity.class));
			break;
		case R.id.btn_title_right:// 跳转登录
			intent = new Intent(ChengXianActivity.this, LoginActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing login screen in the task instead of
			// stacking a new one, and request code 1001 brings control back to onActivityResult.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 1001);
			break;
		default:
			break;
		}

	}

	private void Dialog() {
		if (MyApplication.userInfo == null) {
			showToast("请先登录");
			startActivityForResult(new Intent(this, LoginActivity.class), 1001);
		} else {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Opens the bill or cash acceptance screen depending on the which value the
					// dialog reports.
					switch (which) {
					case 0:
						startActivity(new Intent(ChengXianActivity.this, ChengXianPiaoJuActivity.class));
						break;
					case 1:
						startActivity(new Intent(ChengXianActivity.this, ChengXianXianJinActivity.class));
						break;

					default:
						break;
					}

				}
			});
			builder.create().show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// After login returns, the rate is fetched again and the login button visibility
		// refreshed, since userInfo may now be set.
		case 1001:
			BaseLog.i("result", "onActivityResult");
			// 获取费率
			getRate();

			if (MyApplication.userInfo != null) {
				btnRight.setVisibility(View.GONE);
			} else {
				btnRight.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, is left unconsumed here without calling the base class.
		return false;
	}
}
