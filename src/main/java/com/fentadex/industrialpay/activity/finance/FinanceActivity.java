/*
 * Hosts three term-specific finance pages inside one screen: each page is started as an embedded
 * activity through a LocalActivityManager, and its decor view is placed into a single container.
 * selectType needs the container and manager that initComponent sets, and initData shows the first
 * page. Tab clicks go through onClick to selectType, which swaps the container's child. The title
 * bar's right button opens login, and onResume hides it while a user is logged in.
 */
package com.fentadex.industrialpay.activity.finance;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.login.LoginActivity;
import com.fentadex.industrialpay.base.BaseActivityGroup;
import com.fentadex.industrialpay.base.MyApplication;

public class FinanceActivity extends BaseActivityGroup {
	Button btnLeft, btnRight;
	TextView textTitle;
	LinearLayout trading_linear;
	/**
	 * Each view stays null until its page is first selected; after that the same view is re-added
	 * instead of starting the embedded activity again.
	 */
	private View view1, view2, view3;
	private LocalActivityManager manager;
	/**
	 * Type codes for selectType; any other value leaves the container empty.
	 */
	final int OneMonth = 1;
	final int ThreeMonth = 2;
	final int SixMonth = 3;

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_finance_group);
		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);
		trading_linear = (LinearLayout) findViewById(R.id.trading_linear);
		manager = getLocalActivityManager();
	}

	@Override
	protected void initData() {
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setText("登录");
		textTitle.setText(R.string.finance);
		selectType(OneMonth);
	}

	@Override
	protected void registerListener() {
		// Only the right button gets a click listener here; the left button is hidden outright.
		btnLeft.setVisibility(View.GONE);
		btnRight.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so coming back from a successful login hides the button.
		if (MyApplication.userInfo != null) {
			btnRight.setVisibility(View.GONE);
		} else {
			btnRight.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_onemonth:
			selectType(OneMonth);
			break;
		case R.id.main_tab_threemonth:
			
			selectType(ThreeMonth);
			break;
		case R.id.main_tab_sixmonth:
			selectType(SixMonth);
			break;
		case R.id.btn_title_right:
			Intent intent = new Intent(FinanceActivity.this,
					LoginActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task and clears
			// what sits above it, instead of stacking a new instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void selectType(int type) {
		// The container is emptied first so only one page is attached, and so a cached view is
		// detached before it is added back; adding a view that still has a parent throws
		// IllegalStateException.
		trading_linear.removeAllViews();
		switch (type) {
		case OneMonth:
			if (view1 == null) {
				view1 = manager.startActivity("shareV",
						new Intent(FinanceActivity.this, FinanceOneMonthActivity.class))
						.getDecorView();
			}
			trading_linear.addView(view1, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			break;
		case ThreeMonth:
			if (view2 == null) {
				view2 = manager.startActivity("pillowV",
						new Intent(FinanceActivity.this, FinanceThreeMonthActivity.class))
						.getDecorView();
			}
			trading_linear.addView(view2, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			break;
		case SixMonth:
			if (view3 == null) {
				view3 = manager.startActivity("contactsV",
						new Intent(FinanceActivity.this, FinanceSixMonthActivity.class))
						.getDecorView();
			}
			trading_linear.addView(view3, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			break;
		default:
			break;
		}
	}

	/**
	 * Every key is reported as unhandled and the superclass is not called, so this activity's
	 * default key handling is skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	

}
