/*
 * Lists the user's custom loan payment orders five per page, with pull-to-refresh, a footer that
 * loads the next page, and per-row expand/collapse and delete. Requests run on a thread pool
 * through JsonRunnable and post their replies to the shared handler. handleMessage routes each
 * reply by its what code: 0 for a page, 1 for a delete and ERROR for a failed request. The fields
 * page and isEnd carry the paging state between onRefresh, onFoot and handleMessage, and
 * deletePosition links a delete click to its reply.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.MyTradingPayMent;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.MyListView;
import com.fentadex.industrialpay.widget.MyListView.OnFootClickListener;
import com.fentadex.industrialpay.widget.MyListView.OnRefreshListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的交易订制贷款列表
 */
public class MyTradingBillPayActivity extends BaseActivity implements OnRefreshListener, OnFootClickListener {

	MyListView myListView;
	ArrayList<MyTradingPayMent> list = new ArrayList<MyTradingPayMent>();
	MyAdapter adapter;

	/**
	 * page is 1-based; onRefresh resets it to 1 and onFoot raises it before each next-page
	 * request.
	 */
	int pageSize = 5;
	int page = 1;
	/**
	 * Set only when a request fails; while it is true, onFoot shows the last-page toast instead of
	 * sending a request.
	 */
	boolean isEnd = false;

	/* (non-Javadoc)
	 * @see com.fentadex.industrialpay.base.BaseActivity#initComponent()
	 */
	@Override
	protected void initComponent() {

		setContentView(R.layout.activity_my_trading_list);

		myListView = (MyListView) findViewById(R.id.trading_mylistview);
	}

	/* (non-Javadoc)
	 * @see com.fentadex.industrialpay.base.BaseActivity#initData()
	 */
	@Override
	protected void initData() {
		adapter = new MyAdapter(this, list);
		myListView.setAdapter(adapter);
		

		GetBillPayment();

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both spinners are stopped first, so the header and footer stop loading whatever the
		// reply is.
		myListView.onLoadComplete();
		myListView.onRefreshComplete();

		switch (msg.what) {
		case ERROR:// 请求失败
			isEnd = true;

			myListView.onLoadFinal();
			break;

		case 0:// 获取订制贷款列表
			// Page 1 replaces the rows and later pages append: after pages 1 and 2 the list holds
			// up to 10 rows, and a refresh brings it back to the first 5.
			if (page == 1) {
				list.clear();
			}
			// The reply JSON is mapped onto BillPayInfo, and only billPaymentlist is used here.
			BillPayInfo billPayInfo=gson.fromJson(msg.obj.toString(), BillPayInfo.class);
			list.addAll(billPayInfo.billPaymentlist);
			adapter.notifyDataSetChanged();
			break;

		case 1://删除
			// The index was saved when the delete icon was clicked; resetting it to -1 keeps a
			// repeated reply from removing a second row.
			if(deletePosition>-1&&deletePosition<list.size()){
				list.remove(deletePosition);
				adapter.notifyDataSetChanged();
				deletePosition=-1;
			}
			break;
		default:
			// A page that did not come (network error, offline, bad data) is asked for again.
			if (msg.arg1 == 0 && page > 1) page--;
			break;
		}

		// Returns whatever the base class handler returns, after that handler has also seen the
		// message.
		return super.handleMessage(msg);
	}


