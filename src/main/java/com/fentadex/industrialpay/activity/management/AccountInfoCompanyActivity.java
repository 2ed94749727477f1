/*
 * Shows a company account screen: a header block with the account's details, balances and
 * per-group counts, above a paged list of the account's orders. On each resume two background
 * requests go out through the thread pool with the shared handler. Their replies come back to
 * handleMessage, which fills the header from an AccountInfo reply (code 0) or adds an order page
 * to the list (code 1). page, isEnd and the orders list are shared by onResume, onFoot and
 * handleMessage, and together they decide which page is asked for next. Clicks on the header open
 * other screens, and the head image chosen in one of them comes back through onActivityResult.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.chengxian.ChengXianPiaoJuActivity;
import com.fentadex.industrialpay.activity.chengxian.ChengXianXianJinActivity;
import com.fentadex.industrialpay.activity.login.LoginActivity;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.AccountInfo;
import com.fentadex.industrialpay.entity.AccountListInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.MyListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The list's footer calls onFoot, which this activity handles to load the next page of orders.
 */
public class AccountInfoCompanyActivity extends BaseActivity implements MyListView.OnFootClickListener{
	Button btnLeft,btnRight;
	TextView textTitle;
	View headview;
	ImageView img_head;
	Button editAccountBtn,newMsgBtn;
	TextView account_num,account_type,account_company_name;
	TextView account_name;
	ImageView account_zizhi;
	TextView account_bank_card,account_Available,account_earnings;
	TextView account_unavailable,account_remaining,account_Available2;
	TextView account_unavailable2,account_total;
	//充值、提现、现金还款、票据还款
	LinearLayout btn_top_up,btn_cash,btn_xianjin,btn_piaoju;
	/**
	 * Holds the header view as its first row, with the order rows below it.
	 */
	MyListView myListView;
	MyAdapter adapter;
	/**
	 * Page number sent with the next order request. It starts at 1 and is reset to 1 on each
	 * resume. onFoot raises it before a request, and a failed order reply lowers it again.
	 */
	private int page=1;
	/**
	 * Rows asked for per page. A reply shorter than this marks the last page.
	 */
	private int pageSize = 5;
	/**
	 * Set once a short page arrives. After that, onFoot shows a toast instead of sending a
	 * request, until the next resume clears it.
	 */
	private boolean isEnd=false;
	
