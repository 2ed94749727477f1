/*
 * Hosts three bill tabs (available, sold, frozen) as embedded activities inside trading_linear,
 * along with a count request that labels the tabs. initData sets the title bar, sends
 * GetBillCount, and shows the available tab straight away without waiting for the counts.
 * selectType swaps the container's single child. It starts each child activity through the
 * LocalActivityManager only the first time and caches its decor view in view1 to view3.
 * handleMessage reads the first entry of billCountlist and writes the three counts into the radio
 * labels.
 */
package com.fentadex.industrialpay.activity.management;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivityGroup;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//票据管理界面
public class PiaoJuManageActivity extends BaseActivityGroup implements View.OnClickListener{

	Button btnLeft;
	Button btnRight;
	TextView textTitle;
	LinearLayout trading_linear;
	 RadioButton main_tab_keyong;
	 RadioButton main_tab_yishou;
	 RadioButton main_tab_dongjie;
	 private LocalActivityManager manager;
	 
	 /**
	  * Type codes for selectType; any other value leaves the container empty, because
	  * removeAllViews runs before the switch.
	  */
	 final int KeYong=1,YiShou=2,DongJie=3;
	 
	private View view1,view2,view3;
	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_piaoju_manage_group);
		btnLeft= (Button) findViewById(R.id.btn_title_left);
		btnRight= (Button) findViewById(R.id.btn_title_right);
		textTitle= (TextView) findViewById(R.id.txt_title);
		trading_linear=(LinearLayout) findViewById(R.id.trading_linear);
		main_tab_keyong=(RadioButton) findViewById(R.id.main_tab_keyong);
		main_tab_yishou=(RadioButton) findViewById(R.id.main_tab_yishou);
		main_tab_dongjie=(RadioButton) findViewById(R.id.main_tab_dongjie);
		manager=getLocalActivityManager();

	}

	@Override
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
		case 0:
			JSONObject jsonObject;
			try {
				// A malformed reply or a missing key throws JSONException, which is only logged,
				// so the labels keep their previous text.
				jsonObject = new JSONObject(msg.obj.toString());
				JSONArray billCountlist = jsonObject.getJSONArray("billCountlist");
				// An empty array changes nothing, and only entry 0 is read; for example validBill
				// 3, soldBill 1, freezeBill 0 gives "可用3", "已售1", "冻结0".
				if(billCountlist.length()>0){
					JSONObject billCountJson = billCountlist.getJSONObject(0);
					int soldBill = billCountJson.getInt("soldBill");
					int validBill = billCountJson.getInt("validBill");
					int freezeBill = billCountJson.getInt("freezeBill");
					main_tab_keyong.setText("可用"+validBill);
					main_tab_yishou.setText("已售"+soldBill);
					main_tab_dongjie.setText("冻结"+freezeBill);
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
	 * 获取票据数量统计
	 */
	private void GetBillCount() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// MyApplication.userInfo must already be set, because its userId is read here without a
		// check.
		params.add(new BasicNameValuePair("page.userId", MyApplication.userInfo.userId));
		BaseLog.i("params", params.toString());
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBillCountUrl, params, 0));
	}

	@Override
	protected void initData() {
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setVisibility(View.GONE);
		textTitle.setText("票据管理");
		GetBillCount();
		selectType(KeYong);
	}

	@Override
	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_tab_keyong:
			selectType(KeYong);
			break;
		case R.id.main_tab_yishou:
			selectType(YiShou);
			break;
		case R.id.main_tab_dongjie:
			selectType(DongJie);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}

	}

	public void selectType(int type) {
		// Cached views are re-added on every switch, so the old child must be detached first; a
		// view can have only one parent.
		trading_linear.removeAllViews();
		switch (type) {
		case KeYong:
			if (view1 == null) {
				Intent intent = new Intent(this,PiaoJuManageKeYongActivity.class);
				// Each tab has its own id, so the manager keeps three separate child activities,
				// and the cached decor view avoids starting the child again on later switches.
				view1 = manager.startActivity("shareV", intent).getDecorView();
			}
			trading_linear.addView(view1, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
		case YiShou:
			if (view2 == null) {
				Intent intent = new Intent(this,PiaoJuManageYiShouActivity.class);
				view2 = manager.startActivity("pillowV", intent).getDecorView();
			}
			trading_linear.addView(view2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
		case DongJie:
			if (view3 == null) {
				Intent intent = new Intent(this,PiaoJuManageDongJieActivity.class);
				view3 = manager.startActivity("contactsV", intent).getDecorView();
			}
			trading_linear.addView(view3, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
		}
	}

}
