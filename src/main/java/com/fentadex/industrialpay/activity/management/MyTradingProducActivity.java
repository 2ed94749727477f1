/*
 * Lists the signed-in user's financing products, fetched five per page, in a pull-to-refresh list.
 * It lets the user delete a product or open its offer records. initData sets the adapter over the
 * shared list and asks for page 1. onRefresh and onFoot set page and call GetFinancProduct on the
 * thread pool. handleMessage merges page replies into list, or removes the row picked by a delete
 * tap, then notifies the adapter. The adapter reads the same list and keeps per-row expanded flags
 * that every data change resets to collapsed.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.Context;
import android.content.Intent;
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
import com.fentadex.industrialpay.entity.MyTradingProtecInfo;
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

public class MyTradingProducActivity extends BaseActivity implements OnRefreshListener,
		OnFootClickListener {
	MyListView myListView;
	/**
	 * Shared with the adapter by reference; handleMessage changes it in place and then notifies
	 * the adapter.
	 */
	ArrayList<MyTradingProtecInfo> list = new ArrayList<MyTradingProtecInfo>();
	/**
	 * Sent with page as page.pageSize and page.pageNumber; page is 1-based.
	 */
	int pageSize = 5;
	int page = 1;
	/**
	 * Becomes true only on an ERROR message; a non-null page or a refresh clears it, and onFoot
	 * stops paging while it is true.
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
		// list is empty here, so the adapter starts with no expanded flags.
		adapter = new MyAdapter(MyTradingProducActivity.this, list);
		myListView.setAdapter(adapter);
		GetFinancProduct();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both spinners stop on every reply, before the switch looks at it.
		myListView.onLoadComplete();
		myListView.onRefreshComplete();
		switch (msg.what) {
		case ERROR:
			myListView.onLoadFinal();
			isEnd = true;
			break;
		// Reply to GetFinancProduct, which passes 0 as its tag.
		case 0:
			Rongproduc rongproduc = gson
					.fromJson(msg.obj.toString(), Rongproduc.class);
			// Page 1 means a first load or a pull-to-refresh, so the old rows are dropped; later
			// pages append. The clear runs before the null check, so an empty first-page reply
			// still empties the list, and the list is told of it.
			if (page == 1) {
				list.clear();
				adapter.notifyDataSetChanged();
			}
			// A null reply or a missing list adds nothing and leaves isEnd as it was; no status
			// field is checked.
			if (rongproduc != null && rongproduc.financProductlist != null) {
				isEnd = false;
				list.addAll(rongproduc.financProductlist);
				adapter.notifyDataSetChanged();
			}
			break;
		// Reply to UpFinancProduct, which passes 1; only deletePosition is used, not the reply
		// body.
		case 1:
			// The range check covers a list that shrank while the request was out. Resetting to -1
			// makes a second tag-1 reply a no-op.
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
	 * Requires MyApplication.userInfo to be set for its userId. Callers set page first (1 on
	 * refresh, page + 1 on a footer tap); the reply returns to handler with tag 0.
	 */
	private void GetFinancProduct() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page.userId",
				MyApplication.userInfo.userId));
		params.add(new BasicNameValuePair("page.pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("page.pageNumber", page + ""));
		BaseLog.i("params", params.toString());
		ThreadPoolUtils.execute(new JsonRunnable(handler,
				IP.GetFinancProductUrl, params, 0));
	}

	/**
	 * Sends the product id as page.id; deletePosition must already hold the row's index, since the
	 * tag-1 reply removes that index.
	 */
	private void UpFinancProduct(String id) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page.id", id));
		ThreadPoolUtils.execute(new JsonRunnable(handler,
				IP.UpFinancProductUrl, params, 1));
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
		// isEnd is set only by an ERROR reply, so a failed page stops paging until onRefresh
		// clears it.
		if (isEnd) {
			showToast("已到最后页");
			myListView.onLoadFinal();
		} else {
			// page is raised before the request: from page 2, a tap sends pageNumber 3 with
			// pageSize 5.
			page++;
			GetFinancProduct();
		}
	}

	@Override
	public void onRefresh() {
		// Clearing isEnd lets footer paging work again after an earlier ERROR.
		isEnd = false;
		page = 1;
		GetFinancProduct();
	}

	/**
	 * Binds each product to an item_trading_produc view and tracks which rows are expanded.
	 */
	public class MyAdapter extends BaseAdapter {
		ArrayList<?> list;
		Context context;
		/**
		 * One flag per row, by position; getView reads it for each position, so it must be at
		 * least as long as list, which notifyDataSetChanged ensures.
		 */
		ArrayList<Boolean> isExpands = new ArrayList<Boolean>();

		public MyAdapter(Context context, ArrayList<?> list) {
			this.list = list;
			this.context = context;

			isExpands.clear();
			for (int i = 0; i < list.size(); i++) {
				isExpands.add(false);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// Any append, delete or refresh rebuilds the flags as all false, collapsing every row.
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
			// tag that recycled views reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_trading_produc, null);
				holder.order_no = (TextView) convertView
						.findViewById(R.id.order_no);
				holder.order_date = (TextView) convertView
						.findViewById(R.id.order_date);
				holder.order_style = (TextView) convertView
						.findViewById(R.id.order_style);
				holder.line_order_money = (LinearLayout) convertView
						.findViewById(R.id.line_order_money);
				holder.order_money = (TextView) convertView
						.findViewById(R.id.order_money);
				holder.line_base_money = (LinearLayout) convertView
						.findViewById(R.id.line_base_money);
				holder.base_money = (TextView) convertView
						.findViewById(R.id.base_money);
				holder.line_order_type = (LinearLayout) convertView
						.findViewById(R.id.line_order_type);
				holder.order_type = (TextView) convertView
						.findViewById(R.id.order_type);
				holder.line_max_offer = (LinearLayout) convertView
						.findViewById(R.id.line_max_offer);
				holder.max_offer = (TextView) convertView
						.findViewById(R.id.max_offer);
				holder.line_shelves_time = (LinearLayout) convertView
						.findViewById(R.id.line_shelves_time);
				holder.shelves_time = (TextView) convertView
						.findViewById(R.id.shelves_time);
				holder.line_xu = (ImageView) convertView
						.findViewById(R.id.line_xu);
				holder.offer_record = (LinearLayout) convertView
						.findViewById(R.id.offer_record);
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

			// Recycled views keep the last row's visibility, so all seven detail views are set
			// from this row's flag on every bind.
			boolean isExpand = isExpands.get(position);
			if (!isExpand) {
				holder.txt_expansion.setText("展开");
				holder.img_expansion
						.setBackgroundResource(R.drawable.img_expand);
				holder.line_order_money.setVisibility(View.GONE);
				holder.line_base_money.setVisibility(View.GONE);
				holder.line_order_type.setVisibility(View.GONE);
				holder.line_max_offer.setVisibility(View.GONE);
				holder.line_shelves_time.setVisibility(View.GONE);
				holder.line_xu.setVisibility(View.GONE);
				holder.offer_record.setVisibility(View.GONE);
			} else {
				holder.txt_expansion.setText("收起");
				holder.img_expansion
						.setBackgroundResource(R.drawable.img_disexpand);
				holder.line_order_money.setVisibility(View.VISIBLE);
				holder.line_base_money.setVisibility(View.VISIBLE);
				holder.line_order_type.setVisibility(View.VISIBLE);
				holder.line_max_offer.setVisibility(View.VISIBLE);
				holder.line_shelves_time.setVisibility(View.VISIBLE);
				holder.line_xu.setVisibility(View.VISIBLE);
				holder.offer_record.setVisibility(View.VISIBLE);
			}

			final MyTradingProtecInfo row = (MyTradingProtecInfo) list
					.get(position);
			holder.order_no.setText(row.financingProductOrderNo);
			holder.order_date.setText(row.productDateFrom);
			holder.order_style.setText(row.productSellStatus);
			holder.order_money.setText(row.totalMoney);
			holder.base_money.setText(row.lowestBid);
			holder.order_type.setText(row.sellStatus);
			holder.max_offer.setText(row.heightPrice);
			holder.shelves_time.setText(row.productDateTo);
			// The position rides in the tag and is read back on click, so a recycled button
			// reports the row bound to it last.
			holder.img_delete.setTag(position);
			holder.img_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deletePosition=(Integer)v.getTag();
					// The id comes from this row's financingProductId; the row leaves the list
					// only when the tag-1 reply arrives.
					UpFinancProduct(row.financingProductId);
				}
			});
			// Opens OutMoneyActivity with this row's financingProductId as the productId extra;
			// the link is hidden while the row is collapsed.
			holder.offer_record.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(MyTradingProducActivity.this,
							OutMoneyActivity.class).putExtra("productId", row.financingProductId));
				}
			});
			// Captured once so the click handler works on this row's holder without reading the
			// tag again.
			final ViewHolder expandHolder = holder;
			holder.linear_expansion.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The label text decides the direction. isExpands is set to match, so a later
					// rebind shows the same state until the next notifyDataSetChanged resets it.
					if (expandHolder.txt_expansion.getText().toString()
							.equals("展开")) {
						isExpands.set(position, true);
						expandHolder.txt_expansion.setText("收起");
						expandHolder.img_expansion
								.setBackgroundResource(R.drawable.img_disexpand);
						expandHolder.line_order_money
								.setVisibility(View.VISIBLE);
						expandHolder.line_base_money
								.setVisibility(View.VISIBLE);
						expandHolder.line_order_type
								.setVisibility(View.VISIBLE);
						expandHolder.line_max_offer
								.setVisibility(View.VISIBLE);
						expandHolder.line_shelves_time
								.setVisibility(View.VISIBLE);
						expandHolder.line_xu.setVisibility(View.VISIBLE);
						expandHolder.offer_record.setVisibility(View.VISIBLE);
					} else {
						isExpands.set(position, false);
						expandHolder.txt_expansion.setText("展开");
						expandHolder.img_expansion
								.setBackgroundResource(R.drawable.img_expand);
						expandHolder.line_order_money.setVisibility(View.GONE);
						expandHolder.line_base_money.setVisibility(View.GONE);
						expandHolder.line_order_type.setVisibility(View.GONE);
						expandHolder.line_max_offer.setVisibility(View.GONE);
						expandHolder.line_shelves_time.setVisibility(View.GONE);
						expandHolder.line_xu.setVisibility(View.GONE);
						expandHolder.offer_record.setVisibility(View.GONE);
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views, including the line_xu image and the offer_record link, so
		 * recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView base_money, order_date, order_money, order_no,
					order_style, order_type, max_offer, shelves_time,
					txt_expansion;
			LinearLayout line_base_money, line_max_offer,
					line_order_money, line_order_type, line_shelves_time,
					offer_record, linear_expansion;
			ImageView img_expansion, img_delete, line_xu;
		}
	}

	/**
	 * Gson target for a page reply; field names must match the JSON keys, and only
	 * financProductlist is read.
	 */
	class Rongproduc {
		public String status;
		public String msg;
		public ArrayList<MyTradingProtecInfo> financProductlist;
	}
}