	TextView weifukuan_1,yifukuan_1,weifukuan_2,yifukuan_2;//标识
	TextView weishoupiao_3,yishoupiao_3,weifukuan_3,yifukuan_3;
	LinearLayout linear_weishoupiao_3,linear_yishoupiao_3,linear_weifukuan_3,linear_yifukuan_3;
	LinearLayout linear_weifukuan_1,linear_yifukuan_1,linear_weifukuan_2,linear_yifukuan_2;
	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_account_main);
		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);
		// The header is inflated with no parent, and every header widget is looked up in it rather
		// than in the activity, because it is attached later as a list header.
		headview = LayoutInflater.from(this).inflate(R.layout.activity_account_company, null);
		img_head = (ImageView) headview.findViewById(R.id.img_head);
		editAccountBtn = (Button) headview.findViewById(R.id.btn_edit_account);
		newMsgBtn = (Button) headview.findViewById(R.id.btn_new_msg);
		account_num = (TextView) headview.findViewById(R.id.account_num);
		account_type = (TextView) headview.findViewById(R.id.account_type);
		account_name = (TextView) headview.findViewById(R.id.account_name);
		account_zizhi = (ImageView) headview.findViewById(R.id.account_zizhi);
		account_company_name = (TextView) headview.findViewById(R.id.account_company_name);
		account_bank_card = (TextView) headview.findViewById(R.id.account_bank_card);
		account_Available = (TextView) headview.findViewById(R.id.account_Available);
		account_earnings = (TextView) headview.findViewById(R.id.account_earnings);
		account_unavailable = (TextView) headview.findViewById(R.id.account_unavailable);
		account_remaining = (TextView) headview.findViewById(R.id.account_remaining);
		account_Available2 = (TextView) headview.findViewById(R.id.account_Available2);
		account_unavailable2 = (TextView) headview.findViewById(R.id.account_unavailable2);
		account_total = (TextView) headview.findViewById(R.id.account_total);
		btn_top_up = (LinearLayout) headview.findViewById(R.id.btn_top_up);
		btn_cash = (LinearLayout) headview.findViewById(R.id.btn_cash);
		btn_xianjin = (LinearLayout) headview.findViewById(R.id.btn_xianjin);
		btn_piaoju = (LinearLayout) headview.findViewById(R.id.btn_piaoju);
		//标识
		weifukuan_1 = (TextView) headview.findViewById(R.id.weifukuan_1);
		yifukuan_1 = (TextView) headview.findViewById(R.id.yifukuan_1);
		weifukuan_2 = (TextView) headview.findViewById(R.id.weifukuan_2);
		yifukuan_2 = (TextView) headview.findViewById(R.id.yifukuan_2);
		weishoupiao_3 = (TextView) headview.findViewById(R.id.weishoupiao_3);
		yishoupiao_3 = (TextView) headview.findViewById(R.id.yishoupiao_3);
		weifukuan_3 = (TextView) headview.findViewById(R.id.weifukuan_3);
		yifukuan_3 = (TextView) headview.findViewById(R.id.yifukuan_3);
		linear_weishoupiao_3 = (LinearLayout) headview.findViewById(R.id.linear_weishoupiao_3);
		linear_yishoupiao_3 = (LinearLayout) headview.findViewById(R.id.linear_yishoupiao_3);
		linear_weifukuan_3 = (LinearLayout) headview.findViewById(R.id.linear_weifukuan_3);
		linear_yifukuan_3 = (LinearLayout) headview.findViewById(R.id.linear_yifukuan_3);
		linear_weifukuan_1 = (LinearLayout) headview.findViewById(R.id.linear_weifukuan_1);
		linear_yifukuan_1 = (LinearLayout) headview.findViewById(R.id.linear_yifukuan_1);
		linear_weifukuan_2 = (LinearLayout) headview.findViewById(R.id.linear_weifukuan_2);
		linear_yifukuan_2 = (LinearLayout) headview.findViewById(R.id.linear_yifukuan_2);
		myListView = (MyListView)findViewById(R.id.account_mylistview);
	}

	@Override
	protected void initData() {
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setText("更换账号");
		textTitle.setText("账户信息");
		BaseTool.setDrawableBounds(this, editAccountBtn, 20, 20);
		BaseTool.setDrawableBounds(this, newMsgBtn, 20, 20);
		// With no logged-in user the header is never attached and no adapter is created, so
		// onResume skips both requests.
		if(MyApplication.userInfo==null){
			showToast("请先登录");
		}else{
			account_company_name.setText("公司名称:"+MyApplication.userInfo.realName);
			// The header is added before setAdapter, the order older ListView versions require for
			// header views.
			myListView.addHeaderView(headview);//添加头控件
			myListView.setHeaderDividersEnabled(false);//去掉分割线
			// The adapter keeps the same orders list object, so the clear and addAll in
			// handleMessage show up after notifyDataSetChanged with no setList call.
			adapter = new MyAdapter(this, orders);
			myListView.setAdapter(adapter);
		}
	}

	@Override
	protected void onResume() {
		// Both requests run on every resume, so the account figures and the order list reload
		// from the first page after returning from any screen opened here. A screen opened
		// logged out has no list and asks for nothing.
		super.onResume();
		if (MyApplication.userInfo != null && adapter != null) {
			page = 1;
			isEnd = false;
			ShowCustomerInfo();
			GetOrderListByPage();
		}
	}
	// 卡号超过12位时只显示前4位和第13位之后的部分
	public String replaceBankCard(String cardNum) {
		String bankCard = cardNum;
		if (cardNum == null || cardNum.trim().equals("")) {
			return "未绑定银行卡";
		}
		// Example: "6222020200123456" (16 characters) becomes "6222" + " **** **** " + "3456". A
		// 19-character number keeps its last 7 characters, and a number of 12 or fewer characters
		// is returned unmasked.
		if (cardNum.length() > 12) {
			String oneStr = cardNum.substring(0, 4);
			String fourStr = cardNum.substring(12);
			bankCard = oneStr + " **** **** " + fourStr;
		}
		return bankCard;
	}
	/**
	 * A null reply leaves the header as it was.
	 */
	private void setInfo(AccountInfo info){
		if(info!=null){
			account_num.setText(info.loginId);
			// Only the codes "0" and "1" get a named type, and any other value falls to the "其他"
			// label.
			if (info.userType.equals("0")) {
				account_type.setText("账户类型:个人用户");
			} else if (info.userType.equals("1")) {
				account_type.setText("账户类型:企业用户");
			} else {
				account_type.setText("账户类型:其他");
			}
			if (BaseTool.isEmpty(info.juristic)) {
				account_name.setText("法人代表:无");
			} else {
				account_name.setText("法人代表:" + info.juristic);
			}
			// The qualification icon is set to the same image whatever the reply holds.
			account_zizhi.setBackgroundResource(R.drawable.sign_licai_yes);
			account_bank_card.setText("绑定银行卡:"+replaceBankCard(info.payeeAccount));
			// 账户余额以及其他
			account_Available.setText("可用资金:\n"
					+ BaseTool.BigDecimalDouble(info.validCapital, 2) + "元");
			account_earnings.setText("累计收益:\n"
					+ BaseTool.BigDecimalDouble(info.income, 2) + "元");
			account_unavailable.setText("冻结资金:\n"
					+ BaseTool.BigDecimalDouble(info.freezeCapital, 2) + "元");
			account_remaining.setText("账户余额:\n"
					+ BaseTool.BigDecimalDouble(info.totalCapital, 2) + "元");
			// The bill figures are fixed texts showing 0 and are not taken from the reply.
			account_Available2.setText("可用票据:\n0张");
			account_unavailable2.setText("冻结票据:\n0张");
			account_total.setText("票据总额:\n0张");
			
			
			//显示
			weifukuan_1.setText(info.payingFaCount+"");
			yifukuan_1.setText(info.payedFaCount+"");
			weifukuan_2.setText(info.payingBoCount+"");
			yifukuan_2.setText(info.payedBoCount+"");
			weishoupiao_3.setText(info.payingPmtPCount+"");
			yishoupiao_3.setText(info.payedPmtPCount+"");
			weifukuan_3.setText(info.payingPmtMCount+"");
			yifukuan_3.setText(info.payedPmtMCount+"");

			// The head image loads from the URL in the reply, so it replaces any image picked
			// earlier once the account info returns again.
			setImage(info.userHeadImage);
		}
	}
	/**
	 * Runs for both request types and for failures. The footer's loading state is ended first so
	 * that no path leaves it spinning.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		myListView.onLoadComplete();
		switch (msg.what) {
		case 0:
			//盛放所有的账户信息
			AccountInfo info = gson.fromJson(msg.obj.toString(), AccountInfo.class);
			setInfo(info);
			break;
		case 1:	
			myListView.onLoadComplete();
			OrderList orderList = gson.fromJson(msg.obj.toString(), OrderList.class);
			// A reply with no orderList field leaves the rows, page and isEnd as they were.
			if (orderList == null || orderList.orderList == null) {
				return super.handleMessage(msg);
			}
			// Page 1 replaces the rows, so a resume shows a fresh list. Later pages are added
			// after the existing rows.
			if (page == 1) {
				orders.clear();
			}
			orders.addAll(orderList.orderList);
			// Example with pageSize 5: a reply of 3 rows sets isEnd, and the next footer click
			// only shows a toast. A full reply of 5 allows another request, and if that one
			// returns 0 rows it ends the paging.
			if (orderList.orderList.size() < pageSize) {
				isEnd = true;
				myListView.onLoadFinal();
			} else {
				myListView.onLoadComplete();
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			myListView.onLoadComplete();
			// An order page that did not come (server or network error, bad data) is asked for
			// again.
			if (msg.arg1 == 1 && page > 1) page--;
			break;
		}
		return super.handleMessage(msg);
	}
	// 根据客户Id请求数据
	private void ShowCustomerInfo() {
		// With no user id the account request is skipped and the header keeps its previous texts.
		if (BaseTool.isEmpty(MyApplication.userInfo.userId)) {
			return;
		}
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("customer.userId",
				MyApplication.userInfo.userId));
		ThreadPoolUtils.execute(new JsonRunnable(handler,
				IP.ShowCustomerInfoUrl, valuePairs, 0));
	}

	// 订单活动列表
	ArrayList<AccountListInfo> orders = new ArrayList<AccountListInfo>();

	/**
	 * The progress dialog is opened here for every page request, including those sent from onFoot.
	 */
	private void GetOrderListByPage() {
		showProgressDialog("请稍后");
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// Uses the current page value, so the caller must set page before calling.
		valuePairs.add(new BasicNameValuePair("page.userId",MyApplication.userInfo.userId));
		valuePairs.add(new BasicNameValuePair("page.pageNumber",String.valueOf(page)));
		valuePairs.add(new BasicNameValuePair("page.pageSize",String.valueOf(pageSize)));
		ThreadPoolUtils.execute(new JsonRunnable(handler,IP.GetOrderListByPageUrl, valuePairs, 1));
	}

	@Override
	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		myListView.setOnFootClickListener(this);
		editAccountBtn.setOnClickListener(this);
		newMsgBtn.setOnClickListener(this);
		btn_top_up.setOnClickListener(this);
		btn_cash.setOnClickListener(this);
		btn_xianjin.setOnClickListener(this);
		btn_piaoju.setOnClickListener(this);
		img_head.setOnClickListener(this);
		
		linear_weishoupiao_3.setOnClickListener(this);
		linear_yishoupiao_3.setOnClickListener(this);
		linear_weifukuan_3.setOnClickListener(this);
		linear_yifukuan_3.setOnClickListener(this);
		linear_weifukuan_1.setOnClickListener(this);
		linear_yifukuan_1.setOnClickListener(this);
		linear_weifukuan_2.setOnClickListener(this);
		linear_yifukuan_2.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Each case opens a screen, and since onResume reloads both requests, the figures refresh
		// when the user comes back.
		case R.id.btn_edit_account://修改账户信息
			startActivity(new Intent(this, RegisteredCpyInfoActivity.class));
			break;
		case R.id.img_head:
			// Request code 10001 is the one onActivityResult checks to pick up the new head image
			// path.
			startActivityForResult(new Intent(this, UpLoadHeadImageActivity.class),10001);
			break;
		case R.id.btn_new_msg://消息中心
			startActivity(new Intent(this, MessageCenterActivity.class).putExtra("isFinish", true));
			break;
		case R.id.btn_top_up://充值
			intent = new Intent(this, AccountTopUpActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_cash://提现
			startActivity(new Intent(this, TiXianActivity.class));
			break;
		case R.id.btn_xianjin://现金还款
			startActivity(new Intent(this, ChengXianXianJinActivity.class));
			break;
		case R.id.btn_piaoju://票据还款
			startActivity(new Intent(this, ChengXianPiaoJuActivity.class));
			break;
		// All four rows of the third group open the same screen with select 1, whatever their paid
		// or unpaid state.
		case R.id.linear_weishoupiao_3:
			intent = new Intent(this, MyTradingActivity.class);
			intent.putExtra("select", 1);
			startActivity(intent);
			break;
		case R.id.linear_yishoupiao_3:
			intent = new Intent(this, MyTradingActivity.class);
			intent.putExtra("select", 1);
			startActivity(intent);
			break;
		case R.id.linear_weifukuan_3:
			intent = new Intent(this, MyTradingActivity.class);
			intent.putExtra("select", 1);
			startActivity(intent);
			break;
		case R.id.linear_yifukuan_3:
			intent = new Intent(this, MyTradingActivity.class);
			intent.putExtra("select", 1);
			startActivity(intent);
			break;
		// The first group's two rows send select 2, and the second group's rows below send select
		// 4.
		case R.id.linear_weifukuan_1:
			intent = new Intent(this, MyTradingActivity.class);
			intent.putExtra("select", 2);
			startActivity(intent);
			break;
		case R.id.linear_yifukuan_1:
			intent = new Intent(this, MyTradingActivity.class);
			intent.putExtra("select", 2);
			startActivity(intent);
			break;
		case R.id.linear_weifukuan_2:
			intent = new Intent(this, MyTradingActivity.class);
			intent.putExtra("select", 4);
			startActivity(intent);
			break;
		case R.id.linear_yifukuan_2:
			intent = new Intent(this, MyTradingActivity.class);
			intent.putExtra("select", 4);
			startActivity(intent);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		// Opens the login screen but does not finish this one.
		case R.id.btn_title_right:// 跳转到登录页面
			startActivity(new Intent(this, LoginActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only a successful result is acted on. Cancelled results still pass to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 10001:
				// The path returned by UpLoadHeadImageActivity goes through the same image loader
				// as the server URL in setInfo.
				String imagePath = data.getStringExtra("imagePath");
				setImage(imagePath);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The footer click is the only place page grows. The default case in handleMessage rolls it
	 * back if that page's reply fails.
	 */
	@Override
	public void onFoot() {
		if (isEnd) {
			myListView.onLoadFinal();
			showToast("已到最后页");
		} else {
			// page is raised before the request is built, because GetOrderListByPage reads the
			// field.
			page += 1;
			GetOrderListByPage();
		}
	}
	
	/**
	 * Maps one AccountListInfo to each row below the header. Every item is cast to
	 * AccountListInfo, so the list must hold only that type.
	 */
	public class MyAdapter extends BaseAdapter{

		ArrayList<?> list;
		Context context;
		
		public MyAdapter(Context context,ArrayList<?> list) {
			this.list = list;
			Log.i("list", list.size()+"");
			this.context = context;
		}
		public void setList(ArrayList<?> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			// The header is not counted here; ListView adds it to the total itself.
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The id is the row's position within the orders, with the header left out.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A recycled row reuses the ViewHolder stored in its tag, so the five lookups run only
			// when a row view is first inflated.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.item_account, null);
				holder.item_order_no=(TextView)convertView.findViewById(R.id.item_order_no);
				holder.item_trading_type=(TextView)convertView.findViewById(R.id.item_trading_type);
				holder.item_order_money=(TextView)convertView.findViewById(R.id.item_order_money);
				holder.item_order_time=(TextView)convertView.findViewById(R.id.item_order_time);
				holder.item_order_state=(TextView)convertView.findViewById(R.id.item_order_state);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			// Every text is set on each call, so a recycled row never keeps another order's
			// values.
			AccountListInfo accountListInfo = (AccountListInfo) list.get(position);
			holder.item_order_no.setText("订单编号"+accountListInfo.orderNo);
			holder.item_trading_type.setText("交易类型:"+accountListInfo.orderType);
			holder.item_order_money.setText("订单金额:"+accountListInfo.orderAmount);
			holder.item_order_time.setText("下单日期"+accountListInfo.orderTime);
			holder.item_order_state.setText(accountListInfo.orderState);
			return convertView;
		}
		
		private class ViewHolder{
			TextView item_order_no,item_trading_type,item_order_money,item_order_time,item_order_state;
		}
		
	}
	/**
	 * Loads the image into img_head through the shared image loader, then rounds its corners once
	 * loading completes.
	 */
	private void setImage(String imageUrl) {
		MyApplication.iLoader.displayImage(imageUrl, img_head, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				// The bitmap is read back from the ImageView's current drawable rather than from
				// the loader's callback argument, and a null bitmap leaves the image as displayed.
				Bitmap bitmap = ((BitmapDrawable) img_head.getDrawable()).getBitmap();
				if (bitmap != null) {
					bitmap = BaseTool.getRoundedCornerBitmap(bitmap);
					img_head.setImageBitmap(bitmap);
				}
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}
	/**
	 * Gson target for the code 1 reply. The field name has to match the JSON key that holds the
	 * page of orders.
	 */
	private class OrderList{
		ArrayList<AccountListInfo> orderList;
	}
}
