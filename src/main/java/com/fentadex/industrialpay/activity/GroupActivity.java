/*
 * Builds the app's bottom-tab home screen, with each of five tabs hosting its own activity through
 * an Intent. Every tab is tagged and labelled with the same string resource, and a RadioGroup from
 * the layout switches tabs by looking those tags up again, so the two sides stay in step only
 * while they read the same resources. The first tab is selected at start. The back key opens a
 * confirmation dialog, and confirming it closes the screen and ends the process.
 */
package com.fentadex.industrialpay.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.chengxian.ChengXianActivity;
import com.fentadex.industrialpay.activity.finance.FinanceActivity;
import com.fentadex.industrialpay.activity.management.ManagementActivity;
import com.fentadex.industrialpay.utils.BaseTool;

import java.util.Timer;

public class GroupActivity extends TabActivity{
	Timer timer = new Timer();
	private TabHost tabHost;
	private static Boolean isQuit = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group);
		
		// getTabHost() hands back the host that TabActivity wires to the layout, so the layout
		// must provide the standard tab host views.
		tabHost = getTabHost();
		
		// 市场
		Intent intent = new Intent().setClass(this, MainActivity.class);
		// The tag given to newTabSpec is the key that onCheckedChanged later passes to
		// setCurrentTabByTag, so it must be the very string resource used there.
		TabHost.TabSpec spec = tabHost
				.newTabSpec(getResources().getString(R.string.market))
				.setIndicator(getResources().getString(R.string.market))
				.setContent(intent);
		tabHost.addTab(spec);
		
		// 理财交易
		intent = new Intent().setClass(this, TradingActivity.class);
		spec = tabHost
				.newTabSpec(getResources().getString(R.string.trading))
				.setIndicator(getResources().getString(R.string.trading))
				.setContent(intent);
		tabHost.addTab(spec);
		
		// 财务
		intent = new Intent().setClass(this, FinanceActivity.class);
		spec = tabHost
				.newTabSpec(getResources().getString(R.string.finance))
				.setIndicator(getResources().getString(R.string.finance))
				.setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, ChengXianActivity.class);
		spec = tabHost
				.newTabSpec(getResources().getString(R.string.chengxian))
				.setIndicator(getResources().getString(R.string.chengxian))
				.setContent(intent);
		tabHost.addTab(spec);
		
		// 管理
		intent = new Intent().setClass(this, ManagementActivity.class);
		spec = tabHost
				.newTabSpec(getResources().getString(R.string.management))
				.setIndicator(getResources().getString(R.string.management))
				.setContent(intent);
		tabHost.addTab(spec);

		// Index 0 is the market tab, the first one added above, so the tabs' order decides which
		// screen shows at launch.
		tabHost.setCurrentTab(0);
		
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		
		// 设置tab图标大小
		BaseTool.setDrawableBounds(GroupActivity.this, (RadioButton)findViewById(R.id.main_tab_market));
		BaseTool.setDrawableBounds(GroupActivity.this, (RadioButton)findViewById(R.id.main_tab_trading));
		BaseTool.setDrawableBounds(GroupActivity.this, (RadioButton)findViewById(R.id.main_tab_finance));
		BaseTool.setDrawableBounds(GroupActivity.this, (RadioButton)findViewById(R.id.main_tab_chengxian));
		BaseTool.setDrawableBounds(GroupActivity.this, (RadioButton)findViewById(R.id.main_tab_management));
				
		// Each radio button id maps to one tab tag; an id not listed falls to default and leaves
		// the current tab as it is.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						switch (checkId) {
						case R.id.main_tab_market:
							tabHost.setCurrentTabByTag(getResources().getString(
									R.string.market));
							break;
						case R.id.main_tab_trading:
							tabHost.setCurrentTabByTag(getResources().getString(
									R.string.trading));
							break;
						case R.id.main_tab_finance:
							tabHost.setCurrentTabByTag(getResources().getString(
									R.string.finance));
							break;
						case R.id.main_tab_chengxian:
							tabHost.setCurrentTabByTag(getResources().getString(
									R.string.chengxian));
							break;
						case R.id.main_tab_management:
							tabHost.setCurrentTabByTag(getResources().getString(
									R.string.management));
							break;

						default:
							break;
						}
					}
				});
	}
	
	/**
	 * The superclass onKeyDown is never called, so the back key gets only this dialog; other keys
	 * get no handling from this method.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseTool.dialog(this, "您确认要退出吗?", new BaseTool.OnDialogListener() {
				
				@Override
				public void onDialog() {
					finish();
					// finish() alone would only close this activity, so System.exit(0) follows it
					// to end the whole process once the user confirms.
					System.exit(0);
				}
			});
		}
		return false;
	}
	
}
