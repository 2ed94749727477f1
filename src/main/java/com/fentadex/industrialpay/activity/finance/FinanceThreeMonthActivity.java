/*
 * Lists bill products of productType "1" page by page and runs a per-product countdown driven by
 * Timer broadcasts. GetBillProductList sends the request on a thread pool. handleMessage receives
 * the reply on the activity's handler and swaps the rows in the list that MyAdapter also reads.
 * Scrolling to the end or tapping the footer moves to the next page, and pull-to-refresh steps
 * back one page; isEnd halts forward paging after a short or failed reply. The broadcast receiver
 * lives from initComponent to onDestroy, and each broadcast it gets ticks the adapter's countdown.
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

public class FinanceThreeMonthActivity extends BaseActivity implements MyListView.OnRefreshListener, MyListView.OnFootClickListener {
	MyListView myListView;
	MyAdapter adapter;
	/**
	 * Shared by reference with MyAdapter, and refilled from scratch by each reply, so it only ever
	 * shows one page.
	 */
	ArrayList<BillProductInfo> list = new ArrayList<BillProductInfo>();
	int pageSize = 5;
	/**
	 * Page number sent as productPage.pageNumber, starting at 1; onRefresh clamps it there.
	 */
	int page = 1;
	/**
	 * True after a short page or an ERROR reply; a full page or onRefresh makes it false again.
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
        // The receiver field is created with the activity, before this call; onDestroy unregisters
        // it.
        registerReceiver(myReceiver, intentFilter);
		myListView=(MyListView)findViewById(R.id.trading_mylistview);
	}

	@Override
	protected void initData() {
		adapter = new MyAdapter(FinanceThreeMonthActivity.this, list);
		myListView.setAdapter(adapter);
		GetBillProductList();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Runs for every reply, including errors: both list view states are closed and isLoading
		// drops, letting a later scroll stop request again.
		myListView.onLoadComplete();
		myListView.onRefreshComplete();
		isLoading = false;
		switch (msg.what) {
		case 0:
			// Tag 0 matches the value passed to JsonRunnable; Gson fills BillProducts from the
			// reply text.
			BillProducts billProducts = gson.fromJson(msg.obj.toString(), BillProducts.class);
			list.clear();
			// Fewer rows than pageSize means the last page: 4 of 5 sets isEnd, while exactly 5
			// keeps paging, so only a later short reply ends it.
			if(billProducts.productList.size()<pageSize){
				isEnd = true;
				myListView.onLoadFinal();
			}else {
				isEnd = false;
			}
			list.addAll(billProducts.productList);
			adapter.notifyDataSetChanged();
			break;
		// An ERROR reply ends paging as well, and the rows already shown stay.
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
		// "1" picks this list's product type; the six-month list sends "2". page is read now, so
		// callers update it before calling.
		params.add(new BasicNameValuePair("productPage.productType", "1"));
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
					// Needs an idle scroll whose last visible position is at least the view's
					// count minus two, e.g. 8 or more when the count is 10, and no scroll request
					// still pending.
					if (!isLoading && view.getLastVisiblePosition() >= (view.getCount() - 2)) {
						if (isEnd) {
							showToast("已到最后页");
							myListView.onLoadFinal();
						} else {
							isLoading = true;
							// The next page number is set first; its reply then replaces the rows
							// on screen.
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
				// The list position runs one ahead of the row index, so position 1 opens row 0,
				// and out-of-range positions do nothing.
				int pos = position-1;
				if(pos >= 0 && pos<list.size()){
					Intent intent  = new Intent(FinanceThreeMonthActivity.this,FinanceDetailActivity.class);
					if(list.get(pos).totalQuantity>0){
						// Whole-number percentage, truncated: 12 sold of 40 gives 1200 / 40 = 30.
						// It is skipped when totalQuantity is 0.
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
		// No isLoading guard on this footer path, unlike scrolling.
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
		// Steps back one page with a floor of 1 (page 4 becomes 3, page 1 stays 1) and clears
		// isEnd so forward paging resumes.
		page--;
		if (page <= 1) {
			page = 1;
		}
		GetBillProductList();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
				// Returning false here bypasses super for the back key, so the default back
				// handling of this activity does not run.
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Gson model of a page reply; msg, status and productList must match the JSON key names.
	 */
	class BillProducts{
		public String msg;
		public String status;
		public ArrayList<BillProductInfo> productList;
	}
	
	/**
	 * Adapter over the list passed in; TimeUpdate edits remainTime on those same objects.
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
            // Each tick posts to handler's thread, where a page reply replaces the rows, a run that
            // lowers every positive remainTime by one, stopping at 0, then the redraw.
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
			// Swapping the reference detaches the adapter from the activity's list, which
			// handleMessage keeps filling.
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
			// A new row is inflated and its views cached in a tag only when no recycled view is
			// given; reused rows keep old values, so every field is rewritten below.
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
			// Only productState "2" and "3" set a label and background; other states show none.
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
				// Breaks seconds into parts: 183845 gives 2 days (172800), and the 11045 left
				// gives 3 hours, 4 minutes and 5 seconds.
				int time = Integer.valueOf(item.remainTime+"");
				int day = time / (24 * 60 * 60);//计算天数
				int hour = (time % (24 * 60 * 60))/ (60 * 60);//计算小时数
				int minute = ((time % (24 * 60 * 60)) % (60 * 60)) / 60;//计算分钟
				int seconds = ((time % (24 * 60 * 60)) % (60 * 60)) % 60;
				String strDay="<font color='red'>"+day+"</font>";
				String strhour="<font color='red'>"+hour+"</font>";
				String strmini="<font color='red'>"+minute+"</font>";
				String strsec = "<font color='red'>" + seconds + "</font>";
				// The font tags become red spans around each number, and the numbers are shown
				// without zero padding.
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
        	// One broadcast is one tick: each positive remainTime drops by one, then the rows
        	// redraw.
        	adapter.TimeUpdate();
        }  
    };  
}
