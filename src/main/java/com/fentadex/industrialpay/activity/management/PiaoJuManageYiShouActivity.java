/*
 * Shows the user's sold bills as a read-only paged list, with pull-to-refresh and a footer that
 * loads more. GetBillManageSold asks for one page of pageSize rows on the thread pool.
 * handleMessage parses the reply, replaces the list for page 1 or appends to it, and refreshes the
 * adapter. page and isEnd are changed by onFoot, onRefresh and handleMessage, and together they
 * decide which page is asked for next.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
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

public class PiaoJuManageYiShouActivity extends BaseActivity implements MyListView.OnRefreshListener, MyListView.OnFootClickListener {

	ArrayList<BillManageInfo> list = new ArrayList<BillManageInfo>();
	MyListView myListView;
	MyAdapter adapter;

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_my_trading_list);
		myListView = (MyListView) findViewById(R.id.trading_mylistview);

	}

	@Override
	protected void initData() {
		adapter = new MyAdapter(PiaoJuManageYiShouActivity.this, list);
		myListView.setAdapter(adapter);
		GetBillManageSold();

	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		// Both indicators stop on every reply, whatever its kind.
		myListView.onLoadComplete();
		myListView.onRefreshComplete();
		switch (msg.what) {
		case 0:
			BillManageList billManageList = gson.fromJson(msg.obj.toString(), BillManageList.class);
			// Page 1 replaces the rows; later pages are appended.
			if (page == 1) {
				list.clear();
			}
			// The reply must carry billManageSoldlist as an array, because the field goes straight
			// to addAll.
			list.addAll(billManageList.billManageSoldlist);
			// No check flags exist on this screen, so a plain notifyDataSetChanged is enough.
			adapter.notifyDataSetChanged();
			break;
		case ERROR:
			myListView.onLoadFinal();
			// After ERROR, onFoot stops asking until onRefresh clears isEnd.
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
	 * page is 1-based; each request sends it together with pageSize 5.
	 */
	int pageSize = 5;
	int page = 1;
	boolean isEnd = false;

	private void GetBillManageSold() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page.userId", MyApplication.userInfo.userId));
		params.add(new BasicNameValuePair("page.pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("page.pageNumber", page + ""));
		BaseLog.i("params", params.toString());
		// JsonRunnable is given handler and 0; handleMessage treats case 0 as a page of rows.
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBillManageSoldUrl, params, 0));
	}

	@Override
	protected void registerListener() {
		myListView.setonRefreshListener(this);
		myListView.setOnFootClickListener(this);
	}

	/**
	 * No view clicks are handled on this screen.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onFoot() {
		if (isEnd) {
			showToast("已到最后页");
			myListView.onLoadFinal();
		} else {
			// Example: from page 2 a click asks for page 3. If that reply is neither rows nor
			// ERROR, page drops back to 2, and the next click asks for page 3 again.
			page++;
			GetBillManageSold();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting isEnd lets footer loads run again after the last page was reached.
		isEnd = false;
		page = 1;
		GetBillManageSold();
	}

	/**
	 * Gson target for the reply body; only billManageSoldlist is read.
	 */
	class BillManageList {
		public String status;
		public String msg;
		public ArrayList<BillManageInfo> billManageSoldlist;
	}

	public class MyAdapter extends BaseAdapter {
		ArrayList<Boolean> isExpands = new ArrayList<Boolean>();

		ArrayList<?> list;
		Context context;

		/**
		 * isExpands gets one false per row of the list as it is at construction. It is not resized
		 * as pages arrive later.
		 */
		public MyAdapter(Context context, ArrayList<?> list) {
			this.list = list;
			this.context = context;
			isExpands.clear();
			for (int i = 0; i < list.size(); i++) {
				isExpands.add(false);
			}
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_piaoju_manage, null);

				holder.check_piaoju = (CheckBox) convertView.findViewById(R.id.check_piaoju);
				holder.piaojue_no = (TextView) convertView.findViewById(R.id.piaojue_no);
				holder.piaojue_money = (TextView) convertView.findViewById(R.id.piaojue_money);
				holder.piaojue_time = (TextView) convertView.findViewById(R.id.piaojue_time);
				holder.piaojue_type = (TextView) convertView.findViewById(R.id.piaojue_type);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BillManageInfo billManageInfo = (BillManageInfo) list.get(position);

			// The row layout is the same one the selectable list uses, so its checkbox is hidden
			// on every bind.
			holder.check_piaoju.setVisibility(View.GONE);
			holder.piaojue_no.setText(billManageInfo.billcode);
			holder.piaojue_money.setText(billManageInfo.billamount);

			holder.piaojue_time.setText(billManageInfo.updatetime);
			holder.piaojue_type.setText(billManageInfo.billstatusdisplay);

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
