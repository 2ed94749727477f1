/*
 * Shows a two-level area menu and returns the chosen second-level area to the caller. areaList is
 * static, so after one successful fetch, later opens build the menu from it without a request.
 * Otherwise GetAreas fetches it and the reply with what 1 fills it in handleMessage. Either path
 * turns areaList into menuItems in the same order, and showFragmentMenu attaches a
 * CascadingMenuFragment. The selection listener maps the two positions back into areaList and
 * finishes with RESULT_OK and the extras "areaInfo", "firstId" and "secondId".
 */
package com.fentadex.industrialpay.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.entity.AreaInfo;
import com.fentadex.industrialpay.entity.MenuItem;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.CascadingMenuFragment;
import com.fentadex.industrialpay.widget.CascadingMenuViewOnSelectListener;

import java.util.ArrayList;

/**
 * 选择城市
 */
public class CityActivity extends FragmentActivity implements View.OnClickListener,Handler.Callback {
	/**
	 * Mirrors areaList: first-level entry j holds one child per areaList.get(j).childrens entry,
	 * so menu positions index areaList directly.
	 */
	private ArrayList<MenuItem> menuItems=new ArrayList<MenuItem>();//根据后台添加城市列表
	/**
	 * Shared by all instances and kept for the life of the process. An empty or null list forces a
	 * fetch.
	 */
	public static ArrayList<AreaInfo> areaList;
	private CascadingMenuFragment cascadingMenuFragment=null;
	Button btnLeft;
	Button btnRight;
	TextView textTitle;

	protected Handler handler;
	protected Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		gson=new Gson();
		handler=new Handler(this);

