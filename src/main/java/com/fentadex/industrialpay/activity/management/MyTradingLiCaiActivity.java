/*
 * Lists the signed-in user's orders, fetched five per page from the server, in a pull-to-refresh
 * list, and lets the user delete one. initData builds the adapter over the shared list and asks
 * for page 1. onRefresh resets to page 1, and onFoot asks for the next page; both go through
 * GetBillProduct on the thread pool. Replies reach handleMessage, which merges page results into
 * list or removes the row picked for deletion, then notifies the adapter. The adapter reads the
 * same list object and keeps a per-row expanded flag that every data change resets to collapsed.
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
import com.fentadex.industrialpay.entity.MyTradingLiCaiMent;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.MyListView;
import com.fentadex.industrialpay.widget.MyListView.OnFootClickListener;
import com.fentadex.industrialpay.widget.MyListView.OnRefreshListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 理财类商品
 */
public class MyTradingLiCaiActivity extends BaseActivity implements
		OnRefreshListener, OnFootClickListener {

	MyListView myListView;
	/**
	 * Shared with the adapter by reference, so handleMessage changes it in place and then notifies
	 * the adapter; assigning a new list here would leave the adapter on the old one.
	 */
	ArrayList<MyTradingLiCaiMent> list = new ArrayList<MyTradingLiCaiMent>();
	/**
	 * Sent with page as page.pageSize and page.pageNumber; page is 1-based.
	 */
	int pageSize = 5;
	int page = 1;
	/**
	 * Becomes true only when an ERROR message arrives; a successful page or a refresh clears it,
	 * and onFoot stops paging while it is true.
	 */
	boolean isEnd = false;
	/**
	 * Index of the row picked for deletion, or -1 when none; a delete tap sets it and the tag-1
	 * reply consumes it.
	 */
	int deletePosition = -1;

	MyAdapter adapter;

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_my_trading_list);
		myListView = (MyListView) findViewById(R.id.trading_mylistview);
	}

	@Override
	protected void initData() {
		// list is still empty here, so the adapter starts with no expanded flags; the first page
		// reply fills both.
		adapter = new MyAdapter(MyTradingLiCaiActivity.this, list);
		myListView.setAdapter(adapter);
		GetBillProduct();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both spinners stop on every reply, whatever its outcome, before the switch looks at it.
		myListView.onLoadComplete();
		myListView.onRefreshComplete();
		switch (msg.what) {
		case ERROR:
			isEnd = true;
			myListView.onLoadFinal();
			break;
		// Reply to GetBillProduct, which passes 0 as its tag.
		case 0:
			JsonInfo jsonInfo = gson.fromJson(msg.obj.toString(),
					JsonInfo.class);
			// Page 1 comes from the first load or a refresh, so the old rows go before the status
			// is checked; later pages append.
			if (page == 1) {
				list.clear();
			}
			// Rows are added only when status is "0000"; any other status adds nothing and leaves
			// isEnd unchanged.
			if (jsonInfo.status.equals("0000")) {
				list.addAll(jsonInfo.billProductlist);
				isEnd = false;
				adapter.notifyDataSetChanged();
			}
			break;
		// Reply to UpBillProduct, which passes 1; the reply body is not read here, only
		// deletePosition.
		case 1:
			// The range check covers a refresh that shrank the list while the delete request was
			// out. Resetting to -1 means a second tag-1 reply removes nothing.
			if (deletePosition > -1 && deletePosition < list.size()) {
				list.remove(deletePosition);
				adapter.notifyDataSetChanged();
				deletePosition = -1;
			}
			break;
		default:
			// A page that did not come (network error, offline, bad data) is asked for again.
			if (msg.arg1 == 0 && page > 1) page--;
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Requires MyApplication.userInfo to be set, since its userId goes into the request. Callers
	 * set page first (1 on refresh, page + 1 on a footer tap); the reply comes back to handler
	 * with tag 0.
	 */
	private void GetBillProduct() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page.userId",
				MyApplication.userInfo.userId));
		params.add(new BasicNameValuePair("page.pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("page.pageNumber", page + ""));
		BaseLog.i("params", params.toString());
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBillProductUrl,
				params, 0));
	}

	/**
	 * deletePosition must already hold the row's index, because the tag-1 reply removes whatever
	 * index it holds then; the row's order number goes as page.orderNo.
	 */
	private void UpBillProduct(String id) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page.orderNo", id));
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.UpBillProductUrl,
				params, 1));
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
		// isEnd is set only by an ERROR reply, so paging stops after a failed page request until a
		// refresh clears it.
		if (isEnd) {
			showToast("已到最后页");
			myListView.onLoadFinal();
		} else {
			// page is raised before the request: after pages 1 and 2 are loaded, a tap sends
			// pageNumber 3 with pageSize 5.
			page++;
			GetBillProduct();
		}
	}

	@Override
	public void onRefresh() {
		// Clearing isEnd lets footer paging work again after an earlier ERROR.
		isEnd = false;
		page = 1;
		GetBillProduct();
	}

	/**
	 * Gson target for a page reply; the field names must match the JSON keys.
	 */
	class JsonInfo {
		public String status;
		public String msg;
		public ArrayList<MyTradingLiCaiMent> billProductlist;
	}

	/**
	 * Binds each order to an item_trading_licai view and tracks which rows are expanded.
	 */
	public class MyAdapter extends BaseAdapter {
		ArrayList<?> list;
		Context context;
		/**
		 * One flag per row, by position; it must be at least as long as list whenever getView
		 * runs, which notifyDataSetChanged keeps true.
		 */
		ArrayList<Boolean> isExpands = new ArrayList<Boolean>();

		public MyAdapter(Context context, ArrayList<?> list) {
			this.list = list;
			this.context = context;

			// The flags start all false, one for each row in the list passed in.
			isExpands.clear();
			for (int i = 0; i < list.size(); i++) {
				isExpands.add(false);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// Every data change, including appends and deletes, rebuilds the flags as all false,
			// so all rows collapse.
			isExpands.clear();
			for (int i = 0; i < list.size(); i++) {
				isExpands.add(false);
			}
			super.notifyDataSetChanged();
		}

		public void setList(ArrayList<?> list) {
			// Only swaps the reference; notifyDataSetChanged must follow so isExpands matches the
			// new size.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// The layout is inflated only for a new view; its children are cached in a ViewHolder
			// stored as the view's tag, and recycled views reuse it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_trading_licai, null);
				holder.txt_zhifu = (TextView) convertView
						.findViewById(R.id.txt_zhifu);
				holder.order_no = (TextView) convertView
						.findViewById(R.id.order_no);
				holder.product_name = (TextView) convertView
						.findViewById(R.id.product_name);
				holder.order_date = (TextView) convertView
						.findViewById(R.id.order_date);
				holder.order_style = (TextView) convertView
						.findViewById(R.id.order_style);
				holder.linear_buy_count = (LinearLayout) convertView
						.findViewById(R.id.linear_buy_count);
				holder.buy_count = (TextView) convertView
						.findViewById(R.id.buy_count);
				holder.linear_order_money = (LinearLayout) convertView
						.findViewById(R.id.linear_order_money);
				holder.order_money = (TextView) convertView
						.findViewById(R.id.order_money);
				holder.linear_shouyi_day = (LinearLayout) convertView
						.findViewById(R.id.linear_shouyi_day);
				holder.shouyi_day = (TextView) convertView
						.findViewById(R.id.shouyi_day);
				holder.linear_fixed_shouyi = (LinearLayout) convertView
						.findViewById(R.id.linear_fixed_shouyi);
				holder.fixed_shouyi = (TextView) convertView
						.findViewById(R.id.fixed_shouyi);
				holder.linear_pay_money = (LinearLayout) convertView
						.findViewById(R.id.linear_pay_money);
				holder.pay_money = (TextView) convertView
						.findViewById(R.id.pay_money);
				holder.linear_pay_style = (LinearLayout) convertView
						.findViewById(R.id.linear_pay_style);
				holder.pay_style = (TextView) convertView
						.findViewById(R.id.pay_style);
				holder.linear_expansion = (LinearLayout) convertView
						.findViewById(R.id.linear_expansion);
				holder.img_expansion = (ImageView) convertView
						.findViewById(R.id.img_expansion);
				holder.txt_expansion = (TextView) convertView
						.findViewById(R.id.txt_expansion);
				holder.img_delete = (ImageView) convertView
						.findViewById(R.id.img_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled view still shows the last row's state, so the detail sections are shown
			// or hidden from this row's flag on every bind.
			boolean isExpand = isExpands.get(position);
			if (!isExpand) {
				holder.txt_expansion.setText("展开");
				holder.img_expansion.setBackgroundResource(R.drawable.img_expand);
				holder.linear_order_money.setVisibility(View.GONE);
				holder.linear_buy_count.setVisibility(View.GONE);
				holder.linear_shouyi_day.setVisibility(View.GONE);
				holder.linear_fixed_shouyi.setVisibility(View.GONE);
				holder.linear_pay_money.setVisibility(View.GONE);
				holder.linear_pay_style.setVisibility(View.GONE);
			} else {
				holder.txt_expansion.setText("收起");
				holder.img_expansion
						.setBackgroundResource(R.drawable.img_disexpand);
				holder.linear_order_money.setVisibility(View.VISIBLE);
				holder.linear_buy_count.setVisibility(View.VISIBLE);
				holder.linear_shouyi_day.setVisibility(View.VISIBLE);
				holder.linear_fixed_shouyi.setVisibility(View.VISIBLE);
				holder.linear_pay_money.setVisibility(View.VISIBLE);
				holder.linear_pay_style.setVisibility(View.VISIBLE);
			}

			final MyTradingLiCaiMent row = (MyTradingLiCaiMent) list
					.get(position);
			// The pay button shows only when dealstatus equals "未付款"; its click shows only a
			// toast. Otherwise it is hidden, so a recycled view doesn't keep it.
			if (row.dealstatus.equals("未付款")) {
				holder.txt_zhifu.setVisibility(View.VISIBLE);
				holder.txt_zhifu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showToast("由于支付限额原因，请登录电脑完成支付");
					}
				});
			} else {
				holder.txt_zhifu.setVisibility(View.GONE);
			}
			holder.order_no.setText(row.billorderno);
			holder.product_name.setText(row.productname);

			holder.order_date.setText(row.ordertime);
			holder.order_style.setText(row.limittime);

			holder.buy_count.setText(row.quantity);
			holder.order_money.setText(row.amount);
			holder.shouyi_day.setText(row.unionpaytime);
			holder.fixed_shouyi.setText(row.benefit);

			holder.pay_money.setText(row.totalamount);
			holder.pay_style.setText(row.dealstatus);
			// The position is stored in the button's tag and read back on click, so a recycled
			// button reports the row bound to it last.
			holder.img_delete.setTag(position);
			holder.img_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deletePosition = (Integer) v.getTag();
					// The request sends this row's billorderno; the row leaves the list only when
					// the tag-1 reply arrives.
					UpBillProduct(row.billorderno);
				}
			});
			// The click handler uses this holder, captured once, rather than reading the view's
			// tag again.
			final ViewHolder expandHolder = holder;
			holder.linear_expansion.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The label text, not isExpands, decides the direction. Both are updated
					// together, so they stay in step until the next notifyDataSetChanged resets
					// the flags.
					if (expandHolder.txt_expansion.getText().toString()
							.equals("展开")) {
						isExpands.set(position, true);
						expandHolder.txt_expansion.setText("收起");
						expandHolder.img_expansion
								.setBackgroundResource(R.drawable.img_disexpand);
						expandHolder.linear_order_money
								.setVisibility(View.VISIBLE);
						expandHolder.linear_buy_count
								.setVisibility(View.VISIBLE);
						expandHolder.linear_shouyi_day
								.setVisibility(View.VISIBLE);
						expandHolder.linear_fixed_shouyi
								.setVisibility(View.VISIBLE);
						expandHolder.linear_pay_money
								.setVisibility(View.VISIBLE);
						expandHolder.linear_pay_style
								.setVisibility(View.VISIBLE);
					} else {
						isExpands.set(position, false);
						expandHolder.txt_expansion.setText("展开");
						expandHolder.img_expansion
								.setBackgroundResource(R.drawable.img_expand);
						expandHolder.linear_order_money
								.setVisibility(View.GONE);
						expandHolder.linear_buy_count
								.setVisibility(View.GONE);
						expandHolder.linear_shouyi_day
								.setVisibility(View.GONE);
						expandHolder.linear_fixed_shouyi
								.setVisibility(View.GONE);
						expandHolder.linear_pay_money
								.setVisibility(View.GONE);
						expandHolder.linear_pay_style
								.setVisibility(View.GONE);
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so getView skips findViewById on recycled rows.
		 */
		private class ViewHolder {
			TextView txt_zhifu, order_no, product_name, order_date,
					order_style, buy_count, order_money, shouyi_day,
					fixed_shouyi, pay_money, pay_style, txt_expansion;
			LinearLayout linear_order_money, linear_buy_count,
					linear_shouyi_day, linear_fixed_shouyi, linear_pay_money,
					linear_pay_style, linear_expansion;
			ImageView img_delete, img_expansion;
		}
	}
}
