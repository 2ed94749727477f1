/*
 * Management screen: a title bar with login and help buttons, two follow buttons, and rows that
 * open account, message and other sub-screens. initComponent finds the views, and initData and
 * registerListener use them, so it must run first; registerListener makes this activity the click
 * listener, and onClick routes each tap by view id. Most routes read the shared
 * MyApplication.userInfo first and show the login toast, opening nothing, while it is null.
 * onResume reads the same field to show or hide the login button.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.login.LoginActivity;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.BaseTool;

public class ManagementActivity extends BaseActivity{
	Button btnLeft,btnRight,btnSina,btnWeixin;
	TextView textTitle;
	LinearLayout line_message,line_account;
	/**
	 * These pick the label initData gives each follow button: true shows the blue 已关注 text and
	 * false the plain +关注 text; both start false.
	 */
	boolean isSina = false,isWeiXin = false; 
	
	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_management);
		
		btnLeft = (Button)findViewById(R.id.btn_title_left);
		btnRight = (Button)findViewById(R.id.btn_title_right);
		textTitle = (TextView)findViewById(R.id.txt_title);
		btnSina = (Button)findViewById(R.id.btn_sina);
		btnWeixin = (Button)findViewById(R.id.btn_weixin);
		
		line_message = (LinearLayout)findViewById(R.id.line_message);
		line_account = (LinearLayout)findViewById(R.id.line_account);
	}

	@Override
	protected void initData() {
		btnLeft.setText("登录");
		btnRight.setText("帮助");
		textTitle.setText(R.string.management);
		
		if(isSina){
			// The label is passed along with the blue colour and the range 0 to the label's own
			// length, so the span covers the whole text.
			btnSina.setText(BaseTool.getColorSpan("已关注",getResources().getColor(R.color.my_blue), 0, "已关注".length()));
		}else
			btnSina.setText("+关注");
		
		if(isWeiXin){
			btnWeixin.setText(BaseTool.getColorSpan("已关注",getResources().getColor(R.color.my_blue), 0, "已关注".length()));
		}else
			btnWeixin.setText("+关注");
		
		BaseTool.setDrawableBounds(this, btnSina);
		BaseTool.setDrawableBounds(this, btnWeixin);
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		return super.handleMessage(msg);
	}

	@Override
	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnSina.setOnClickListener(this);
		btnWeixin.setOnClickListener(this);
		
		
		line_message.setOnClickListener(this);
		line_account.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		Intent intent;
		switch (v.getId()) {
		case R.id.line_trading:
			// Account screens are gated on the shared userInfo: when it is null the toast shows
			// and the method returns before any intent is built.
			if(MyApplication.userInfo == null){
				showToast("请先登录");
				return;
			}
			intent = new Intent(this, MyTradingActivity.class);
			startActivity(intent);
			break;
		case R.id.piaoju_manage:	//票据管理
			if(MyApplication.userInfo == null){
				showToast("请先登录");
				return;
			}
			
			intent = new Intent(this, PiaoJuManageActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_yuyue:		//我的预约
			if(MyApplication.userInfo == null){
				showToast("请先登录");
				return;
			}
			
			intent = new Intent(this, MyYuYueActivity.class);
			startActivity(intent);
			break;
		// One of the routes with no login check; it opens whether or not userInfo is set.
		case R.id.calculate:
			intent = new Intent(this, CalculateProfitActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_edit_registered:
			// userType is checked for null here as well, because the branches below call equals on
			// it; "0" opens the personal registration screen, "1" the company one, and any other
			// value opens nothing.
			if(MyApplication.userInfo == null || MyApplication.userInfo.userType == null){
				showToast("请先登录");
				return;
			}
			
			String userType = MyApplication.userInfo.userType ; 
			if (userType.equals("0")) {
				intent = new Intent(this, RegisteredInfoActivity.class);
				startActivity(intent);
			}else if(userType.equals("1")){
				intent = new Intent(this, RegisteredCpyInfoActivity.class);
				startActivity(intent);
			}
			
			
			break;
		case R.id.btn_changepwd:
			if(MyApplication.userInfo == null){
				showToast("请先登录");
				return;
			}
			intent = new Intent(this, ChangePwdActivity.class);
			startActivity(intent);
			break;
		// Copies the public account id to the clipboard and launches the share target; see
		// shareToTimeLine.
		case R.id.btn_weixin:
			shareToTimeLine();
			break;
		case R.id.line_message:
			if(MyApplication.userInfo == null){
				showToast("请先登录");
				return;
			}
			intent = new Intent(ManagementActivity.this,MessageCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.line_account:
			// "0" opens the personal account screen and "1" the company one. Any other userType
			// does nothing; a null one asks to log in, as 注册信息 does.
			if(MyApplication.userInfo != null && MyApplication.userInfo.userType != null){
				if (MyApplication.userInfo.userType.equals("0")) {
					intent = new Intent(ManagementActivity.this,AccountInfoPersonalActivity.class);
					startActivity(intent);
				}else if(MyApplication.userInfo.userType.equals("1")){
					intent = new Intent(ManagementActivity.this,AccountInfoCompanyActivity.class);
					startActivity(intent);
				}
			}else {
				showToast("请先登录");
			}
			
			break;
		case R.id.linear_phone:
			// The call starts only after the user confirms in the dialog; MyApplication.telephone
			// is parsed as the whole URI for the CALL action, so it must carry a scheme such as
			// tel: for the intent to resolve.
			BaseTool.dialog(this, "确认要拨打客服电话", new BaseTool.OnDialogListener() {
				
				@Override
				public void onDialog() {
					Intent phoneIntent = new Intent(
							"android.intent.action.CALL", Uri.parse(MyApplication.telephone));
					startActivity(phoneIntent);
				}
			});
			
			break;
			
		case R.id.btn_title_left:
			// Login opens for a result under request code 10001, the code onActivityResult
			// matches.
			intent = new Intent(ManagementActivity.this, LoginActivity.class);
			startActivityForResult(intent, 10001);
			break;
		case R.id.btn_title_right:
			intent = new Intent(ManagementActivity.this, HelpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 10001 only writes a log line; the new login state is picked up by onResume,
		// which runs again when this screen comes back to the front.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10001:
			BaseLog.i("onActivityResult", "onActivityResult");
			
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returns false for every key without calling super, so no key, back included, is handled
		// by this screen.
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Checked on each resume, so the login button disappears after a login and returns once
		// userInfo is cleared, for example by the 注销 button in MessageCenterActivity.
		if(MyApplication.userInfo != null)
			btnLeft.setVisibility(View.GONE);
		else
			btnLeft.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 使用微信分享功能
	 */
	private void shareToTimeLine() {
		// The intent names a fixed package and launcher component with a send action and an image
		// type but no extras, so it only brings that app up; the account id travels by clipboard
		// instead.
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.LauncherUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		
		// setText on this plain-text clipboard replaces whatever it held; the copy and the toast
		// happen before startActivity, so if no such component is installed startActivity throws
		// ActivityNotFoundException after the id is already copied.
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
		clipboard.setText(MyApplication.weiXinNo);
		showToast("公众号已复制到剪贴板");
		startActivity(intent);
	}

}
