/*
 * Paged list of one user's messages from IP.GetBazMessageListUrl, shown as the ShiChang tab of
 * MessageCenterActivity. GetBazMessageList posts userId, pageSize and page through a JsonRunnable
 * on the ThreadPoolUtils pool, and replies come back through handler to handleMessage, where case
 * 0 parses the JSON with gson into MessageList. Page 1 replaces the list, later pages append, and
 * lastPage "1" or an ERROR message stops paging. Pull-to-refresh resets page and isEnd, a footer
 * tap raises page, and the adapter holds the same list object, so notifyDataSetChanged shows every
 * change.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.login.LoginActivity;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.MessageInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.MyListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageShiChangActivity extends BaseActivity implements MyListView.OnRefreshListener,MyListView.OnFootClickListener{

	MyListView myListView;
	/**
	 * Shared with MyAdapter by reference, so clear and addAll in handleMessage change what the
	 * list view shows once notifyDataSetChanged runs.
	 */
	ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
	MyAdapter adapter;
	/**
	 * page starts at 1 and is sent as message.pageNumber; onFoot raises it and onRefresh sets it
	 * back to 1.
	 */
	int pageSize = 5,page = 1;
	
	@Override
	protected void initComponent() {
		setContentView(R.layout.activity_my_trading_list);
		myListView = (MyListView)findViewById(R.id.trading_mylistview);
		
	}

	@Override
	protected void initData() {
		if(MyApplication.userInfo == null){
			showToast("请先登录");
			// Without a login no adapter is set and no request is sent; only the login screen
			// opens.
			startActivity(new Intent(this,LoginActivity.class));
		}else{
			adapter = new MyAdapter(this,list);
			myListView.setAdapter(adapter);
			GetBazMessageList();
		}
	}
	
	/** 市场消息
	 */
	private void GetBazMessageList() {

		// Logged out since the screen opened (注销): nothing is asked for, and paging stops.
		if (MyApplication.userInfo == null) {
			handler.obtainMessage(ERROR, "请先登录").sendToTarget();
			return;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// userId is read at request time, so each page is asked for whoever is logged in at that
		// moment.
		params.add(new BasicNameValuePair("message.userId",MyApplication.userInfo.userId));
		params.add(new BasicNameValuePair("message.pageSize",String.valueOf(pageSize)));
		params.add(new BasicNameValuePair("message.pageNumber",String.valueOf(page)));
		// The request runs on a pool thread, and its reply reaches handleMessage later through
		// handler.
		ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBazMessageListUrl, params,0));
		
	}

	
	/**
	 * gson fills these fields from the reply by name; lastPage is compared with "1" to find the
	 * final page.
	 */
	class MessageList{
		String status, lastPage;
		ArrayList<MessageInfo> msgList;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Both completion calls run before the switch, so every reply, whatever its what, ends the
		// list's loading and refreshing state.
		myListView.onLoadComplete();
		myListView.onRefreshComplete();
		switch (msg.what) {
		case 0:	//消息列表
			MessageList messageList = gson.fromJson(msg.obj.toString(), MessageList.class);
			// Page 1 replaces the rows and later pages append: after a refresh and two footer
			// taps, pages 1, 2 and 3 arrive with up to 5 rows each, for at most 15.
			if(page == 1)
				list.clear();
			// Once this is set, the next footer tap only shows the last-page toast and sends no
			// request.
			if(messageList.lastPage.equals("1")){
				isEnd = true;
				myListView.onLoadFinal();
			}
			list.addAll(messageList.msgList);
			adapter.notifyDataSetChanged();
			break;
		case ERROR:
			// ERROR, also sent by GetBazMessageList when nobody is logged in, stops paging the way
			// a last page does; onRefresh clears isEnd again.
			isEnd = true;
			myListView.onLoadFinal();
			break;

		default:
			// A page that did not come (network error, offline, bad data) is asked for again.
			if (page > 1) page--;
			break;
		}
		
		return super.handleMessage(msg);
	}
	
	@Override
	protected void registerListener() {
		myListView.setonRefreshListener(this);
		myListView.setOnFootClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
	}

	boolean isEnd = false;	//是否到最后页
	public void onFoot() {
		if(isEnd){
			showToast("已到最后页");
			myListView.onLoadFinal();
		}else {
			// page is raised before the request; if the reply falls into handleMessage's default
			// case, page steps back, so page 2 becomes 3, the request fails, page returns to 2,
			// and the next tap asks for 3 again.
			page++;
			GetBazMessageList();
		}
	}

	public void onRefresh() {
		isEnd = false;
		page = 1;
		GetBazMessageList();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so this child screen handles no key
		// itself.
		return false;
	}
	
	public class MyAdapter extends BaseAdapter {

		ArrayList<?> list;
		Context context;
		public MyAdapter(Context context,ArrayList<?> list) {
			this.list = list;
			BaseLog.i("list",list.size()+"");
			this.context = context;
		}
		
		public void setList(ArrayList<?> list){
			this.list = list;
		}
		
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				 holder = new ViewHolder();
				LayoutInflater flater = LayoutInflater.from(context);
				convertView = flater.inflate(R.layout.item_message, null);
				
				holder.txt_title = (TextView)convertView.findViewById(R.id.item_title);
				holder.txt_time = (TextView)convertView.findViewById(R.id.item_time);
				holder.txt_content = (TextView)convertView.findViewById(R.id.item_content);
				holder.newMess = (ImageView)convertView.findViewById(R.id.item_new_img);
				holder.img_delete = (ImageView)convertView.findViewById(R.id.item_delete);
				convertView.setTag(holder);
			}else
				holder = (ViewHolder)convertView.getTag();
			
			// The cast holds because only MessageInfo rows parsed by gson are ever added to the
			// list.
			MessageInfo row = (MessageInfo) list.get(position);
			holder.txt_content.setText(row.message);
			holder.txt_title.setText(row.title);
			holder.txt_time.setText(row.msgTime);
			// The position is stored on the delete icon because rows are recycled; reading the tag
			// at click time gives the row bound now, not the one first inflated.
			holder.img_delete.setTag(position);
			holder.img_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					// The tag unboxes to an int, so remove(int) drops by index rather than looking
					// for an equal object; the row leaves only the local list, and no request is
					// sent.
					list.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
		private class ViewHolder{
			TextView txt_title,txt_time,txt_content;
			ImageView newMess,img_delete;
		}
	}

}
