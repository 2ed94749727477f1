/*
 * Shows the market landing screen: a featured bill product with a live countdown, and up to two
 * financing products. Each onResume posts a JsonRunnable to the thread pool with request code 0;
 * the reply comes back through handleMessage, where gson turns msg.obj into MainJson and setData
 * fills the views. A broadcast receiver registered in initComponent, fed by the TimerService
 * started there, counts remainTime down. onDestroy stops that service and unregisters the
 * receiver. Clicks open registration, login, a customer-service call, or the detail screen for the
 * stored productId.
 */
package com.fentadex.industrialpay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.finance.FinanceDetailActivity;
import com.fentadex.industrialpay.activity.login.LoginActivity;
import com.fentadex.industrialpay.activity.login.RegisteredActivity;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
	Button btnLeft;
	Button btnRight;

	TextView textTitle;
	TextView textYield;
	TextView textData1;
	TextView textData2;
	TextView textData3;
	TextView txt_countdown;
	Button btn_buy;
	
	/**
	 * Stays null until the first successful setData, and onClick checks it before opening the
	 * detail screen.
	 */
	String productId;//产品id
		
	TextView txt_financing_yield1;
	TextView txt_remaining_day1;
	TextView txt_chujia1;
	ImageView img_hot1;
	
	TextView txt_financing_yield2;
	TextView txt_remaining_day2;
	TextView txt_chujia2;
	ImageView img_hot2;
	
	/**
	 * Written by setData from the server's value and lowered by myReceiver, both on the main
	 * thread.
	 */
	long remainTime;
	/**
	 * Each "com.fentadex.industrialpay.Timer" broadcast takes one off remainTime (seconds, per
	 * MyBillProduct), stopping at zero, and redraws the countdown.
	 */
	private BroadcastReceiver myReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context,Intent intent){
            if(remainTime>0)
            	remainTime--;
            txt_countdown.setText(Html.fromHtml(getDateStr(remainTime+"")));
        }
    };
	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_main);
		
		IntentFilter filter=new IntentFilter();
		  filter.addAction("com.fentadex.industrialpay.Timer");
		  // The highest priority puts this receiver first when the broadcast is sent in order.
		  filter.setPriority(Integer.MAX_VALUE);
		  this.registerReceiver(myReceiver,filter);
		  
		// The service is found by its action string alone, and stopping it in onDestroy uses the
		// same action.
		Intent intent=new Intent();  
     	intent.setAction("com.fentadex.industrialpay.TimerService");  
     	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     	this.startService(intent);  
     	
		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);
		textYield = (TextView) findViewById(R.id.txt_yield);
		textData1 = (TextView) findViewById(R.id.txt_data1);
		textData2 = (TextView) findViewById(R.id.txt_data2);
		textData3 = (TextView) findViewById(R.id.txt_data3);
		txt_countdown = (TextView) findViewById(R.id.txt_countdown);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		txt_financing_yield1 = (TextView) findViewById(R.id.txt_financing_yield1);
		txt_remaining_day1 = (TextView) findViewById(R.id.txt_remaining_day1);
		txt_chujia1 = (TextView) findViewById(R.id.txt_chujia1);
		img_hot1 = (ImageView) findViewById(R.id.img_hot1);
		txt_financing_yield2 = (TextView) findViewById(R.id.txt_financing_yield2);
		txt_remaining_day2 = (TextView) findViewById(R.id.txt_remaining_day2);
		txt_chujia2 = (TextView) findViewById(R.id.txt_chujia2);
		img_hot2 = (ImageView) findViewById(R.id.img_hot2);
	}
	@Override
	protected void initData() {
		btnLeft.setText("注册");
		btnRight.setText("登录");
		textTitle.setText(R.string.market);
		BaseTool.setDrawableBounds(this, btn_buy,40,25);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Only what 0, the code GetFirstShow gives its JsonRunnable, is parsed here; msg.obj's
			// string form must be the JSON that MainJson mirrors.
			MainJson mainJson=gson.fromJson(msg.obj.toString(), MainJson.class);
			setData(mainJson);
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}
	
	public void GetFirstShow(){
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetFirstShowUrl,null,0));
	}
	
	private void setData(MainJson mainJson){
		// The rate is passed through BigDecimalDouble with 2, and the trailing "%" is what lets
		// getBigSpan find where the enlarged part ends.
		textYield.setText(getBigSpan(BaseTool.BigDecimalDouble(mainJson.billProduct.rate, 2)+"%", 50));
		String data1=mainJson.billProduct.billName;
		textData1.setText(BaseTool.getColorSpan(data1, getResources().getColor(R.color.my_blue), 2, data1.length()-2));
		String data2="价格"+BaseTool.BigDecimalDouble(mainJson.billProduct.price, 2)+"元/份";
		// Index 2 is the first character after the two-character label "价格", so the span runs from
		// the price to the end of the string.
		textData2.setText(BaseTool.getColorSpan(data2, getResources().getColor(R.color.my_blue), 2, data2.length()));
		String data3="产品期限"+mainJson.billProduct.productDays+"天";
		// Index 4 skips the four-character label "产品期限".
		textData3.setText(BaseTool.getColorSpan(data3, getResources().getColor(R.color.my_blue), 4, data3.length()));
		
		// The server value replaces any countdown in progress, so each onResume fetch resets the
		// timer to fresh data.
		remainTime=mainJson.billProduct.remainTime;
		txt_countdown.setText(Html.fromHtml(getDateStr(mainJson.billProduct.remainTime+"")));
		
		// Each slot is filled only when the list has that many entries; with one product the
		// second slot keeps whatever it showed before.
		if(mainJson.financingProducts.size()>0){
		txt_financing_yield1.setText(getBigSpan(BaseTool.BigDecimalDouble(mainJson.financingProducts.get(0).rate, 2)+"%", 40));		
		String remainingstr="剩余"+mainJson.financingProducts.get(0).remainDays+"天";
		// From index 2, after "剩余", to length-1, leaving out the final "天", so only the day count
		// is passed as the span range.
		txt_remaining_day1.setText(BaseTool.getColorSpan(remainingstr, Color.RED, 2, remainingstr.length()-1));
		txt_chujia1.setText(mainJson.financingProducts.get(0).bidTimes+"次出价");		
		}
		
		if(mainJson.financingProducts.size()>1){
		txt_financing_yield2.setText(getBigSpan(BaseTool.BigDecimalDouble(mainJson.financingProducts.get(1).rate, 2)+"%", 40));	
		String remainingstr="剩余"+mainJson.financingProducts.get(1).remainDays+"天";
		txt_remaining_day2.setText(BaseTool.getColorSpan(remainingstr, Color.RED, 2, remainingstr.length()-1));
		txt_chujia2.setText(mainJson.financingProducts.get(1).bidTimes+"次出价");	
		}
		
		// Set only after every view has been filled, so it keeps its old value if an earlier line
		// throws.
		productId=mainJson.billProduct.productId;
	}
	
	@Override
	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		findViewById(R.id.btn_call).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_title_left://注册
			intent=new Intent(this,RegisteredActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_call:
			BaseTool.dialog(this, "确认要拨打客服电话", new BaseTool.OnDialogListener() {
				
				@Override
				public void onDialog() {
					Intent phoneIntent = new Intent("android.intent.action.CALL", 
		                    Uri.parse(MyApplication.telephone));   
		            startActivity(phoneIntent);
				}
			});
			break;
		case R.id.btn_title_right://登录
			intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_buy:
			if(BaseTool.isEmpty(productId)){
				showToast("未获取到理财信息");
				return;
			}
			intent=new Intent(this,FinanceDetailActivity.class);
			intent.putExtra("productId", productId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 改变字体大小
	 * @param str
	 * @param num
	 * @return SpannableString
	 */
	public SpannableString getBigSpan(String str,int num){
		SpannableString msp = new SpannableString(str);
		// The enlarged part starts just after "￥", or at index 0 if there is none; for example
		// "5.25%" with num 50 gives start 0 and end 4, so "5.25" is drawn at 50 dip.
		int start=str.indexOf("￥");
		if(start<0)
			start=0;
		else
			start=start+1;
		int end=str.indexOf("%");
		// When "%" is missing (-1) or is the first character (0), no span is set and the text
		// keeps its normal size.
		if(end>0)
		msp.setSpan(new  AbsoluteSizeSpan(num,true),  start,  end , Spanned. SPAN_EXCLUSIVE_EXCLUSIVE);  
		return msp;
	}
	
	/**
	 * str是秒数
	 */
	public String getDateStr(String str){
		// Only the empty-input case returns this zero-padded default; computed parts are not
		// padded.
		String finalTimeStr="00天00时00分00秒";
		if(BaseTool.isEmpty(str)){
			return finalTimeStr;
		}
		
		// The seconds are parsed as an int; for example 90061 gives 1 day (86400), and the
		// remaining 3661 gives 1 hour, 1 minute and 1 second.
		int s=Integer.valueOf(str);
		int day = s / (24 * 3600);
		int hour = (s % (24 * 3600)) / 3600;
		int minute = (s % (24 * 3600) % 3600) / 60;
		int second = (s % (24 * 3600) % 3600) % 60;

		String dayStr=day+"";
		String hourStr=hour+"";
		String minuteStr=minute+"";
		String secondStr=second+"";
		
		// Each number is wrapped in a red font tag, which Html.fromHtml turns into coloured text
		// when the countdown is set.
		dayStr="<font color='red'>"+dayStr+"</font>";
		hourStr="<font color='red'>"+hourStr+"</font>";
		minuteStr="<font color='red'>"+minuteStr+"</font>";
		secondStr="<font color='red'>"+secondStr+"</font>";
		
		finalTimeStr = dayStr + "天" + hourStr + "时" + minuteStr + "分" + secondStr + "秒";
		
		return finalTimeStr;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Always returns false without calling the superclass, so keys pressed on this screen get
		// no handling here and back is left to the hosting tab screen.
		return false;
	}
	
	/**
	 * Gson fills these public fields by name, so they must match the keys of the server's JSON.
	 */
	public class MainJson {
		public MyBillProduct billProduct;
		public ArrayList<FinancingProduct> financingProducts;
		public String status;
		public String msg;
	}

	public class MyBillProduct {
		public String productId;// 交易Id
		public String billName;// 产品名称
		public String bankName;// 承兑行名称
		public String rate;// 利率
		public String productDays;// 理财周期（天数）
		/**
		 * The one numeric field: the seconds myReceiver counts down, passed to getDateStr as a
		 * string.
		 */
		public long remainTime;// 剩余时间（秒）
		public String price;// 价格
		
	}

	public class FinancingProduct {
		public String productId;// 理财产品Id
		public String rate;// 利率
		public String billName;// 产品名称
		public String productDays;// 理财周期（天数）
		public String remainDays;// 剩余时间（天数）
		public String bidTimes;// 出价次数
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume refreshes the products and the countdown each time the tab
		// comes back into view.
		GetFirstShow();
		// A logged-in user, marked by a non-null MyApplication.userInfo, no longer sees the login
		// button.
		if(MyApplication.userInfo!=null){
			btnRight.setVisibility(View.GONE);
		}else{
			btnRight.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		Intent intent=new Intent();    
     	intent.setAction("com.fentadex.industrialpay.TimerService");    
     	stopService(intent);
     	// Unregistering here matches registerReceiver in initComponent, so the receiver is no
     	// longer registered once the activity is gone.
     	this.unregisterReceiver(myReceiver);
		super.onDestroy();
	}
	
}
