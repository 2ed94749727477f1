/*
 * Shows one of four trading screens inside this screen. Each screen runs as a child activity
 * through the LocalActivityManager, and its window's decor view is placed into trading_linear. The
 * starting screen comes from the "select" intent extra, and onClick switches screens by the id of
 * the clicked view. The middle tab first asks, through a list dialog, which of two screens to
 * show. Each child is started only on its first selection, and its view is cached in view1 to
 * view4 for later switches.
 */
package com.fentadex.industrialpay.activity.management;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.utils.BaseTool;

public class MyTradingActivity extends ActivityGroup implements OnClickListener{

	Button btnLeft;
	Button btnRight;
	TextView textTitle;
	LinearLayout trading_linear;
	private RadioButton main_tab_dingzhi;
	private RadioButton main_tab_rongzi;
	private RadioButton main_tab_licai;
	private LocalActivityManager manager;
	private View view1;// 订制贷款
	private View view2;// 上架票据
	private View view3;//出价票据
	private View view4;//理财

	/**
	 * Screen codes taken by selectType and by the "select" extra; any other value leaves the
	 * container empty after it is cleared.
	 */
	final int DingZhi = 1;
	final int ShangJia = 2;
	final int ChuJia=3;
	final int LiCai=4;
	/**
	 * Holds the screen code read from the launching intent; it is only assigned in initData.
	 */
	private int selectInt = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initComponent();
		initData();
		registerListener();
	}
	protected void initComponent() {
		setContentView(R.layout.activity_my_trading_group);
		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);
		trading_linear = (LinearLayout) findViewById(R.id.trading_linear);
		
		main_tab_dingzhi = (RadioButton) findViewById(R.id.main_tab_dingzhi);
		main_tab_rongzi = (RadioButton) findViewById(R.id.main_tab_rongzi);
		main_tab_licai = (RadioButton) findViewById(R.id.main_tab_licai);
		
		// Used by selectType to start the child activities, so it must be set before initData
		// calls selectType.
		manager = getLocalActivityManager();
	}

	protected void initData() {
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setText("我的预约");
		textTitle.setText("我的交易");
		
		// Falls back to DingZhi (1) when the extra is missing, so an intent without "select" opens
		// the loan screen.
		selectInt = getIntent().getIntExtra("select", DingZhi);
		selectType(selectInt);

	}

	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_dingzhi:
			selectType(DingZhi);
			break;
		case R.id.main_tab_rongzi:
			// Both options check the same tab, and the screen changes only when an item is picked:
			// item 0 gives ShangJia and item 1 gives ChuJia.
			BaseTool.listDialog(this, new String[]{"上架票据","出价票据"}, 
					new BaseTool.OnItemDialogListener() {
						@Override
						public void onDialog(int item) {
							switch (item) {
							case 0:
								selectType(ShangJia);
								break;
							case 1:
								selectType(ChuJia);
								break;
							default:
								break;
							}
						}
					});

			break;
		case R.id.main_tab_licai:
			selectType(LiCai);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			Intent intent = new Intent(this, MyYuYueActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 目标activity已在栈中时，清除其上方的activity。
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 已在栈顶时不再创建新实例。
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	public void selectType(int selectType) {
		// The previous child's view is cleared first, because a cached view still attached to this
		// container would throw when added again, and the old screen would stay visible.
		trading_linear.removeAllViews();
		switch (selectType) {
		case DingZhi:
			main_tab_dingzhi.setChecked(true);
			// Started once under the id "dingzhV"; later selections reuse the same decor view, so
			// the child keeps its state across tab switches.
			if (view1 == null) {
				view1 =manager.startActivity("dingzhV",new Intent(this,MyTradingBillPayActivity.class)).getDecorView(); 
			}
			trading_linear.addView(view1, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			break;
		case ShangJia:
			main_tab_rongzi.setChecked(true);
			if (view2 == null) {
				view2 =manager.startActivity("shareV",new Intent(this,MyTradingProducActivity.class)).getDecorView(); 
			}
			trading_linear.addView(view2, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			break;
		case ChuJia:
			main_tab_rongzi.setChecked(true);
			if (view3 == null) {
				view3 =manager.startActivity("pillowV",new Intent(this,MyTradingProductBuyActivity.class)).getDecorView();
			}
			trading_linear.addView(view3, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			break;
		case LiCai:
			main_tab_licai.setChecked(true);
			if (view4 == null) {
				view4 =manager.startActivity("contactsV",new Intent(this,MyTradingLiCaiActivity.class)).getDecorView(); 
			}
			trading_linear.addView(view4, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			break;
		default:
			break;
		}
	}

}
