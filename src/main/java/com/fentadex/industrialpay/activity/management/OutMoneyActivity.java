/*
 * Shows the bid records for one auction product. initComponent reads the "productId" extra and
 * sets up a list with a header row. initData attaches the adapter and sends one request on the
 * thread pool through JsonRunnable, tagged 0. The reply returns through handleMessage, which
 * parses it with gson into OutMoneyRecordJson and fills CJ_Data. The adapter reads CJ_Data
 * directly, so the list and the adapter share that state.
 */
package com.fentadex.industrialpay.activity.management;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.entity.OutMoneyRecordInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//交易挂单出价记录页面
public class OutMoneyActivity extends BaseActivity{

	ScrollView mScrollView;
	TextView orderNumText,orderStatusText,orderAddress,phoneText;
	MyListView CJ_List;
	CJ_BaseAdapter mCJ_BaseAdapter;
	/**
	 * 交易本竞拍出价记录
	 */
	List<OutMoneyRecordInfo> CJ_Data = new ArrayList<OutMoneyRecordInfo>();
	String productId;
	/**
	 * Sent as the paging parameters; nothing shown here changes page, so every reply takes the
	 * page-1 branch and replaces the rows.
	 */
	int page = 1, pageSize = 10;
	@Override
	protected void initComponent() {
		setContentView(R.layout.cj_out_money_layout);
		((Button) findViewById(R.id.btn_title_left)).setBackgroundResource(R.drawable.btn_back);
		((TextView) findViewById(R.id.txt_title)).setText("出价记录");
		mScrollView = (ScrollView) findViewById(R.id.cj_scrollview);
		mScrollView.smoothScrollTo(0, 0);
		orderNumText = (TextView) findViewById(R.id.out_money_num);
		orderStatusText = (TextView) findViewById(R.id.out_money_status);
		orderAddress = (TextView) findViewById(R.id.out_money_address);
		phoneText = (TextView) findViewById(R.id.out_money_tel);
		CJ_List = (MyListView) findViewById(R.id.mylistview);
		CJ_List.setEnableOnMeasure(true);
		mCJ_BaseAdapter = new CJ_BaseAdapter();
		// The header is added before initData calls setAdapter, because older ListView versions
		// reject addHeaderView once an adapter is set.
		View v = getLayoutInflater().inflate(R.layout.cj_head_list_layout, null);
		CJ_List.addHeaderView(v);
		
		// Without this extra, productId is null, GetAuctionProduct sends nothing, and the list
		// stays empty apart from the header.
		productId = getIntent().getStringExtra("productId");
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			 // Case 0 matches the tag given to JsonRunnable in GetAuctionProduct; the reply text
			 // is taken from msg.obj.toString().
			 OutMoneyRecordJson  outMoneyRecordJson = gson.fromJson(msg.obj.toString(),OutMoneyRecordJson.class);
			// Page 1 replaces the rows and later pages append, so page 2 with ten records would
			// give twenty rows.
			if(page == 1){
				CJ_Data.clear();
			}
			// A reply without the record list adds nothing.
			if (outMoneyRecordJson.auctionProductlist != null) {
				CJ_Data.addAll(outMoneyRecordJson.auctionProductlist);
			}
			mCJ_BaseAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// Every message, including unhandled ones, is also passed to the base class handler.
		return super.handleMessage(msg);
	}
	
	/**
	 * 获取出价记录
	 */
	public void GetAuctionProduct(){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null productId skips the request entirely rather than sending an empty id.
		if (productId!=null){
			params.add(new BasicNameValuePair("page.productId", productId));
			params.add(new BasicNameValuePair("page.pageNumber", page + ""));
			params.add(new BasicNameValuePair("page.pageSize", pageSize + ""));
			ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetAuctionProductUrl, params, 0));
		}
	}
	
	@Override
	protected void initData() {
		CJ_List.setAdapter(mCJ_BaseAdapter);
		GetAuctionProduct();
	}

	@Override
	protected void registerListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			OutMoneyActivity.this.finish();
			break;
		}
	}
	
	/**
	 * Gson fills these fields by name, so they must match the reply's JSON keys, and
	 * auctionProductlist is left null when that key is absent.
	 */
	class OutMoneyRecordJson{
		String msg;
		String status;
		ArrayList<OutMoneyRecordInfo> auctionProductlist;
	}

	/**
	 * 交易出价记录
	 */
	private class CJ_BaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CJ_Data.size();
		}

		@Override
		public Object getItem(int position) {
			return CJ_Data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the row index, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A view is inflated only when none is recycled, but the four TextViews are looked
				// up again on every call.
				convertView = getLayoutInflater().inflate(R.layout.cj_out_money_list_item, null);
			}
			TextView accountText = (TextView) convertView.findViewById(R.id.list_account);
			TextView numText = (TextView) convertView.findViewById(R.id.list_num);
			TextView priceText =  (TextView) convertView.findViewById(R.id.list_money);
			TextView dateText =  (TextView) convertView.findViewById(R.id.list_date);
			// Each field is shown as a string from the record at this adapter position; header
			// rows are not counted in these positions.
			accountText.setText(CJ_Data.get(position).username);
			numText.setText(CJ_Data.get(position).facevalue);
			priceText.setText(CJ_Data.get(position).bidrate);
			dateText.setText(CJ_Data.get(position).bidtime);
			return convertView;
		}

	}
}