	/**
	 * 我的交易-订制贷款
	 */
	private void GetBillPayment() {
		// The what code 0 routes the reply to the list case of handleMessage, and the page number
		// sent is whatever page holds at this moment.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page.userId", MyApplication.userInfo.userId));
		params.add(new BasicNameValuePair("page.pageSize", pageSize+""));
		params.add(new BasicNameValuePair("page.pageNumber", page+""));

		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBillPaymentUrl, params, 0));
	}

	/**
	 * -1 means no delete is pending; otherwise it is the list index of the row whose delete
	 * request is in flight.
	 */
	int deletePosition=-1;
	/**
	 * 删除
	 * @param id
	 */
	private void UpBillPayment(String id) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page.id", id));

		// The what code 1 routes the reply to the delete case, which removes the row at
		// deletePosition.
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.UpBillPaymentUrl, params, 1));
	}

	/**
	 * Gson target for the list reply, so its field names must match the JSON keys.
	 */
	private class BillPayInfo{
		public ArrayList<MyTradingPayMent> billPaymentlist;
		public String status,msg;
	}

	@Override
	protected void registerListener() {
		myListView.setonRefreshListener(this);
		myListView.setOnFootClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onFoot() {
		if(isEnd){
			showToast("已到最后页");
			myListView.onLoadFinal();
		}else{
			page++;
			GetBillPayment();
		}
	}

	@Override
	public void onRefresh() {
		// Clearing isEnd lets the footer load more again after a failure, and page 1 makes
		// handleMessage replace the list instead of appending.
		isEnd=false;
		page=1;
		GetBillPayment();
	}


	/***************内部类***************/

	public class MyAdapter extends BaseAdapter {
		/**
		 * Shares the activity's list object, so rows added in handleMessage show up once
		 * notifyDataSetChanged runs.
		 */
		ArrayList<?> list;
		Context context;

		public MyAdapter(Context context, ArrayList<?> list) {
			this.list = list;
			this.context = context;

			isExpands.clear();
			for (int i = 0; i < list.size(); i++) {
				isExpands.add(false);
			}
		}

		/* (non-Javadoc)
		 * @see android.widget.BaseAdapter#notifyDataSetChanged()
		 */
		@Override
		public void notifyDataSetChanged() {
			// Every data change rebuilds isExpands with one false per row, so all rows collapse
			// and getView never reads past its end. For example, after a page append to 10 rows,
			// it holds 10 falses.
			isExpands.clear();
			for (int i = 0; i < list.size(); i++) {
				isExpands.add(false);
			}

			super.notifyDataSetChanged();
		}

		/**
		 * Leaves isExpands unchanged, so notifyDataSetChanged should follow to make its size match
		 * the new list.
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
		

		/**
		 * One expand flag per row, indexed by position. Field initializers run before the
		 * constructor body, so the constructor can fill this list even though it is declared
		 * later.
		 */
		ArrayList<Boolean> isExpands = new ArrayList<Boolean>();

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled through the ViewHolder kept in the tag, so every visibility, text
			// and listener below is set again for each position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_trading_billpay, null);

					holder.txt_zhifu = (TextView) convertView.findViewById(R.id.txt_zhifu);
					holder.order_no = (TextView) convertView.findViewById(R.id.order_no);
					holder.trade_method = (TextView) convertView.findViewById(R.id.trade_method);//支付方式
					holder.order_date = (TextView) convertView.findViewById(R.id.order_date);//收款日期
					holder.order_style = (TextView) convertView.findViewById(R.id.order_style);//订单状态
					holder.linear_company_name = (LinearLayout) convertView.findViewById(R.id.linear_company_name);
					holder.company_name = (TextView) convertView.findViewById(R.id.company_name);
					holder.linear_pay_reason = (LinearLayout) convertView.findViewById(R.id.linear_pay_reason);
					holder.pay_reason = (TextView) convertView.findViewById(R.id.pay_reason);
					holder.linear_need_pay = (LinearLayout) convertView.findViewById(R.id.linear_need_pay);
					holder.need_pay = (TextView) convertView.findViewById(R.id.need_pay);
					holder.linear_poundage_money = (LinearLayout) convertView.findViewById(R.id.linear_poundage_money);
					holder.poundage_money = (TextView) convertView.findViewById(R.id.poundage_money);
					holder.linear_total_money = (LinearLayout) convertView.findViewById(R.id.linear_total_money);
					holder.total_money = (TextView) convertView.findViewById(R.id.total_money);
					

					holder.linear_expansion = (LinearLayout) convertView.findViewById(R.id.linear_expansion);
					holder.img_expansion = (ImageView) convertView.findViewById(R.id.img_expansion);
					holder.txt_expansion = (TextView) convertView.findViewById(R.id.txt_expansion);
					
					holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			
			boolean isExpand=isExpands.get(position);
			if (isExpand == false) {
				holder.txt_expansion.setText("展开");
				holder.img_expansion.setBackgroundResource(R.drawable.img_expand);

				holder.linear_company_name.setVisibility(View.GONE);
				holder.linear_pay_reason.setVisibility(View.GONE);
				holder.linear_need_pay.setVisibility(View.GONE);
				holder.linear_poundage_money.setVisibility(View.GONE);
				holder.linear_total_money.setVisibility(View.GONE);
			} else {
				holder.txt_expansion.setText("收起");
				holder.img_expansion.setBackgroundResource(R.drawable.img_disexpand);
				
				holder.linear_company_name.setVisibility(View.VISIBLE);
				holder.linear_pay_reason.setVisibility(View.VISIBLE);
				holder.linear_need_pay.setVisibility(View.VISIBLE);
				holder.linear_poundage_money.setVisibility(View.VISIBLE);
				holder.linear_total_money.setVisibility(View.VISIBLE);
			}

			// The cast is needed because list is typed ArrayList<?>, and each row must be a
			// MyTradingPayMent.
			final MyTradingPayMent row = (MyTradingPayMent) getItem(position);
			
			// The pay button appears only when tradeMethod is "待付款", and tapping it only shows a
			// toast.
			if(row.tradeMethod.equals("待付款")){
				holder.txt_zhifu.setVisibility(View.VISIBLE);
				holder.txt_zhifu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showToast("由于支付限额原因，请登录电脑完成支付");
					}
				});
			}else{
				holder.txt_zhifu.setVisibility(View.GONE);
			}
			holder.order_no.setText(row.orderNo);//订单号
			holder.order_date.setText(row.endTime);//收款日期
			holder.trade_method.setText(row.tradeMethod);//支付方式
			holder.company_name.setText(row.payeeCompanyName);//收款公司
			holder.pay_reason.setText(row.selfDescription);//付款原因
			holder.need_pay.setText(row.payAmount);//应付款
			holder.poundage_money.setText(row.serviceCharge);//手续费金额
			holder.total_money.setText(row.total);//付款总金额
			holder.order_style.setText(row.payStatus);//订单状态
			//删除
			holder.img_delete.setTag(position);
			holder.img_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saved before the request so that the case 1 reply in handleMessage knows
					// which row to drop.
					deletePosition=(Integer) v.getTag();
					UpBillPayment(row.id);
				}
			});
			
			holder.linear_expansion.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current label decides the toggle, and isExpands is updated as well so
					// the state survives a later getView of this position.
					if (holder.txt_expansion.getText().toString().equals("展开")) {
						isExpands.set(position, true);
						holder.txt_expansion.setText("收起");
						holder.img_expansion.setBackgroundResource(R.drawable.img_disexpand);
						
						holder.linear_company_name.setVisibility(View.VISIBLE);
						holder.linear_pay_reason.setVisibility(View.VISIBLE);
						holder.linear_need_pay.setVisibility(View.VISIBLE);
						holder.linear_poundage_money.setVisibility(View.VISIBLE);
						holder.linear_total_money.setVisibility(View.VISIBLE);
					} else {
						isExpands.set(position, false);
						holder.txt_expansion.setText("展开");
						holder.img_expansion.setBackgroundResource(R.drawable.img_expand);
						
						holder.linear_company_name.setVisibility(View.GONE);
						holder.linear_pay_reason.setVisibility(View.GONE);
						holder.linear_need_pay.setVisibility(View.GONE);
						holder.linear_poundage_money.setVisibility(View.GONE);
						holder.linear_total_money.setVisibility(View.GONE);
					}
				}
			});

			return convertView;
		}

		private class ViewHolder {
			TextView txt_zhifu;
			TextView order_no;
			TextView order_style;
			TextView trade_method,order_date;
			LinearLayout linear_company_name;
			TextView company_name;
			LinearLayout linear_pay_reason;
			TextView pay_reason;
			LinearLayout linear_need_pay;
			TextView need_pay;
			LinearLayout linear_poundage_money;
			TextView poundage_money;
			LinearLayout linear_total_money;
			TextView total_money;
			//展开
			LinearLayout linear_expansion;
			ImageView img_expansion;
			TextView txt_expansion;

			ImageView img_delete;

		}
	}
}
