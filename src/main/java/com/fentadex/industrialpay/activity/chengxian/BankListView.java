/*
 * Lets the user pick a bank branch for a region and head-bank code. The code reads areaId and code
 * from the starting intent and posts them as form fields through a JsonRunnable on the shared
 * thread pool. The request is tagged 0, and handleMessage's case 0 parses the reply with gson into
 * BanksJson. Tapping a row returns that row's SortModel to the caller under the extra "SortModel"
 * and closes the screen. bankList is the single list that handleMessage fills and that the adapter
 * and the click handler both read.
 */
package com.fentadex.industrialpay.activity.chengxian;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.sortlistview.SortModel;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 开户行（支行）列表：按区域和总行代码查询，选中后把SortModel返回给调用者
 */
public class BankListView extends BaseActivity {
	private Button btnLeft;
	private Button btnRight;
	private TextView textTitle;

	ListView listView;
	BankAdapter adapter;
	ArrayList<SortModel> bankList = new ArrayList<SortModel>();

	String areaId;//区域ID
	String code;//总行代码

	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_sortlistview);

		btnLeft = (Button) findViewById(R.id.btn_title_left);
		btnRight = (Button) findViewById(R.id.btn_title_right);
		textTitle = (TextView) findViewById(R.id.txt_title);

		listView = (ListView) findViewById(R.id.country_lvcountry);
	}

	@Override
	protected void initData() {
		btnLeft.setBackgroundResource(R.drawable.btn_back);
		btnRight.setVisibility(View.GONE);
		textTitle.setText("选择开户行");

		// Both extras must be read before GetBanksByArea runs, because it sends these two fields
		// as the query.
		areaId = getIntent().getStringExtra("areaId");
		code = getIntent().getStringExtra("code");
		// The adapter is attached while bankList is still empty, so the list stays blank until the
		// reply arrives.
		adapter = new BankAdapter();
		listView.setAdapter(adapter);
		GetBanksByArea();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:{//开户行列表
				BanksJson banksJson = gson.fromJson(msg.obj.toString(), BanksJson.class);
				// The list is cleared before refilling, so a repeated reply replaces the rows
				// instead of appending to them. A null parse result or a missing banks array
				// leaves the list empty.
				bankList.clear();
				if (banksJson != null && banksJson.banks != null) {
					bankList.addAll(banksJson.banks);
				}
				adapter.notifyDataSetChanged();
			}break;
			default:
				break;
		}
		return super.handleMessage(msg);
	}

	@Override
	protected void registerListener() {
		btnLeft.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes bankList directly, which holds because this ListView
				// has no header rows.
				setResult(RESULT_OK, new Intent().putExtra("SortModel", bankList.get(position)));
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_left:{
					finish();
				}break;
			default:
				break;
		}
	}

	public void GetBanksByArea() {
		showProgressDialog("请稍后");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The parameter names carry the "bank." prefix; the server expects these exact keys.
		params.add(new BasicNameValuePair("bank.areaId", areaId));
		params.add(new BasicNameValuePair("bank.code", code));
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBanksByAreaUrl, params, 0));
	}

	/**
	 * gson fills these fields by matching the JSON keys status, msg and banks.
	 */
	class BanksJson {
		public String status;
		public String msg;
		public ArrayList<SortModel> banks;
	}

	private class BankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bankList.size();
		}

		@Override
		public Object getItem(int position) {
			return bankList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the title text is reset on every call; the row shows the
			// bank's shortName.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_sortlistview, null);
			}
			((TextView) convertView.findViewById(R.id.title)).setText(bankList.get(position).shortName);
			return convertView;
		}
	}
}
