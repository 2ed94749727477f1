/*
 * Message centre container that shows two child list activities, MessageXiTongActivity and
 * MessageShiChangActivity, inside one LinearLayout through ActivityGroup and its
 * LocalActivityManager. onCreate runs initComponent, initData and registerListener in that order,
 * and initData opens the XiTong tab first. selectType swaps the container's single child and
 * starts each child activity only the first time its tab is chosen. The back button and the back
 * key leave by the same path, chosen by the isFinish extra, and the right title button logs out by
 * clearing the shared userInfo.
 */
package com.fentadex.industrialpay.activity.management;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.GroupActivity;
import com.fentadex.industrialpay.activity.login.LoginActivity;
import com.fentadex.industrialpay.base.MyApplication;

@SuppressWarnings("deprecation")
public class MessageCenterActivity extends ActivityGroup implements View.OnClickListener {

	Button btnLeft,btnRight;
	TextView textTitle;
	private LocalActivityManager manager;
	private View view1;
	private View view2;
	LinearLayout trading_linear;
	/**
	 * Tab keys for selectType; only these two values show a child, and any other index just leaves
	 * the container empty.
	 */
	final int XiTong = 1,ShiChang = 2;
	/**
	 * Comes from the launching intent's isFinish extra, false when absent: true means leaving only
	 * finishes, false means GroupActivity is brought back first.
	 */
	boolean isFinish = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initComponent();
		initData();
		registerListener();
	}
	
	protected void initComponent() {
		setContentView(R.layout.activity_message_group);
		btnLeft = (Button)findViewById(R.id.btn_title_left);
		btnRight = (Button)findViewById(R.id.btn_title_right);
		textTitle = (TextView)findViewById(R.id.txt_title);
		trading_linear = (LinearLayout)findViewById(R.id.trading_linear);
		// manager must be set before initData, whose selectType call starts the first child
		// through it.
		manager = getLocalActivityManager();
	}
	
	
	protected void initData() {
		isFinish = getIntent().getBooleanExtra("isFinish", false);
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setText("注销");
		textTitle.setText("消息中心");
		
		selectType(XiTong);
	}
	
	protected void registerListener() {
		
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_tab_xitong:
			selectType(XiTong);
			break;
		case R.id.message_tab_shichang:
			selectType(ShiChang);
			break;
		case R.id.btn_title_left:
			if(!isFinish){
				Intent intent = new Intent(this, GroupActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing GroupActivity back, closes what
				// sits above it in the task, and hands it this intent instead of creating a new
				// instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.btn_title_right:
			// Logout only clears the shared userInfo and opens login; this screen stays, and a
			// child's next page request then ends in its ERROR branch because userInfo is null.
			MyApplication.userInfo = null;
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 选择Tab
	 * @param index
	 */
	public void selectType(int index) {
		
		// Emptying the container first keeps exactly one tab's view in it; the other tab's window
		// stays cached in view1 or view2.
		trading_linear.removeAllViews();
		Intent intent ;
		switch (index) {
		case XiTong:
			if (view1 == null) {
				intent = new Intent(this, MessageXiTongActivity.class);
				
				// Each child is started once under its own id and its decor view kept, so
				// switching back shows the same list with the pages it has already loaded.
				view1 = manager.startActivity("shareV", intent).getDecorView();					
			}
			trading_linear.addView(view1, LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			break;
			
		case ShiChang:
			if (view2 == null) {
				
				intent = new Intent(this, MessageShiChangActivity.class);
				view2 = manager.startActivity("pillowV", intent).getDecorView();
			}
			trading_linear.addView(view2, LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			break;
				
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back takes the same exit path as the title back button; other keys do their usual work.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if(!isFinish){
			Intent intent = new Intent(this, GroupActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		finish();
		return false;
	}

}
