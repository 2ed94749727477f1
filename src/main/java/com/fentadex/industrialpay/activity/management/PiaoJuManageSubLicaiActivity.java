/*
 * Shows the bills checked on the available-bills screen and submits them for release in one
 * request. initData reads them from the onCheckedList extra and shows them in a plain ListView,
 * with each row's checkbox hidden. The submit button joins their billIds into one comma-separated
 * value sent to SaveBillReleaseUrl. A reply with what 0 shows a toast, returns RESULT_OK and
 * closes the screen.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.BillManageInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PiaoJuManageSubLicaiActivity extends BaseActivity {

	/**
	 * Rows handed over by the caller as a Serializable extra; read once in initData and not
	 * changed here.
	 */
	ArrayList<BillManageInfo> onCheckedList;
	ListView myListView;
	MyAdapter adapter;
	Button btnLeft, btnRight;
	TextView textTitle;

	int pageSize = 5;
	int page = 1;
	boolean isEnd = false;

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_sublicai);
		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);
		myListView = (ListView) findViewById(R.id.trading_mylistview);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		onCheckedList = (ArrayList<BillManageInfo>) getIntent()
				.getSerializableExtra("onCheckedList");
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setVisibility(View.GONE);
		textTitle.setText("发布");
		adapter = new MyAdapter(PiaoJuManageSubLicaiActivity.this,
				onCheckedList);
		myListView.setAdapter(adapter);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only a successful reply is handled here. Any other what value goes to the base class,
		// and the screen stays open.
		switch (msg.what) {
		case 0:
			showToast("提交成功");
			// The caller reloads its list on any result.
			setResult(RESULT_OK);
			finish();
			break;
		}
		return super.handleMessage(msg);
	};

	private void SaveBillRelease() {
		// An empty or missing selection sends nothing and only shows a toast.
		if (onCheckedList == null || onCheckedList.size() == 0) {
			showToast("没有选中任何定息理财");
			return;
		}
		// Ids are joined in list order with commas between them and none at the end: billIds a, b
		// and c give "a,b,c", and a single bill gives just its id.
		String bills = "";
		for (int i = 0; i < onCheckedList.size(); i++) {
			if (i == 0) {
				bills = onCheckedList.get(i).billId;
			} else {
				bills = bills + "," + onCheckedList.get(i).billId;
			}
		}

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page.userId",
				MyApplication.userInfo.userId));
		// userId and the joined ids are the only parameters; no paging is sent.
		params.add(new BasicNameValuePair("page.bills", bills));
		BaseLog.i("params", params.toString());
		ThreadPoolUtils.execute(new JsonRunnable(handler,
				IP.SaveBillReleaseUrl, params, 0));
	}

	@Override
	protected void registerListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// Closing here sets no result, but the caller reloads on any return.
			finish();
			break;
		case R.id.btn_submit:
			SaveBillRelease();
			break;
		}
	}

	class BillManageList {
		public String status;
		public String msg;
		public ArrayList<BillManageInfo> billManageFreezelist;
	}

	/**
	 * Display-only adapter over the passed list; rows cannot be checked here.
	 */
	public class MyAdapter extends BaseAdapter {
		ArrayList<Boolean> isExpands = new ArrayList<Boolean>();

		ArrayList<?> list;
		Context context;

		public MyAdapter(Context context, ArrayList<?> list) {
			this.list = list;
			this.context = context;
			// isExpands gets one false per row at construction and is not resized later.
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
		public View getView(int position, View convertView, ViewGroup v) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_piaoju_manage, null);

				holder.check_piaoju = (CheckBox) convertView
						.findViewById(R.id.check_piaoju);
				holder.piaojue_no = (TextView) convertView
						.findViewById(R.id.piaojue_no);
				holder.piaojue_money = (TextView) convertView
						.findViewById(R.id.piaojue_money);
				holder.piaojue_time = (TextView) convertView
						.findViewById(R.id.piaojue_time);
				holder.piaojue_type = (TextView) convertView
						.findViewById(R.id.piaojue_type);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BillManageInfo billManageInfo = (BillManageInfo) list.get(position);
			// The row layout is the same one the selectable list uses, so its checkbox is hidden
			// on every bind, recycled views included.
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
