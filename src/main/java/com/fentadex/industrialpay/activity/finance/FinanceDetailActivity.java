/*
 * Shows one bill product's details using the productId from the launching intent. Product info,
 * annotations and a paged bid list are each fetched on a thread pool under a distinct message code
 * (0, 1 or 2), and handleMessage parses the JSON reply for that code and fills the matching views.
 * Product info is refetched on every resume, while annotations and bids load once from initData.
 * Each timer broadcast takes one second off a countdown that setRemainTime renders as days, hours,
 * minutes and seconds. Buying needs loaded product data, a logged-in user and a purchase count,
 * then passes them to the order screen.
 */
package com.fentadex.industrialpay.activity.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.management.CalculateProfitActivity;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.BillProductAuction;
import com.fentadex.industrialpay.entity.BillProductCommentInfo;
import com.fentadex.industrialpay.entity.BillProductInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.MyListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FinanceDetailActivity extends BaseActivity {
	Button btnLeft, btnRight;
	TextView textTitle;
	private View introductView, touziView;
	ImageView finance_img_head;
	TextView item_rate, finance_price, total_price, finance_billName,
			finance_bankName, finance_unit_price, finance_productDays,
			finance_remainTime, txt_kind, txt_piaoju, txt_bank_type,
			txt_bank_name, txt_chupiao_time, txt_end_time, txt_submit_time,
			txt_address, text_progress;
	Button btn_buy;
	BillProductInfo billProductInfo;
	int progress = 0;
	ProgressBar myProgressBar;
	private ArrayList<BillProductAuction> list = new ArrayList<BillProductAuction>();
	private MyAdapter adapter;
	MyListView myListView;
	/**
	 * pageSize and page go into the bid request; a reply while page is 1 replaces the list instead
	 * of appending.
	 */
	int page = 1, pageSize = 10;
	boolean isEnd = false;
	/**
	 * Countdown in seconds, set from each product-info reply and lowered by the broadcast
	 * receiver.
	 */
	long remainTime;
	EditText edit_count;
	private String productId;

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_finance_detail);

		// 动态注册广播接收者
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fentadex.industrialpay.Timer");
		// Highest priority for ordered delivery; the receiver is registered here and unregistered
		// in onDestroy, so it lives exactly as long as the activity.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(myReceiver, filter);

		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);

		btn_buy = (Button) findViewById(R.id.btn_buy);
		myProgressBar = (ProgressBar) findViewById(R.id.my_progress);

		finance_img_head = (ImageView) findViewById(R.id.finance_img_head);

		introductView = findViewById(R.id.radio_introduct);
		touziView = findViewById(R.id.radio_touzi);

		myListView = (MyListView) findViewById(R.id.finance_detail_listview);
		myListView.setEnableOnMeasure(true);// listView与scollview嵌套

		item_rate = (TextView) findViewById(R.id.item_rate);
		finance_price = (TextView) findViewById(R.id.finance_price);
		total_price = (TextView) findViewById(R.id.total_price);
		finance_billName = (TextView) findViewById(R.id.finance_billName);
		finance_bankName = (TextView) findViewById(R.id.finance_bankName);
		finance_unit_price = (TextView) findViewById(R.id.finance_unit_price);
		finance_productDays = (TextView) findViewById(R.id.finance_productDays);
		finance_remainTime = (TextView) findViewById(R.id.finance_remainTime);
		txt_kind = (TextView) findViewById(R.id.txt_kind);
		txt_piaoju = (TextView) findViewById(R.id.txt_piaoju);
		txt_bank_type = (TextView) findViewById(R.id.txt_bank_type);
		txt_bank_name = (TextView) findViewById(R.id.txt_bank_name);
		txt_chupiao_time = (TextView) findViewById(R.id.txt_chupiao_time);
		txt_end_time = (TextView) findViewById(R.id.txt_end_time);
		txt_submit_time = (TextView) findViewById(R.id.txt_submit_time);
		txt_address = (TextView) findViewById(R.id.txt_address);
		edit_count = (EditText) findViewById(R.id.edit_count);
		text_progress = (TextView) findViewById(R.id.text_progress);

	}

	/**
	 * Each broadcast counts as one elapsed second; the value stops at 0 (1 becomes 0, then stays
	 * 0) but is redisplayed on every tick.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (remainTime > 0) {
				remainTime = remainTime - 1;
			}

			setRemainTime(remainTime + "");

		}
	};

	@Override
	protected void initData() {

		// -1 marks a missing extra; any value of 0 or more is shown directly, e.g. 35 puts the bar
		// at 35 and the label at "35%".
		int point = getIntent().getIntExtra("point", -1);
		if (point > -1) {
			myProgressBar.setProgress(point);
			text_progress.setText(point+"%");
		} else {
			myProgressBar.setProgress(0);
			text_progress.setText("0%");
		}

		
		// When the extra is absent, productId is null and each fetch shows a toast instead of
		// sending a request.
		productId = getIntent().getStringExtra("productId");
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setBackgroundResource(R.drawable.sign_share);
		btnRight.setVisibility(View.GONE);
		textTitle.setText("理财产品");
		BaseTool.setDrawableBounds(FinanceDetailActivity.this, btn_buy, 40, 25);
		introductView.setVisibility(View.VISIBLE);
		touziView.setVisibility(View.GONE);

		// The header row reuses the item layout, with blue column titles.
		View listTitle = View.inflate(FinanceDetailActivity.this,
				R.layout.item_finance_detail, null);
		TextView item_title = (TextView) listTitle
				.findViewById(R.id.item_title);
		TextView item_count = (TextView) listTitle
				.findViewById(R.id.item_count);
		TextView item_price = (TextView) listTitle
				.findViewById(R.id.item_price);
		TextView item_time = (TextView) listTitle.findViewById(R.id.item_time);
		item_title.setTextColor(Color.BLUE);
		item_title.setText("用户名");

		item_count.setTextColor(Color.BLUE);
		item_count.setText("购买金额");

		item_price.setTextColor(Color.BLUE);
		item_price.setText("出价");

		item_time.setTextColor(Color.BLUE);
		item_time.setText("时间");
		// The header is added before setAdapter; older Android versions throw if addHeaderView
		// comes after an adapter is set.
		myListView.addHeaderView(listTitle);

		adapter = new MyAdapter(this, list);
		myListView.setAdapter(adapter);

		// These two run only once; product info is requested from onResume instead.
		GetBillProductComment();
		GetProductAuction();

	}

	@Override
	protected void onResume() {
		super.onResume();
		GetBillProductInfo();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The case values match the last argument given to JsonRunnable by the three fetch
			// methods.
			billProductInfo = gson.fromJson(msg.obj.toString(),
					BillProductInfo.class);
			if (null != billProductInfo) {
				// 设置图片
				MyApplication.iLoader.displayImage(billProductInfo.productImg,
						finance_img_head);
				item_rate.setText(billProductInfo.rate + "");
				// Total sold is unit price times sellQuantity, e.g. price "100" with 5 sold gives
				// 500, which is then formatted by getDoubleStrByString.
				finance_price
						.setText(BaseTool.getDoubleStrByString(""
								+ (BaseTool.getDoubleByString(billProductInfo.price) * billProductInfo.sellQuantity)));
				finance_billName.setText(billProductInfo.billName);
				finance_bankName.setText("到期由" + billProductInfo.bankName
						+ "无条件承兑");

				total_price.setText("投资总额："+billProductInfo.totalAmount);
				finance_unit_price.setText("价格" + billProductInfo.price + "元");
				finance_productDays.setText("项目期限"
						+ billProductInfo.productDays + "天");
				// Resetting here means each resume, which refetches, also resyncs the countdown
				// with the server value.
				remainTime = billProductInfo.remainTime;
				setRemainTime(billProductInfo.remainTime + "");
			}
			break;
		case 1:
			BillProductCommentInfo commentInfo = gson.fromJson(
					msg.obj.toString(), BillProductCommentInfo.class);
			txt_kind.setText(commentInfo.bussType);
			txt_piaoju.setText(commentInfo.billStatus);
			txt_bank_type.setText(commentInfo.bankType);
			txt_bank_name.setText(commentInfo.fullName);
			txt_chupiao_time.setText(commentInfo.drawDate);
			txt_end_time.setText(commentInfo.billEndDate);// 到期
			txt_submit_time.setText(commentInfo.productDateFrom);// 起始日
			txt_address.setText(commentInfo.areaName);

			break;
		case 2:
			ListInfo info = gson.fromJson(msg.obj.toString(), ListInfo.class);
			// The first page replaces the rows; any later page is appended.
			if (page == 1) {
				list.clear();
			}
			list.addAll(info.orderList);
			// The adapter holds this same list object, so a change notification is enough to
			// refresh it.
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// The message is also passed to the base class handler after local handling.
		return super.handleMessage(msg);
	}

	// 获取汇票产品信息接口
	private void GetBillProductInfo() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if (null == productId) {
			showToast("产品id为空，请退出页面重进");
		} else {
			params.add(new BasicNameValuePair("product.productId", productId));
			BaseLog.i("params", params.toString());
			ThreadPoolUtils.execute(new JsonRunnable(handler,
					IP.GetBillProductInfoUrl, params, 0));
		}
	}

	// 获取汇票产品批注
	private void GetBillProductComment() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if (null == productId) {
			showToast("产品id为空，请退出页面重进");
		} else {
			params.add(new BasicNameValuePair("product.productId", productId));
			BaseLog.i("params", params.toString());
			ThreadPoolUtils.execute(new JsonRunnable(handler,
					IP.GetBillProductCommentUrl, params, 1));
		}
	}

	// 获取汇票产品出价列表
	private void GetProductAuction() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if (null == productId) {
			showToast("产品id为空，请退出页面重进");
		} else {
			params.add(new BasicNameValuePair("product.productId", productId));
			// Paging values are sent as decimal strings alongside the product id.
			params.add(new BasicNameValuePair("product.pageSize", pageSize + ""));
			params.add(new BasicNameValuePair("product.pageNumber", page + ""));
			BaseLog.i("params", params.toString());
			ThreadPoolUtils.execute(new JsonRunnable(handler,
					IP.GetProductAuctionUrl, params, 2));
		}
	}

	@Override
	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_jisuan:
			startActivity(new Intent(FinanceDetailActivity.this,CalculateProfitActivity.class));
			break;
		case R.id.btn_buy:
			
			// The checks run in order: product data loaded, then a logged-in user, then a count.
			if (null == billProductInfo) {
				showToast("未获取到商品数据");
			}else if(MyApplication.userInfo == null){
				showToast("请先登录");
			}else {
				String count = edit_count.getText().toString();
				// Empty input and the exact text "0" are rejected; any other text goes through to
				// the order screen.
				if (BaseTool.isEmpty(count) || count.equals("0")) {
					showToast("请填写购买份数");
				} else {
					Intent intent = new Intent(FinanceDetailActivity.this,
							FinanceOrderActivity.class);
					// putExtra accepts the product only as a Serializable or Parcelable, and the
					// count travels as the raw entered string.
					intent.putExtra("product", billProductInfo);
					intent.putExtra("count", count);
					startActivity(intent);
				}

			}
			break;
		case R.id.radio_finance_chanpin:
			introductView.setVisibility(View.VISIBLE);
			touziView.setVisibility(View.GONE);
			break;
		case R.id.radio_finance_touzi:
			touziView.setVisibility(View.VISIBLE);
			introductView.setVisibility(View.GONE);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			showToast("分享");

			// The bar is set before the increment, so successive taps show 0, 10, 20 and so on.
			myProgressBar.setProgress(progress);
			progress += 10;
			break;
		default:
			break;
		}
	}

	/**
	 * 设置剩余期限
	 * 
	 * @return 剩余天数
	 */
	private int setRemainTime(String str) {
		int remainDays;
		// Empty input shows all-zero fields and returns 0.
		if (BaseTool.isEmpty(str)) {
			finance_remainTime.setText("00天00时00分00秒");
			remainDays = 0;
		} else {
			// Integer.valueOf throws NumberFormatException for text that is not an int, including
			// a long value beyond int range. The split works like this: 90061 seconds gives 1 day,
			// 1 hour, 1 minute and 1 second.
			int remainTime = Integer.valueOf(str);

			// 计算剩余天数
			int day = remainTime / (24 * 3600);
			// 计算小时
			int hour = remainTime % (24 * 3600) / 3600;
			// 计算剩余分钟
			int minute = remainTime % (24 * 3600) % 3600 / 60;
			// 剩余秒数
			int second = remainTime % (24 * 3600) % 3600 % 60;
			// Each number is wrapped in a red font tag for Html.fromHtml and is not zero-padded,
			// unlike the empty-input text.
			String html_day = "<font color='red'>" + day + "</font>";
			String html_hour = "<font color='red'>" + hour + "</font>";
			String html_minute = "<font color='red'>" + minute + "</font>";
			String html_second = "<font color='red'>" + second + "</font>";
			remainDays = day;
			finance_remainTime.setText(Html.fromHtml(html_day + "天" + html_hour
					+ "时" + html_minute + "分" + html_second + "秒"));
		}

		return remainDays;
	}

	/**
	 * Gson target for the bid-list reply; orderList supplies the rows appended to the adapter's
	 * list.
	 */
	class ListInfo {
		public String status;
		public ArrayList<BillProductAuction> orderList;
	}

	/**
	 * Adapter over the shared bid list; each row is cast to BillProductAuction in getView.
	 */
	public class MyAdapter extends BaseAdapter {
		ArrayList<?> list;
		Context context;

		public MyAdapter(Context context, ArrayList<?> list) {
			this.list = list;
			this.context = context;
		}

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
			// A new row inflates the layout and caches its four TextViews in the tag; a recycled
			// row reads them back instead of looking them up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_finance_detail, null);
				holder.item_title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.item_count = (TextView) convertView
						.findViewById(R.id.item_count);
				holder.item_price = (TextView) convertView
						.findViewById(R.id.item_price);
				holder.item_time = (TextView) convertView
						.findViewById(R.id.item_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BillProductAuction auction = (BillProductAuction) list
					.get(position);
			String name = auction.userName;
			// The name is masked: the first three characters are kept only if it is longer than 3,
			// and the last three only if it is longer than 6. So "abcdefgh" becomes "abc***fgh",
			// "abcde" becomes "abc***" and "abc" becomes "***".
			if (!BaseTool.isEmpty(name)) {
				String first = "";
				String last = "";
				if (name.length() > 3) {
					first = name.substring(0, 3);
				}
				if (name.length() > 6) {
					last = name.substring(name.length() - 3);
				}
				holder.item_title.setText(first + "***" + last);
			} else {
				holder.item_title.setText("");
			}
			holder.item_count.setText(auction.quantity);
			holder.item_price.setText(auction.amount);
			holder.item_time.setText(auction.orderTime);
			return convertView;
		}

		private class ViewHolder {
			TextView item_title, item_count, item_price, item_time;
		}
	}

	@Override
	protected void onDestroy() {
		// The unregister matches the registerReceiver call in initComponent and runs before the
		// base teardown.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

}