		btnLeft=(Button)findViewById(R.id.btn_title_left);
		btnRight=(Button)findViewById(R.id.btn_title_right);
		textTitle=(TextView)findViewById(R.id.txt_title);

		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);

		textTitle.setText("选择城市");

		// Each area must have a non-null childrens list, or the loops below throw.
		if (areaList==null||areaList.size()==0) {
			GetAreas();
		}else{
			// Cleared first so a rebuild does not append duplicates.
			menuItems.clear();
			for (int j = 0; j < areaList.size(); j++) {
				ArrayList<MenuItem> tempMenuItems=new ArrayList<MenuItem>();
				for (int i = 0; i < areaList.get(j).childrens.size(); i++) {
					tempMenuItems.add(new MenuItem(false, areaList.get(j).childrens.get(i).areaName, null));
				}
				menuItems.add(new MenuItem(true, areaList.get(j).areaName, tempMenuItems));
			}
			showFragmentMenu();
		}

	}
	/**
	 * 获取区域列表
	 */
	public void GetAreas() {
		showProgressDialog("请稍后");
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetAreasUrl, null, 1));
	}

	public void showFragmentMenu(){      
		FragmentManager fManager=this.getSupportFragmentManager();
		FragmentTransaction fTransaction=fManager.beginTransaction();
		//初始化菜单视图
		if(this.cascadingMenuFragment==null){
			this.cascadingMenuFragment=CascadingMenuFragment.getInstance();
			this.cascadingMenuFragment.setMenuItems(menuItems);
			//选中item时通知当前activity
			this.cascadingMenuFragment.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
			//加载到主视图上
			fTransaction.replace(R.id.liner, this.cascadingMenuFragment);       
		}else{
			// Removing the fragment and dropping the reference lets the next call attach a new
			// one.
			fTransaction.remove(this.cascadingMenuFragment);
			this.cascadingMenuFragment=null;
		}
		// The reply may come after the activity has saved its state (it went to the background).
		fTransaction.commitAllowingStateLoss();
	}
	class NMCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener{//联动层叠菜单的监听器类，实现了CascadingMenuViewOnSelectListener接口
		@Override
		public void getValue(
				MenuItem menuItem, int firstLevelPosition, int secondLevelPosition) {//联动层叠菜单传回被点击的item
			// Dropped so a later showFragmentMenu call would add a menu rather than remove one.
			cascadingMenuFragment=null;//选中后菜单收起，置为null
			BaseLog.i("callback", "点击了"+firstLevelPosition+"的第"+secondLevelPosition+"个"+menuItem.toString());
			Intent data=new Intent();
			// Valid only because menuItems was built in the same order as areaList. A reply that
			// replaced areaList after the menu was built would make these positions point at other
			// entries.
			data.putExtra("areaInfo", areaList.get(firstLevelPosition).childrens.get(secondLevelPosition));
			data.putExtra("firstId", areaList.get(firstLevelPosition).id);
			data.putExtra("secondId", areaList.get(firstLevelPosition).childrens.get(secondLevelPosition).id);
			setResult(RESULT_OK, data);
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:{
			finish();
		}break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every reply, whether success or error, ends the wait dialog first.
		dismissProgressDialog();
		switch (msg.what) {
		case TIMEOUT:showToast("网络超时！");break;
		// A non-blank error text from the reply is shown as it is; otherwise a generic message is
		// shown.
		case ERROR:if(msg.obj!=null&&!msg.obj.toString().trim().equals("")) showToast((String) msg.obj);else showToast("请求失败");break;
		case NONET:showToast("当前没有网络！");break;
		case DATAERROR:showToast("服务器返回数据格式异常！");break;
		case 1:{//区域
				// Gson maps the "areas" and "status" fields of the reply onto AreasJson.
				AreasJson areasJson=gson.fromJson(msg.obj.toString(), AreasJson.class);
				// An empty reply leaves any earlier areaList in place and shows no menu.
				if(areasJson!=null&&areasJson.areas!=null&&areasJson.areas.size()>0){
					areaList=areasJson.areas;
					menuItems.clear();
					for (int j = 0; j < areaList.size(); j++) {
						ArrayList<MenuItem> tempMenuItems=new ArrayList<MenuItem>();
						for (int i = 0; i < areaList.get(j).childrens.size(); i++) {
							tempMenuItems.add(new MenuItem(false, areaList.get(j).childrens.get(i).areaName, null));
						}
						menuItems.add(new MenuItem(true, areaList.get(j).areaName, tempMenuItems));
					}
					// The list is kept; a screen already left shows no menu.
					if(!isFinishing()) showFragmentMenu();
				}
			}break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
	/**
	 * Negative values keep these codes apart from the positive request code 1 used for areas.
	 */
	public final int TIMEOUT = -1;// 超时
	public final int ERROR = -2; // 后台错误
	public final int NONET = -3; // 没有网络
	public final int DATAERROR=-4;//数据格式错误
	private ProgressDialog progressDialog;
	/**
	 * 显示屏蔽用户操作的等待对话框
	 * @param msg
	 */
	@SuppressWarnings("deprecation")
	protected void showProgressDialog(String msg){  
		// One dialog is created and reused, so repeated calls reshow it instead of stacking new
		// ones.
		if (progressDialog==null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
		// Set after show() so this layout replaces the default ProgressDialog content.
		// R.id.txt_message is looked up in it afterwards.
		progressDialog.getWindow().setContentView(R.layout.progress_dialog);
		TextView msgTV;
		try {
			msgTV=(TextView)progressDialog.findViewById(R.id.txt_message);
			if(msgTV!=null) msgTV.setText(msg);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 关闭屏蔽用户操作的等待对话框
	 */
	protected void dismissProgressDialog(){
		if(progressDialog!=null) progressDialog.dismiss();
	}
	private Toast mToast;
	/**
	 * 用来显示提示信息
	 * @param text
	 */
	protected void showToast(String text){
		// One Toast is reused, so a new message replaces the text shown instead of queuing behind
		// it.
		if (mToast==null) {
			mToast=Toast.makeText(this, text, Toast.LENGTH_SHORT);
		}else{
			mToast.setText(text);
		}
		mToast.show();
	}
	/**
	 * Field names must match the reply's JSON keys for Gson to fill them.
	 */
	public class AreasJson{
		public ArrayList<AreaInfo> areas;
		public String status;
	}
}
