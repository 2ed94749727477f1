/*
 * Frozen-bills tab: shows a paged list of the user's frozen bills, five per page, with
 * pull-to-refresh and footer loading. onRefresh resets page to 1 and clears isEnd. onFoot moves to
 * the next page unless isEnd is set. Both then call GetBillManageFreeze, whose reply, tagged 0, is
 * parsed with gson in handleMessage. Page 1 replaces the rows and later pages append to them.
 * MyAdapter holds a reference to the same list, so notifyDataSetChanged alone shows the new rows.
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

//票据管理冻结界面
public class PiaoJuManageDongJieActivity extends BaseActivity implements MyListView.OnRefreshListener,
		MyListView.OnFootClickListener {

	MyListView myListView;
	MyAdapter adapter;
	/**
	 * Shared with MyAdapter, which keeps this same reference from its constructor.
	 */
	ArrayList<BillManageInfo> list = new ArrayList<BillManageInfo>();
	int pageSize = 5;
	int page = 1;
	/**
	 * Set by an ERROR message and cleared only by onRefresh.
	 */
	boolean isEnd = false;

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_my_trading_list);
		myListView = (MyListView) findViewById(R.id.trading_mylistview);
	}

	@Override
	protected void initData() {
		adapter = new MyAdapter(PiaoJuManageDongJieActivity.this, list);
		myListView.setAdapter(adapter);
		GetBillManageFreeze();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both indicators are closed first, whatever the message turns out to be.
		myListView.onLoadComplete();
		myListView.onRefreshComplete();
		switch (msg.what) {
		case 0:
			BillManageList billManageList = gson.fromJson(msg.obj.toString(), BillManageList.class);
			// For example, after two footer loads page is 3 and the list holds 5+5+5 = 15 rows; a
			// refresh drops it back to 5.
			if (page == 1) {
				list.clear();
			}
			list.addAll(billManageList.billManageFreezelist);
			adapter.notifyDataSetChanged();
			break;
		case ERROR:
			// After this, onFoot sends no further requests and only shows the last-page toast.
			myListView.onLoadFinal();
			isEnd = true;
			break;
		default:
			// A page that did not come (network error, offline, bad data) is asked for again.
			if (page > 1) page--;
			break;
		}

		return super.handleMessage(msg);
	}

	/**
	 * Gson maps these fields by name from the reply's JSON keys.
	 */
	class BillManageList {
		public String status;
		public String msg;
		public ArrayList<BillManageInfo> billManageFreezelist;
	}

	/**
	 * 获取票据管理冻结信息列表
	 */
	private void GetBillManageFreeze() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Requires MyApplication.userInfo to be set before the first request.
		params.add(new BasicNameValuePair("page.userId", MyApplication.userInfo.userId));
		params.add(new BasicNameValuePair("page.pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("page.pageNumber", page + ""));
		BaseLog.i("params", params.toString());
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBillManageFreezeUrl, params, 0));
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
		if (isEnd) {
			showToast("已到最后页");
			myListView.onLoadFinal();
		} else {
			// The page number is raised before the request; handleMessage's default branch steps
			// it back when that page does not arrive.
			page += 1;
			GetBillManageFreeze();
		}

	}

	@Override
	public void onRefresh() {
		isEnd = false;
		page = 1;
		GetBillManageFreeze();
	}

	public class MyAdapter extends BaseAdapter {
		ArrayList<?> list;
		Context context;

		/**
		 * Holds one false per item present at construction; initData builds the adapter with an
		 * empty list, so it starts empty.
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

		/**
		 * Only the reference is swapped; the caller must call notifyDataSetChanged for the rows to
		 * change.
		 */
		public void setList(ArrayList<?> alist) {
			this.list = alist;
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are inflated once and cached in a ViewHolder stored as the tag, so recycled
			// rows skip findViewById.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_piaoju_manage, null);
				viewHolder.check_piaoju = (CheckBox) view.findViewById(R.id.check_piaoju);
				viewHolder.piaojue_no = (TextView) view.findViewById(R.id.piaojue_no);
				viewHolder.piaojue_money = (TextView) view.findViewById(R.id.piaojue_money);
				viewHolder.piaojue_time = (TextView) view.findViewById(R.id.piaojue_time);
				viewHolder.piaojue_type = (TextView) view.findViewById(R.id.piaojue_type);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Every element must be a BillManageInfo, because the list is typed as ArrayList<?>
			// and is cast here.
			BillManageInfo billManageInfo = (BillManageInfo) list.get(position);
			// The shared item layout has a selection checkbox, which this tab always hides.
			viewHolder.check_piaoju.setVisibility(View.GONE);
			viewHolder.piaojue_no.setText(billManageInfo.billcode);
			viewHolder.piaojue_money.setText(billManageInfo.billamount);
			viewHolder.piaojue_time.setText(billManageInfo.updatetime);
			viewHolder.piaojue_type.setText(billManageInfo.billstatusdisplay);
			return view;
		}

		private class ViewHolder {
			public CheckBox check_piaoju;
			public TextView piaojue_no;
			public TextView piaojue_money;
			public TextView piaojue_time;
			public TextView piaojue_type;
		}

	}
}
