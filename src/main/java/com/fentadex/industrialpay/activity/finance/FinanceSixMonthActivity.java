/*
 * Shows a paged list of bill products of productType "2" and counts down each product's remaining
 * time once per Timer broadcast. Page requests run on a thread pool through JsonRunnable and come
 * back to handleMessage on the activity's handler. There the reply replaces the rows of the list
 * that the activity and MyAdapter share. The page number goes up when the list is scrolled to its
 * end or the footer is tapped, and down by one on pull-to-refresh, while isEnd stops further
 * forward requests. The receiver registered in initComponent is removed in onDestroy, and each
 * broadcast it gets makes the adapter tick and redraw.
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

public class FinanceSixMonthActivity extends BaseActivity implements MyListView.OnRefreshListener, MyListView.OnFootClickListener {
	MyListView myListView;
	MyAdapter adapter;
	/**
	 * The same list object is handed to MyAdapter, so clearing and filling it here changes what
	 * the adapter draws. It holds only the latest page, not every page fetched.
	 */
	ArrayList<BillProductInfo> list = new ArrayList<BillProductInfo>();
	int pageSize = 5;
	/**
	 * One-based page number sent as productPage.pageNumber; onRefresh never lets it fall below 1.
	 */
	int page = 1;
	/**
	 * Set by a short page or an ERROR reply; a full page reply or onRefresh clears it.
	 */
	boolean isEnd = false;
	/** A page asked for by a scroll is on its way; further scroll stops wait for its reply. */
	boolean isLoading = false;

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_my_trading_list);
		// 注册广播  
        IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("com.fentadex.industrialpay.Timer");// 秒表计时  
        intentFilter.setPriority(Integer.MAX_VALUE);// 设置最高优先级  
        // myReceiver is a field initializer, so it already exists here; it stays registered until
        // onDestroy.
        registerReceiver(myReceiver, intentFilter);
		myListView=(MyListView)findViewById(R.id.trading_mylistview);
	}

	@Override
	protected void initData() {
		adapter = new MyAdapter(FinanceSixMonthActivity.this, list);
		myListView.setAdapter(adapter);
		GetBillProductList();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Every reply, success or error, closes the list view's load and refresh states and clears
		// isLoading, so the next scroll stop can ask for a page.
		myListView.onLoadComplete();
		myListView.onRefreshComplete();
		isLoading = false;
		switch (msg.what) {
		case 0:
			// what 0 is the tag given to JsonRunnable in GetBillProductList; Gson maps the JSON
			// body onto BillProducts.
			BillProducts billProducts = gson.fromJson(msg.obj.toString(), BillProducts.class);
			list.clear();
			// A short page marks the end. With pageSize 5, a reply of 3 rows sets isEnd, while 5
			// rows leave it false, so paging only ends once a later reply comes back short.
			if(billProducts.productList.size()<pageSize){
				isEnd = true;
				myListView.onLoadFinal();
			}else {
				isEnd = false;
			}
			list.addAll(billProducts.productList);
			adapter.notifyDataSetChanged();
			break;
		// An ERROR reply also ends paging and keeps the rows already shown.
		case ERROR:
			myListView.onLoadFinal();
			isEnd = true;
			break;
		}
		return super.handleMessage(msg);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 获取理财中心列表
	 */
	private void GetBillProductList() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// productType "2" is the only request value that differs from the three-month list.
		// pageSize and page are read when the call runs, so callers change page first.
		params.add(new BasicNameValuePair("productPage.productType", "2"));
		params.add(new BasicNameValuePair("productPage.pageSize", pageSize+""));
		params.add(new BasicNameValuePair("productPage.pageNumber", page + ""));
		BaseLog.i("params", params.toString());
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBillProductListUrl, params, 0));
	}
	
	@Override
	protected void registerListener() {
		myListView.setonRefreshListener(this);
		myListView.setOnFootClickListener(this);
		myListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 当屏幕停止滚动的时候
					// Fires only when scrolling stops with the last visible position within two of
					// the view's count: a count of 7 needs position 5 or higher. isLoading blocks
					// a second request until a reply clears it.
					if (!isLoading && view.getLastVisiblePosition() >= (view.getCount() - 2)) {
						if (isEnd) {
							showToast("已到最后页");
							myListView.onLoadFinal();
						} else {
							isLoading = true;
							// page is raised before the request, and the reply replaces the shown
							// rows with that page.
							page++;
							GetBillProductList();
						}
					}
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are one ahead of the rows: position 1 opens row 0, and position 0 or
				// anything past the last row is ignored.
				int pos = position-1;
				if(pos >= 0 && pos<list.size()){
					Intent intent  = new Intent(FinanceSixMonthActivity.this,FinanceDetailActivity.class);
					if(list.get(pos).totalQuantity>0){
						// Truncated percentage sold: 7 sold of 30 gives 700 / 30 = 23. With
						// totalQuantity 0 no point extra is put, so no division by zero is
						// attempted.
						int point = list.get(pos).sellQuantity*100/list.get(pos).totalQuantity;
						intent.putExtra("point", point);
					}
					intent.putExtra("productId", list.get(pos).productId);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onFoot() {
		// This footer path neither checks nor sets isLoading, unlike the scroll path.
		if (isEnd) {
			showToast("已到最后页");
			myListView.onLoadFinal();
		} else {
			page++;
			GetBillProductList();
		}
	}

	@Override
	public void onRefresh() {
		isEnd = false;
		// Refresh asks for the page before the current one, floored at 1: page 3 refreshes to page
		// 2, and page 1 stays at 1. Clearing isEnd lets paging forward work again.
		page--;
		if (page <= 1) {
			page = 1;
		}
		GetBillProductList();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back returns false without calling super, so this activity's default back handling is
		// skipped and the key is reported as not consumed.
		case KeyEvent.KEYCODE_BACK:
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Gson target for a page reply; the field names must match the JSON keys msg, status and
	 * productList.
	 */
	class BillProducts{
		public String msg;
		public String status;
		public ArrayList<BillProductInfo> productList;
	}
	
	/**
	 * Draws one item_finance row per product from the list it was built with. TimeUpdate lowers
	 * that list's remainTime values in place.
	 */
	public class MyAdapter extends BaseAdapter {
		ArrayList<BillProductInfo> list;
		Context context;
		ArrayList<Boolean> isExpands = new ArrayList<Boolean>();

		public MyAdapter(Context context, ArrayList<BillProductInfo> list) {
			super();
			this.list = list;
			this.context = context;
			isExpands.clear();
			for (int i = 0; i < list.size(); i++) {
				isExpands.add(false);
			}
		}
		/**
         * 定时刷新数据函数
         */
        public void TimeUpdate() {
            // Each tick runs on handler's thread, where a page reply replaces the rows. It lowers
            // every positive remainTime by one, so values stop at 0. The redraw is posted there too.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //任务在handler的线程执行
                    for (int i = 0; i < list.size(); i++) {
    					if(list.get(i).remainTime > 0) {
    						list.get(i).remainTime-=1;
    					}
                    }
                    //ui线程
                    handler.post(new Runnable() {

						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
                }
            });
        }

		public void setList(ArrayList<BillProductInfo> list) {
			// After this the adapter stops reading the activity's list field, so rows that
			// handleMessage puts there no longer reach it.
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

		private class ViewHolder {
			TextView item_rate;
			TextView item_sellQuantity;
			TextView item_title;
			TextView item_productState;
			TextView item_bankName;
			TextView item_price;
			TextView item_productDays;
			TextView item_remainTime;
			ProgressBar loan_progress ;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled. A view is inflated and its children cached in a ViewHolder tag
			// only when convertView is null; otherwise the cached holder is reused, so every field
			// below is set on each call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_finance, null);
				holder.item_rate = (TextView) convertView.findViewById(R.id.item_rate);
		        holder.item_sellQuantity = (TextView) convertView.findViewById(R.id.item_sellQuantity);
		        holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
		        holder.item_productState = (TextView) convertView.findViewById(R.id.item_productState);
		        holder.item_bankName = (TextView) convertView.findViewById(R.id.item_bankName);
		        holder.item_price = (TextView) convertView.findViewById(R.id.item_price);
		        holder.item_productDays = (TextView) convertView.findViewById(R.id.item_productDays);
		        holder.item_remainTime = (TextView) convertView.findViewById(R.id.item_remainTime);
		        holder.loan_progress = (ProgressBar) convertView.findViewById(R.id.loan_progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BillProductInfo item = list.get(position);
			holder.item_rate.setText(item.rate);
			holder.item_sellQuantity.setText("已售"+item.sellQuantity+"份");
			holder.item_title.setText(item.billName);
			// Only states "2" and "3" set a label and background; other states show none.
			if(item.productState.equals("2")){
				holder.item_productState.setText("抢购");
				holder.item_productState.setBackgroundResource(R.drawable.sign_licai_has);
			}else if(item.productState.equals("3")){
				holder.item_productState.setText("售罄");
				holder.item_productState.setBackgroundResource(R.drawable.sign_licai_none);
			}else{
				holder.item_productState.setText("");
				holder.item_productState.setBackgroundResource(0);
			}
			holder.item_bankName.setText(item.bankName);
			holder.item_price.setText("价格"+item.price+"元/份");
			holder.item_productDays.setText("产品期限"+item.productDays+"天");
			if(BaseTool.isEmpty(item.remainTime+"")){
				holder.item_remainTime.setText("00天00时00分00秒");
				holder.loan_progress.setProgress(0);
			}else {
				// Splits a count of seconds: 90061 gives 1 day (86400), and the 3661 left gives 1
				// hour, 1 minute and 1 second.
				int time = Integer.valueOf(item.remainTime+"");
				int day = time / (24 * 60 * 60);//计算天数
				int hour = (time % (24 * 60 * 60))/ (60 * 60);//计算小时数
				int minute = ((time % (24 * 60 * 60)) % (60 * 60)) / 60;//计算分钟
				int seconds = ((time % (24 * 60 * 60)) % (60 * 60)) % 60;
				String strDay="<font color='red'>"+day+"</font>";
				String strhour="<font color='red'>"+hour+"</font>";
				String strmini="<font color='red'>"+minute+"</font>";
				String strsec = "<font color='red'>" + seconds + "</font>";
				// Html.fromHtml turns the font tags into red spans around the numbers, which are
				// not zero-padded, unlike the fixed text in the empty branch.
				holder.item_remainTime.setText(Html.fromHtml("剩余时间:"+strDay+"天"+strhour+"时"+strmini+"分"+strsec+"秒"));
				
				if(item.totalQuantity>0){
					// Same truncated percentage as the detail extra; with
					// totalQuantity 0 the bar shows 0.
					holder.loan_progress.setProgress(item.sellQuantity*100/item.totalQuantity);
				}else{
					holder.loan_progress.setProgress(0);
				}
			}
			return convertView;
		}
	}
	@Override
    protected void onDestroy() {  
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {  
        @Override
        public void onReceive(Context context, Intent intent) { 
        	// Each broadcast is one tick: every positive remainTime drops by one and the list
        	// redraws.
        	adapter.TimeUpdate();
        }  
    };  
}
