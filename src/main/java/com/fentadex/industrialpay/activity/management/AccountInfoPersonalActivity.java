/*
 * Shows the logged-in user's account page: a header with profile, balances and order counts sits
 * above a paged list of orders. The header is inflated on its own and attached to MyListView in
 * initData only when MyApplication.userInfo is set. onResume then sends two background
 * JsonRunnable requests whose replies reach handleMessage, tagged 0 for customer info and 1 for a
 * page of orders. The page and isEnd fields are shared: onResume resets them, onFoot advances the
 * page, and a short or failed reply sets isEnd. Header clicks open other activities, and the
 * avatar picker's result is drawn through setImage.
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

public class AccountInfoPersonalActivity extends BaseActivity implements
		MyListView.OnFootClickListener {

	Button btnLeft;
	Button btnRight;
	TextView textTitle;
	ImageView img_head;
	TextView account_num;
	TextView account_type;
	TextView account_name;
	TextView account_id_card;
	TextView account_bank_card;
	TextView account_Available;
	TextView account_earnings;
	TextView account_unavailable;
	TextView account_remaining;
	TextView weifukuan_1;
	TextView yifukuan_1;
	TextView weifukuan_2;
	TextView yifukuan_2;
	Button btn_top_up;
	Button btn_cash;
	Button newMsgBtn;
	Button editAccountBtn;

	/**
	 * Each panel wraps one of the four count texts; onClick opens MyTradingActivity from them, the
	 * first pair with select 2 and the second pair with select 4.
	 */
	LinearLayout linear_weifukuan_1;
	LinearLayout linear_yifukuan_1;
	LinearLayout linear_weifukuan_2;
	LinearLayout linear_yifukuan_2;

	/** 自定义的listview */
	MyListView myListView;
	/**
	 * Inflated from its own layout in initComponent, so its widgets are looked up through headview
	 * rather than the activity; it appears on screen only once added as the list header.
	 */
	View headview;
	/** 适配器 */
	MyAdapter adapter;

	/**
	 * 1-based page number sent as page.pageNumber; onResume sets it back to 1 and onFoot
	 * increments it before each further request.
	 */
	private int page = 1;
	private int pageSize = 5;
	/**
	 * Set once the last page has arrived or a request failed; while true, onFoot only shows the
	 * end-of-list toast.
	 */
	private boolean isEnd = false;
	/** 订单列表 */
	ArrayList<AccountListInfo> orders = new ArrayList<AccountListInfo>();

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_account_main);
		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);

		headview = LayoutInflater.from(this).inflate(
				R.layout.activity_account_personal, null);

		img_head = (ImageView) headview.findViewById(R.id.img_head);
		editAccountBtn = (Button) headview.findViewById(R.id.btn_edit_account);
		newMsgBtn = (Button) headview.findViewById(R.id.btn_new_msg);
		account_num = (TextView) headview.findViewById(R.id.account_num);
		account_type = (TextView) headview.findViewById(R.id.account_type);
		account_name = (TextView) headview.findViewById(R.id.account_name);
		account_id_card = (TextView) headview
				.findViewById(R.id.account_id_card);
		account_bank_card = (TextView) headview
				.findViewById(R.id.account_bank_card);
		account_Available = (TextView) headview
				.findViewById(R.id.account_Available);
		account_earnings = (TextView) headview
				.findViewById(R.id.account_earnings);
		account_unavailable = (TextView) headview
				.findViewById(R.id.account_unavailable);
		account_remaining = (TextView) headview
				.findViewById(R.id.account_remaining);
		btn_top_up = (Button) headview.findViewById(R.id.btn_top_up);
		btn_cash = (Button) headview.findViewById(R.id.btn_cash);

		weifukuan_1 = (TextView) headview.findViewById(R.id.weifukuan_1);
		yifukuan_1 = (TextView) headview.findViewById(R.id.yifukuan_1);
		weifukuan_2 = (TextView) headview.findViewById(R.id.weifukuan_2);
		yifukuan_2 = (TextView) headview.findViewById(R.id.yifukuan_2);

		linear_weifukuan_1 = (LinearLayout) headview
				.findViewById(R.id.linear_weifukuan_1);
		linear_yifukuan_1 = (LinearLayout) headview
				.findViewById(R.id.linear_yifukuan_1);
		linear_weifukuan_2 = (LinearLayout) headview
				.findViewById(R.id.linear_weifukuan_2);
		linear_yifukuan_2 = (LinearLayout) headview
				.findViewById(R.id.linear_yifukuan_2);

		myListView = (MyListView) findViewById(R.id.account_mylistview);

	}

	@Override
	protected void initData() {
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setText("更换账号");
		textTitle.setText("账户信息");
		BaseTool.setDrawableBounds(this, editAccountBtn, 20, 20);
		BaseTool.setDrawableBounds(this, newMsgBtn, 20, 20);
		BaseTool.setDrawableBounds(this, btn_top_up, 30, 30);
		BaseTool.setDrawableBounds(this, btn_cash, 30, 30);
		// Logged out, the activity only toasts: no header and no adapter are set, which also keeps
		// onResume from sending any request.
		if (MyApplication.userInfo == null) {
			showToast("请先登录");
		} else {
			if (BaseTool.isEmpty(MyApplication.userInfo.realName)) {
				account_name.setText("姓名:无");
			} else {
				account_name.setText("姓名:" + MyApplication.userInfo.realName);
			}
			// Attached before setAdapter; the list is empty here and fills when the first-page
			// reply reaches handleMessage.
			myListView.addHeaderView(headview);
			myListView.setHeaderDividersEnabled(false);
			// The adapter keeps the orders list itself, so handleMessage changes that same list in
			// place and then calls notifyDataSetChanged; reassigning orders would leave the
			// adapter showing the old list.
			adapter = new MyAdapter(this, orders);
			myListView.setAdapter(adapter);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run again on every resume, so the screen picks up edits made in activities
		// started from here, its orders from the first page. A screen opened logged out has no
		// list and asks for nothing.
		if (MyApplication.userInfo != null && adapter != null) {
			page = 1;
			isEnd = false;
			ShowCustomerInfo();
			GetOrderListByPage();
		}
	}

	/**
	 * Masks numbers longer than 12 characters by keeping the first 4 and everything from index 12
	 * on, so 1234567890123456 becomes "1234 **** **** 3456". Numbers of 12 characters or fewer
	 * come back unchanged, and null or blank input gives the not-bound text.
	 */
	public String replaceBankCard(String bankCard) {
		if (bankCard != null && !bankCard.trim().equals("")) {
			if (bankCard.length() > 12) {
				String oneStr = bankCard.substring(0, 4);
				String fourStr = bankCard.substring(12);
				bankCard = oneStr + " **** **** " + fourStr;
			}
		} else {
			bankCard = "未绑定银行卡";
		}
		return bankCard;
	}

	/**
	 * Fills the header from one customer-info reply; a null reply leaves every view as it was.
	 * userType "0" and "1" pick the personal and enterprise labels, and any other value picks the
	 * other label. Each amount goes through BaseTool.BigDecimalDouble with 2 and is put on its own
	 * line with a yuan suffix. The avatar is reloaded from userHeadImage.
	 */
	private void setInfo(AccountInfo info) {
		if (info != null) {
			account_num.setText(info.loginId);
			if (info.userType.equals("0")) {
				account_type.setText("账户类型:个人用户");
			} else if (info.userType.equals("1")) {
				account_type.setText("账户类型:企业用户");
			} else {
				account_type.setText("账户类型:其他");
			}
			if (BaseTool.isEmpty(info.personalId)) {
				account_id_card.setText("身份证号码:无");
			} else {
				account_id_card.setText("身份证号码:" + info.personalId);
			}
			account_bank_card.setText("绑定银行卡:"
					+ replaceBankCard(info.payeeAccount));
			account_Available.setText("可用资金:\n"
					+ BaseTool.BigDecimalDouble(info.validCapital, 2) + "元");
			account_earnings.setText("累计收益:\n"
					+ BaseTool.BigDecimalDouble(info.income, 2) + "元");
			account_unavailable.setText("冻结资金:\n"
					+ BaseTool.BigDecimalDouble(info.freezeCapital, 2) + "元");
			account_remaining.setText("账户余额:\n"
					+ BaseTool.BigDecimalDouble(info.totalCapital, 2) + "元");
			// Appending "" turns each count into text; an int passed straight to setText would be
			// read as a string resource id.
			weifukuan_1.setText(info.payingFaCount + "");
			yifukuan_1.setText(info.payedFaCount + "");
			weifukuan_2.setText(info.payingBoCount + "");
			yifukuan_2.setText(info.payedBoCount + "");
			setImage(info.userHeadImage);
		}
	}

	/**
	 * Routes replies by msg.what: ERROR closes the footer and stops paging, 0 is customer info,
	 * and 1 is a page of orders. super.handleMessage runs after every branch.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case ERROR:
			myListView.onLoadFinal();
			isEnd = true;
			break;
		case 0:
			AccountInfo info = gson.fromJson(msg.obj.toString(),
					AccountInfo.class);
			setInfo(info);
			break;
		case 1:
			myListView.onLoadComplete();
			OrderList orderListJson = gson.fromJson(msg.obj.toString(),
					OrderList.class);
			if (orderListJson != null && orderListJson.orderList != null) {
				// The first page is cleared only when its reply arrives, so the old rows stay on
				// screen during a refresh; later pages are appended.
				if (page == 1) {
					orders.clear();
				}
				orders.addAll(orderListJson.orderList);
				// With pageSize 5, a reply of 3 rows sets isEnd and shows the final footer, while
				// a full reply of 5 leaves paging open for onFoot. A null body or a missing
				// orderList changes neither the list nor isEnd.
				if (orderListJson.orderList.size() < pageSize) {
					isEnd = true;
					myListView.onLoadFinal();
				} else {
					myListView.onLoadComplete();
				}
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			// A page that did not come (network error, offline, bad data) is asked for again.
			if (msg.arg1 == 1 && page > 1) page--;
			break;
		}

		return super.handleMessage(msg);
	}

	/** 根据用户id 显示用户信息 */
	private void ShowCustomerInfo() {
		// Needs MyApplication.userInfo to be non-null, which onResume checks; an empty userId
		// sends nothing. The final 0 is the what that handleMessage's customer-info branch
		// matches.
		if (!BaseTool.isEmpty(MyApplication.userInfo.userId)) {
			final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("customer.userId",
					MyApplication.userInfo.userId));
			ThreadPoolUtils.execute(new JsonRunnable(handler,
					IP.ShowCustomerInfoUrl, params, 0));
		}
	}

	/** 根据用户id 分页获取订单列表 */
	private void GetOrderListByPage() {
		// Sends whatever page holds now, so onFoot increments it before calling; the reply comes
		// back tagged 1. A progress dialog is shown for the request.
		if (!BaseTool.isEmpty(MyApplication.userInfo.userId)) {
			showProgressDialog("请稍后");
			final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("page.userId",
					MyApplication.userInfo.userId));
			params.add(new BasicNameValuePair("page.pageNumber", page + ""));
			params.add(new BasicNameValuePair("page.pageSize", pageSize + ""));
			ThreadPoolUtils.execute(new JsonRunnable(handler,
					IP.GetOrderListByPageUrl, params, 1));
		}
	}

	@Override
	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		// All header buttons and panels report to onClick below, while footer taps on the list go
		// to onFoot.
		myListView.setOnFootClickListener(this);
		editAccountBtn.setOnClickListener(this);
		newMsgBtn.setOnClickListener(this);
		btn_top_up.setOnClickListener(this);
		btn_cash.setOnClickListener(this);
		img_head.setOnClickListener(this);
		linear_weifukuan_1.setOnClickListener(this);
		linear_yifukuan_1.setOnClickListener(this);
		linear_weifukuan_2.setOnClickListener(this);
		linear_yifukuan_2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_edit_account:
			startActivity(new Intent(this, RegisteredInfoActivity.class));
			break;
		// 10001 is the request code onActivityResult checks for the new avatar path.
		case R.id.img_head:
			startActivityForResult(new Intent(this,
					UpLoadHeadImageActivity.class), 10001);
			break;
		case R.id.btn_new_msg:
			startActivity(new Intent(this, MessageCenterActivity.class)
					.putExtra("isFinish", true));
			break;
		case R.id.btn_top_up:
			intent = new Intent(this, AccountTopUpActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_cash:
			startActivity(new Intent(this, TiXianActivity.class));
			break;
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
		// Opens the login screen without finishing this one; if this screen was opened logged in,
		// onResume reloads both requests with whatever MyApplication.userInfo then holds.
		case R.id.btn_title_right:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for request 10001 is handled. The returned imagePath is shown at once
		// through setImage, ahead of the next customer-info reply, which sets the avatar again
		// from userHeadImage.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10001:
				String imagePath = data.getStringExtra("imagePath");
				setImage(imagePath);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Binds each order to an item_account row. The list is typed loosely, but getView casts every
	 * element to AccountListInfo, so it must hold only those; item ids are simply positions.
	 */
	public class MyAdapter extends BaseAdapter {
		Context context;
		ArrayList<?> list;

		public MyAdapter(Context context, ArrayList<?> list) {
			this.list = list;
			Log.i("list", list.size() + "");
			this.context = context;
		}

		/**
		 * Swapping the list does not refresh the view by itself; notifyDataSetChanged has to
		 * follow.
		 */
		public void setList(ArrayList<?> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_account, null);

				holder.item_order_no = (TextView) convertView
						.findViewById(R.id.item_order_no);
				holder.item_trading_type = (TextView) convertView
						.findViewById(R.id.item_trading_type);
				holder.item_order_money = (TextView) convertView
						.findViewById(R.id.item_order_money);
				holder.item_order_time = (TextView) convertView
						.findViewById(R.id.item_order_time);
				holder.item_order_state = (TextView) convertView
						.findViewById(R.id.item_order_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AccountListInfo row = (AccountListInfo) list.get(position);
			holder.item_order_no.setText("订单编号" + row.orderNo);
			holder.item_trading_type.setText("交易类型:" + row.orderType);
			holder.item_order_money.setText("订单金额:" + row.orderAmount);
			holder.item_order_time.setText("下单日期" + row.orderTime);
			holder.item_order_state.setText(row.orderState);
			return convertView;
		}

		private class ViewHolder {
			TextView item_order_no;
			TextView item_trading_type;
			TextView item_order_money;
			TextView item_order_time;
			TextView item_order_state;
		}
	}

	/**
	 * Gson target for the order-page reply; the JSON has to carry the rows in an array named
	 * orderList, or handleMessage skips the reply.
	 */
	private class OrderList {
		ArrayList<AccountListInfo> orderList;
	}

	/**
	 * Called on a footer tap. At the end of the list it resets the footer and toasts; otherwise it
	 * asks for the next page, for example page 2 after a full first page of 5 rows.
	 */
	@Override
	public void onFoot() {
		if (isEnd) {
			myListView.onLoadFinal();
			showToast("已到最后页");
		} else {
			page++;
			GetOrderListByPage();
		}
	}

	/**
	 * Loads the avatar with the shared image loader. On success it reads the bitmap back from
	 * img_head's drawable rather than using the callback's Bitmap, then swaps in
	 * BaseTool.getRoundedCornerBitmap's result. Start, failure and cancel leave the current image
	 * in place.
	 */
	private void setImage(String path) {
		MyApplication.iLoader.displayImage(path, img_head,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						Bitmap bitmap = ((BitmapDrawable) img_head
								.getDrawable()).getBitmap();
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

}
