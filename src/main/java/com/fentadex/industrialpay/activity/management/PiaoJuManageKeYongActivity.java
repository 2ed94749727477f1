/*
 * Shows the user's available bills as a paged list whose rows can be checked, and hands the
 * checked rows on to a release screen. GetBillManageAvailable asks for one page of pageSize rows
 * on the thread pool. The reply reaches handleMessage, which replaces the list for page 1 or
 * appends to it otherwise, then calls MyAdapter.notifyData. The activity and its adapter share
 * isChecks and linear_bottom: the adapter keeps one flag per row and shows the bottom bar only
 * while a flag is set. Pull-to-refresh, the footer click and any return from a child screen each
 * set page and isEnd before a new request.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.chengxian.ChengXianPiaoJuActivity;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.BillManageInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.MyListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PiaoJuManageKeYongActivity extends BaseActivity implements
		MyListView.OnRefreshListener, MyListView.OnFootClickListener {

	/**
	 * Backing rows for MyAdapter. The adapter holds this same list object, so changes here show
	 * after the next notify.
	 */
	ArrayList<BillManageInfo> list = new ArrayList<BillManageInfo>();
	MyListView myListView;
	MyAdapter adapter;
	/**
	 * Bar shown only while at least one row is checked. It must be found in initComponent before
	 * initData builds MyAdapter, because the adapter's constructor already sets its visibility.
	 */
	LinearLayout linear_bottom;

	/**
	 * Rebuilt from isChecks on each sub_dingzhi or sub_licai click. It is passed on as a
	 * Serializable extra, so BillManageInfo must be serializable.
	 */
	ArrayList<BillManageInfo> onCheckedList = new ArrayList<BillManageInfo>();
	/**
	 * One check flag per row, indexed by list position and shared with MyAdapter (see notifyData).
	 */
	ArrayList<Boolean> isChecks = new ArrayList<Boolean>();

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_billmanage_list);
		myListView = (MyListView) findViewById(R.id.trading_mylistview);
		linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
	}

	@Override
	protected void initData() {
		adapter = new MyAdapter(PiaoJuManageKeYongActivity.this, list);
		myListView.setAdapter(adapter);
		GetBillManageAvailable();
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		// Both loading indicators are stopped whatever the reply was, so neither is left running
		// after an error.
		myListView.onLoadComplete();
		myListView.onRefreshComplete();
		switch (msg.what) {
		case 0:
			BillManageList billManageList = gson.fromJson(msg.obj.toString(),
					BillManageList.class);
			// Page 1 comes from a refresh, the first load or a return from a child screen, so old
			// rows are replaced; later pages are appended.
			if (page == 1) {
				list.clear();
			}
			// The reply must carry billManageAvailablelist as an array, because the field goes
			// straight to addAll.
			list.addAll(billManageList.billManageAvailablelist);
			// notifyData rather than notifyDataSetChanged, so that isChecks is resized before
			// rows are rebound.
			adapter.notifyData();
			break;
		case ERROR:
			// ERROR marks the last page: onFoot then shows a toast instead of asking again, until
			// onRefresh clears isEnd.
			myListView.onLoadFinal();
			isEnd = true;
			break;
		default:
			// A page that did not come (network error, offline, bad data) is asked for again.
			if (page > 1) page--;
			break;

		}
		return super.handleMessage(msg);
	};

	/**
	 * Paging state: page is 1-based and is sent with pageSize in every request; isEnd stops footer
	 * loads.
	 */
	int pageSize = 5;
	int page = 1;
	boolean isEnd = false;

	private void GetBillManageAvailable() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page.userId",
				MyApplication.userInfo.userId));
		params.add(new BasicNameValuePair("page.pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("page.pageNumber", page + ""));
		BaseLog.i("params", params.toString());
		// JsonRunnable is given handler and 0; handleMessage treats case 0 as a page of rows.
		ThreadPoolUtils.execute(new JsonRunnable(handler,
				IP.GetBillManageAvailableUrl, params, 0));
	}

	@Override
	protected void registerListener() {
		myListView.setonRefreshListener(this);
		myListView.setOnFootClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub_dingzhi:
			setOnCheckedList();
			Intent intent = new Intent();
			intent.putExtra("onCheckedList", onCheckedList);
			break;
		case R.id.sub_licai:
			setOnCheckedList();
			intent = new Intent(PiaoJuManageKeYongActivity.this,
					PiaoJuManageSubLicaiActivity.class);
			intent.putExtra("onCheckedList", onCheckedList);
			// Request codes are not told apart on return: onActivityResult reloads for any code
			// and any result.
			startActivityForResult(intent, 100001);
			break;
		case R.id.sub_zhifu:
			intent = new Intent(PiaoJuManageKeYongActivity.this,
					ChengXianPiaoJuActivity.class);
			startActivityForResult(intent, 100002);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return, even a cancel, reloads from page 1. That replaces the list and, through
		// notifyData, drops the check flags when the new list is not longer than the flag list;
		// isEnd is left as it was.
		page = 1;
		GetBillManageAvailable();
	}

	/**
	 * Copies checked rows in list order. The bound check is needed because isChecks can hold more
	 * entries than list.
	 */
	private void setOnCheckedList() {
		// Cleared first so that repeated clicks do not add the same rows twice.
		onCheckedList.clear();
		for (int i = 0; i < isChecks.size(); i++) {
			if (isChecks.get(i)) {
				if (i<list.size()) {					
					onCheckedList.add(list.get(i));
				}
			}
		}
	}

	@Override
	public void onFoot() {
		if (isEnd) {
			showToast("已到最后页");
			myListView.onLoadFinal();
		} else {
			// Example: from page 2 a click asks for page 3. If that reply is neither rows nor
			// ERROR, handleMessage lowers page back to 2, and the next click asks for page 3
			// again.
			page++;
			GetBillManageAvailable();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting isEnd lets footer loads run again after the last page was reached.
		isEnd = false;
		page = 1;
		GetBillManageAvailable();
	}

	/**
	 * Gson target for the reply body; only billManageAvailablelist is read.
	 */
	class BillManageList {
		public String status;
		public String msg;
		public ArrayList<BillManageInfo> billManageAvailablelist;
	}

	/**
	 * Uses the activity's isChecks and linear_bottom directly.
	 */
	public class MyAdapter extends BaseAdapter {

		ArrayList<?> list;
		Context context;

		public MyAdapter(Context context, ArrayList<?> list) {
			this.list = list;
			this.context = context;
			notifyData();
		}

		/**
		 * Resizes isChecks to match list, sets linear_bottom from the flags, then rebinds the
		 * rows. The constructor calls it too, so a flag exists for each row before the first
		 * getView.
		 */
		public void notifyData() {
			// If the list shrank or kept its size, all flags are dropped and checks are lost. If
			// it grew, old flags stay and one new flag is appended for each new row. Example:
			// going from 5 rows to 10 rows leaves 10 flags.
			if (list.size() <= isChecks.size()) {
				isChecks.clear();
			}
			for (int i = isChecks.size(); i < list.size(); i++) {
				isChecks.add(false);
			}

			// Same scan as the checkbox listener in getView: the bar is visible when any flag is
			// true.
			boolean isFlag = false;
			for (int i = 0; i < isChecks.size(); i++) {
				if (isChecks.get(i)) {
					isFlag = true;
					break;
				}
			}
			if (isFlag) {
				linear_bottom.setVisibility(View.VISIBLE);
			} else {
				linear_bottom.setVisibility(View.GONE);
			}
			notifyDataSetChanged();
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
		public View getView(final int position, View convertView, ViewGroup v) {
			// Final so the click listener below can read the checkbox of the row it was bound to.
			final ViewHolder clickHolder;
			if (convertView == null) {
				clickHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_piaoju_manage, null);

				clickHolder.check_piaoju = (CheckBox) convertView
						.findViewById(R.id.check_piaoju);
				clickHolder.piaojue_no = (TextView) convertView
						.findViewById(R.id.piaojue_no);
				clickHolder.piaojue_money = (TextView) convertView
						.findViewById(R.id.piaojue_money);
				clickHolder.piaojue_time = (TextView) convertView
						.findViewById(R.id.piaojue_time);
				clickHolder.piaojue_type = (TextView) convertView
						.findViewById(R.id.piaojue_type);

				convertView.setTag(clickHolder);
			} else {
				clickHolder = (ViewHolder) convertView.getTag();
			}
			// Recycled views carry the old check state, so it is reset from isChecks on every
			// bind.
			clickHolder.check_piaoju.setChecked(isChecks.get(position));

			final BillManageInfo billManageInfo = (BillManageInfo) list
					.get(position);
			// A new listener is set on every bind and replaces the one from the row this view
			// showed before, so position always refers to the row now shown.
			clickHolder.check_piaoju.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isChecked = clickHolder.check_piaoju.isChecked();
					BaseLog.i("isChecked", "" + position + isChecked);
					// Only the flag and the bar change here. No rebind is asked for, because the
					// checkbox already shows the new state.
					isChecks.set(position, isChecked);
					boolean isFlag = false;
					for (int i = 0; i < isChecks.size(); i++) {
						if (isChecks.get(i)) {
							isFlag = true;
							break;
						}
					}
					if (isFlag) {
						linear_bottom.setVisibility(View.VISIBLE);
					} else {
						linear_bottom.setVisibility(View.GONE);
					}
				}
			});
			clickHolder.piaojue_no.setText(billManageInfo.billcode);
			clickHolder.piaojue_money.setText(billManageInfo.billamount);

			clickHolder.piaojue_time.setText(billManageInfo.updatetime);
			clickHolder.piaojue_type.setText(billManageInfo.billstatusdisplay);

			return convertView;
		}

		private class ViewHolder {
			CheckBox check_piaoju;
			TextView piaojue_no;
			TextView piaojue_money;
			TextView piaojue_time;
			TextView piaojue_type;
		}
	}

}
