/*
 * Shows bill products of type 0 five at a time in a pull-to-refresh list and counts down each
 * product's remaining time. initData fetches the first page on a pool thread. handleMessage then
 * runs on the handler's thread, replaces the shared list's contents with the page that came back,
 * and sets isEnd, which controls paging. Scrolling near the end or tapping the footer raises page
 * by one, refreshing lowers it by one, and each sends a new request. A broadcast with the Timer
 * action makes the adapter lower every remainTime by one, and tapping a row opens
 * FinanceDetailActivity with its productId and sold percentage.
 */
package com.fentadex.industrialpay.activity.finance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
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

public class FinanceOneMonthActivity extends BaseActivity implements
		MyListView.OnRefreshListener, MyListView.OnFootClickListener {

	MyAdapter adapter;
	/**
	 * This is the same instance handed to the adapter in initData, so handleMessage's clear and
	 * addAll are what the rows show; it holds one page at a time.
	 */
	ArrayList<BillProductInfo> list = new ArrayList<BillProductInfo>();
	MyListView myListView;

	int pageSize = 5;
	/**
	 * One-based and sent as pageNumber; onFoot and the scroll path raise it, and onRefresh lowers
	 * it with a floor of 1.
	 */
	int page = 1;
	/**
	 * Set once a page comes back with fewer than pageSize items, for example 3 of 5, or on an
	 * ERROR reply; it stops further paging.
	 */
	boolean isEnd = false;
	/** A page asked for by a scroll is on its way; further scroll stops wait for its reply. */
	boolean isLoading = false;

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_my_trading_list);

		// Registered here and unregistered in onDestroy; priority Integer.MAX_VALUE puts this
		// receiver first when the Timer action is sent as an ordered broadcast.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fentadex.industrialpay.Timer");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(myReceiver, filter);
		myListView = (MyListView) findViewById(R.id.trading_mylistview);
	}

	@Override
	protected void initData() {

		// The adapter keeps the activity's list reference, not a copy, so later edits to list
		// reach the rows once notifyDataSetChanged runs.
		adapter = new MyAdapter(this, list);
		myListView.setAdapter(adapter);

		// Only the first request is sent here; its reply arrives in handleMessage with what 0.
		GetBillProductList();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Spinners and isLoading are reset before the switch, so any reply, whether success, ERROR
		// or another what, ends the pending load.
		myListView.onLoadComplete();
		myListView.onRefreshComplete();
		isLoading = false;
		switch (msg.what) {
		case ERROR:
			isEnd = true;
			myListView.onLoadFinal();
			break;
		case 0:
			BillProducts billProducts = gson.fromJson(msg.obj.toString(),
					BillProducts.class);
			// The new page replaces what was shown: after page 2 returns 5 items, the list holds
			// those 5, not 10.
			list.clear();
			// Only a short page ends paging; a full page of 5 leaves isEnd false, so the next
			// request may come back short or empty.
			if (billProducts.productList.size() < pageSize) {
				isEnd = true;
				myListView.onLoadFinal();
			} else {
				isEnd = false;
			}

			list.addAll(billProducts.productList);
			adapter.notifyDataSetChanged();
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Gson fills these fields from the reply's JSON keys of the same names; handleMessage reads
	 * only productList.
	 */
	class BillProducts{
		public String status;
		public String msg;
		public ArrayList<BillProductInfo> productList;
	}
	/**
	 * 获取列表
	 */
	private void GetBillProductList() {

		// Asks for product type 0 at the current page and size; the request runs on the pool, and
		// the reply is handled in handleMessage's case 0.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("productPage.productType", "0"));
		params.add(new BasicNameValuePair("productPage.pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("productPage.pageNumber", page + ""));
		BaseLog.i("params", params.toString());

		ThreadPoolUtils.execute(new JsonRunnable(handler,
				IP.GetBillProductListUrl, params,0));

	}

	@Override
	protected void registerListener() {
		myListView.setonRefreshListener(this);
		myListView.setOnFootClickListener(this);
		myListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// This fires when the last visible row is within two of the end; it follows
					// the same rules as onFoot, and waits while a page it asked for is coming.
					if (!isLoading && view.getLastVisiblePosition() >= view.getCount() - 2) {
						if (isEnd) {
							showToast("已到最后页");
							myListView.onLoadFinal();
						} else {
							isLoading = true;
							page++;
							GetBillProductList();
						}
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row i of list is reported at position i+1, so position 0 and positions past the
				// last row open nothing.
				int i = position - 1;
				if (i >= 0 && i < list.size()) {
					Intent intent = new Intent(FinanceOneMonthActivity.this, FinanceDetailActivity.class);
					// The sold percentage uses integer division, e.g. 37 sold of 120 gives
					// 3700/120 = 30; with totalQuantity 0 the division is skipped and no "point"
					// extra is sent.
					if (list.get(i).totalQuantity > 0) {
						int point = list.get(i).sellQuantity * 100
								/ list.get(i).totalQuantity;
						intent.putExtra("point", point);
					}
					intent.putExtra("productId",list.get(i).productId);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onFoot() {
		if (isEnd) {
			showToast("已到最后页");
			myListView.onLoadFinal();
		} else {
			// Moves to the next page; its reply replaces the rows with that page alone.
			page++;
			GetBillProductList();
		}

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Refresh steps back one page with a floor of 1, e.g. from page 3 it fetches page 2 and
		// from page 1 it reloads page 1; isEnd is cleared so paging can resume.
		isEnd = false;
		page--;
		if (page <= 1)
			page = 1;
		GetBillProductList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 禁用返回键
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 注册广播
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The countdown runs over the adapter's own list reference, which is the activity's
			// list unless setList replaced it.
			adapter.TimeUpdate();
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initComponent.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	/**
	 * 适配器
	 */
	public class MyAdapter extends BaseAdapter {
		ArrayList<BillProductInfo> list;
		Context context;
		ArrayList<Boolean> isExpands = new ArrayList<Boolean>();

		public MyAdapter(Context context, ArrayList<BillProductInfo> list) {
			this.list = list;
			this.context = context;
			isExpands.clear();
			for (int i = 0; i < list.size(); i++) {
				isExpands.add(false);
			}
		}

		/**
		 * 更新倒计时
		 */
		public void TimeUpdate() {
			// Each broadcast lowers every positive remainTime by one and stops at zero. The
			// countdown and the refresh are posted to the handler, so they run on its thread,
			// where a page reply replaces the rows.
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).remainTime > 0) {
							list.get(i).remainTime--;
						}

					}
					// The refresh is posted as a second message, so it runs after the countdown
					// pass and after anything queued before it.
					handler.post(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			});
		}


		/**
		 * Replaces only the adapter's reference; the activity's list field keeps the old instance,
		 * so handleMessage's edits would then no longer reach the rows.
		 */
		public void setList(ArrayList<BillProductInfo> list) {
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
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 当ListView中的item项显示在界面的时候回调
		// position:表示显示的item项的位置
		// convertView:显示的item项的布局对象，我们要给显示的item项赋值
		// parent:表示的是整个ListView

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// ViewHolder caches the row's views in the tag, so a recycled convertView skips the
			// findViewById lookups.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so layout parameters on the item layout's root are
				// not applied.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_finance, null);

				holder.item_rate = (TextView) convertView
						.findViewById(R.id.item_rate);
				holder.item_sellQuantity = (TextView) convertView
						.findViewById(R.id.item_sellQuantity);
				holder.item_title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.item_productState = (TextView) convertView
						.findViewById(R.id.item_productState);
				holder.item_bankName = (TextView) convertView
						.findViewById(R.id.item_bankName);
				holder.item_price = (TextView) convertView
						.findViewById(R.id.item_price);
				holder.item_productDays = (TextView) convertView
						.findViewById(R.id.item_productDays);
				holder.item_remainTime = (TextView) convertView
						.findViewById(R.id.item_remainTime);
				holder.loan_progress = (ProgressBar)convertView.findViewById(R.id.loan_progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BillProductInfo info = list.get(position);

			holder.item_rate.setText(info.rate);
			holder.item_sellQuantity.setText("已售" + info.sellQuantity + "份");
			holder.item_title.setText(info.billName);
			// Only states "2" and "3" set the label; any other state shows none, so a recycled row
			// drops its earlier text and background.
			if (info.productState.equals("2")) {
				holder.item_productState.setText("抢购");
				holder.item_productState.setBackgroundResource(R.drawable.sign_licai_has);
			} else if (info.productState.equals("3")) {
				holder.item_productState.setText("售罄");
				holder.item_productState.setBackgroundResource(R.drawable.sign_licai_none);
			} else {
				holder.item_productState.setText("");
				holder.item_productState.setBackgroundResource(0);
			}
			holder.item_bankName.setText(info.bankName);
			holder.item_price.setText("价格" + info.price + "元/份");
			holder.item_productDays.setText("产品期限" + info.productDays + "天");

			if (BaseTool.isEmpty(info.remainTime + "")) {
				holder.item_remainTime.setText("00天00时00分00秒");
				holder.loan_progress.setProgress(0);
			} else {
				// The remaining seconds split into day, hour, minute and second, e.g. 90061 gives
				// 1 day (90061/86400), then 3661 left gives 1 hour, 1 minute and 1 second; each
				// number is wrapped in a red font tag that Html.fromHtml renders.
				int r = Integer.valueOf(info.remainTime + "");
				int day = r / 86400;
				int h = r % 86400 / 3600;
				int m = r % 86400 % 3600 / 60;
				int s = r % 86400 % 3600 % 60;
				String d = "<font color='red'>" + day + "</font>";
				String hh = "<font color='red'>" + h + "</font>";
				String mm = "<font color='red'>" + m + "</font>";
				String ss = "<font color='red'>" + s + "</font>";
				holder.item_remainTime.setText(Html.fromHtml("剩余时间:" + d + "天"
						+ hh + "时" + mm + "分" + ss + "秒"));
				if (info.totalQuantity>0){
					// Integer percent when totalQuantity is above 0; otherwise the bar shows 0.
					holder.loan_progress.setProgress(info.sellQuantity*100/info.totalQuantity);
				} else {
					holder.loan_progress.setProgress(0);
				}

			}


			return convertView;
		}


		private class ViewHolder {
			TextView item_rate, item_sellQuantity, item_title,
					item_productState, item_bankName, item_price,
					item_productDays, item_remainTime;
			ProgressBar loan_progress;
		}
	}

}
