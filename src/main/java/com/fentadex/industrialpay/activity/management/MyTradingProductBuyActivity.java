/*
 * Shows the signed-in user's financing reservation orders as a paged list with pull-to-refresh, a
 * load-more footer, rows that expand and collapse, a delete button and a link to offer records.
 * GetFinancProductBuy sends the user id, page size and page number on a pooled thread through
 * JsonRunnable. The reply comes back to handleMessage, which parses it and refills the list
 * (replacing it on page 1, appending otherwise). The activity and MyAdapter share one ArrayList,
 * and page, isEnd and deletePosition carry state between the listener callbacks and the reply
 * handler.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.MyTradingProtectBuyInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.MyListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的预约-融资订单Activity
 */
public class MyTradingProductBuyActivity extends BaseActivity implements MyListView.OnRefreshListener,
        MyListView.OnFootClickListener, AdapterView.OnItemClickListener {

    MyListView myListView; //下拉刷新listview
    MyAdapter adapter; //我的预约-订单adapter
    /**
     * This is the same ArrayList instance handed to MyAdapter in initData, so handleMessage edits
     * it in place and then only has to notify the adapter.
     */
    ArrayList<MyTradingProtectBuyInfo> list = new ArrayList<MyTradingProtectBuyInfo>(); //我的预约-订单list
    int pageSize = 5; //每页规定条数
    /**
     * Starts at 1, rises by one on each onFoot and drops back to 1 on onRefresh; it is sent as
     * page.pageNumber together with pageSize.
     */
    int page = 1; //要取第几页
    /**
     * Set to true only by the ERROR branch of handleMessage, and cleared by a refresh or a
     * successful reply.
     */
    boolean isEnd = false; //是否已经最后一页
    /**
     * A value of -1 means no delete is pending. The delete button sets it and the case 1 reply
     * uses it and then resets it.
     */
    int deletePosition = -1; // 记录要删除的item

    @Override
    protected void initComponent() {
        setContentView(R.layout.activity_my_trading_list);
        myListView = (MyListView) findViewById(R.id.trading_mylistview);
    }

    @Override
    protected void initData() {
        adapter = new MyAdapter(this, list);
        myListView.setAdapter(adapter);
        // Asks for the first page once the adapter is attached, so the reply has a list to fill.
        GetFinancProductBuy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both loading indicators are stopped before the switch, so they end whatever kind of
        // message arrives.
        myListView.onLoadComplete();
        myListView.onRefreshComplete();
        switch (msg.what) {
            case 0:
                // The reply is parsed before the page check, so on page 1 the list is cleared even
                // when the status is not success.
                RongZiJson rongZiJson = gson.fromJson(msg.obj.toString(),
                        RongZiJson.class);
                if (page == 1) { //如果是第一页清空容器
                    list.clear();
                }
                // Rows are added only when the status is "0000"; any other status adds nothing.
                if (rongZiJson.status.equals("0000")) {
                    isEnd = false;
                    list.addAll(rongZiJson.financProductBuylist);
                    adapter.notifyDataSetChanged();
                }
                break;
            case ERROR:
                // After an error, the next onFoot shows the last-page toast instead of sending
                // another request.
                isEnd = true;
                myListView.onLoadFinal();
                break;
            case 1:
                // The range check skips the removal if the list has shrunk (for example after a
                // refresh to page 1) since the delete was clicked.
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
        // Every message is still passed to the base handler after the local handling.
        return super.handleMessage(msg);
    }

    /**
     * 获取订单列表
     */
    private void GetFinancProductBuy() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // MyApplication.userInfo is read each time a request is made, so it must be non-null by
        // then or this line throws.
        params.add(new BasicNameValuePair("page.userId", MyApplication.userInfo.userId));
        params.add(new BasicNameValuePair("page.pageSize", pageSize + ""));
        params.add(new BasicNameValuePair("page.pageNumber", page + ""));
        BaseLog.i("params", params.toString());
        // The last argument 0 is the same value that case 0 in handleMessage handles as a page
        // reply.
        ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetFinancProductBuyUrl, params, 0));
    }

    /**
     * 删除我的融资预约订单
     */
    private void UpFinancProductBuy(String id) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page.id", id));
        // Code 1 routes the reply to case 1, which removes the row at deletePosition; the click
        // handler sets that position before calling this method.
        ThreadPoolUtils.execute(new JsonRunnable(handler, IP.UpFinancProductBuyUrl, params, 1));
    }

    @Override
    protected void registerListener() {
        myListView.setonRefreshListener(this);
        myListView.setOnFootClickListener(this);
        myListView.setOnItemClickListener(this);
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
            // The page is advanced before the request. The default branch in handleMessage may
            // step it back again.
            page++;
            GetFinancProductBuy();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing isEnd re-enables load-more, and page 1 makes handleMessage replace the list
        // instead of appending to it.
        isEnd = false;
        page = 1;
        GetFinancProductBuy();
    }

    /**
     * 自定义预约的adapter
     */
    public class MyAdapter extends BaseAdapter {

        Context context;
        ArrayList<?> list; //存放数据
        /**
         * Holds one expanded flag per list row, indexed by position; getView relies on it being at
         * least as long as list.
         */
        ArrayList<Boolean> isExpands = new ArrayList<Boolean>(); //是否展开

        public MyAdapter(Context context, ArrayList<?> list) {
            super();
            this.list = list;
            isExpands.clear();
            for (int i = 0; i < list.size(); i++) {
                isExpands.add(false);
            }
            this.context = context;
        }

        @Override
        public void notifyDataSetChanged() {

            // The flags are rebuilt after every data change, so any refresh, append or delete
            // collapses all rows and keeps the sizes equal.
            isExpands.clear();
            for (int i = 0; i < list.size(); i++) {
                isExpands.add(false);
            }
            super.notifyDataSetChanged();
        }

        public void setList(ArrayList<?> list) {
            // isExpands is not resized here, so notifyDataSetChanged must run before the next
            // getView or the flags can fall out of step with the rows.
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
            // The row position doubles as the item id, so ids shift when a row is deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated only for new rows. Recycled rows reuse the ViewHolder stored in
            // the tag, which saves the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_trading_productbuy, null);
                holder.order_no = (TextView) convertView.findViewById(R.id.order_no);
                holder.order_date = (TextView) convertView.findViewById(R.id.order_date);
                holder.order_style = (TextView) convertView.findViewById(R.id.order_style);
                holder.line_order_money = (LinearLayout) convertView.findViewById(R.id.line_order_money);
                holder.order_money = (TextView) convertView.findViewById(R.id.order_money);
                holder.line_base_money = (LinearLayout) convertView.findViewById(R.id.line_base_money);
                holder.base_money = (TextView) convertView.findViewById(R.id.base_money);
                holder.line_hope_rate = (LinearLayout) convertView.findViewById(R.id.line_hope_rate);
                holder.hope_rate = (TextView) convertView.findViewById(R.id.hope_rate);
                holder.line_buy_count = (LinearLayout) convertView.findViewById(R.id.line_buy_count);
                holder.buy_count = (TextView) convertView.findViewById(R.id.buy_count);
                holder.line_shelves_time = (LinearLayout) convertView.findViewById(R.id.line_shelves_time);
                holder.shelves_time = (TextView) convertView.findViewById(R.id.shelves_time);
                holder.line_xu = (ImageView) convertView.findViewById(R.id.line_xu);
                holder.offer_record = (LinearLayout) convertView.findViewById(R.id.offer_record);

                holder.linear_expansion = (LinearLayout) convertView.findViewById(R.id.linear_expansion);
                holder.img_expansion = (ImageView) convertView.findViewById(R.id.img_expansion);
                holder.txt_expansion = (TextView) convertView.findViewById(R.id.txt_expansion);
                holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Expanded state comes from isExpands, not from the recycled view, because a reused
            // view may still show another row's state.
            boolean isExpand = isExpands.get(position);
            if (!isExpand) {
                holder.txt_expansion.setText("展开");
                holder.img_expansion.setBackgroundResource(R.drawable.img_expand);
                holder.line_order_money.setVisibility(View.GONE);
                holder.line_base_money.setVisibility(View.GONE);
                holder.line_hope_rate.setVisibility(View.GONE);
                holder.line_buy_count.setVisibility(View.GONE);
                holder.line_shelves_time.setVisibility(View.GONE);
                holder.line_xu.setVisibility(View.GONE);
                holder.offer_record.setVisibility(View.GONE);
            } else {
                holder.txt_expansion.setText("收起");
                holder.img_expansion.setBackgroundResource(R.drawable.img_disexpand);
                holder.line_order_money.setVisibility(View.VISIBLE);
                holder.line_base_money.setVisibility(View.VISIBLE);
                holder.line_hope_rate.setVisibility(View.VISIBLE);
                holder.line_buy_count.setVisibility(View.VISIBLE);
                holder.line_shelves_time.setVisibility(View.VISIBLE);
                holder.line_xu.setVisibility(View.VISIBLE);
                holder.offer_record.setVisibility(View.VISIBLE);
            }

            // Items are cast here, so the list must hold only MyTradingProtectBuyInfo objects.
            final MyTradingProtectBuyInfo row = (MyTradingProtectBuyInfo) list.get(position);

            holder.order_no.setText(row.financingAuctionOrderNo);
            holder.order_date.setText(row.bidTime);
            holder.order_style.setText(row.bidState);
            holder.order_money.setText(row.totalMoney);
            holder.base_money.setText(row.lowestBid);
            holder.hope_rate.setText(row.bidRate);
            holder.buy_count.setText(row.faceValue);
            holder.shelves_time.setText(row.productDateTo);

            // The position is put in the view's tag and read back at click time, because a
            // recycled view may be rebound to another row.
            holder.img_delete.setTag(position);
            holder.img_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deletePosition =  (Integer) v.getTag();
                    // The server is told the row's auctionId; the local row is removed only after
                    // the case 1 reply arrives.
                    UpFinancProductBuy(row.auctionId);
                }
            });

            // Listeners are set again on every bind because a recycled view must act on the row it
            // now shows, captured here as row.
            holder.offer_record.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MyTradingProductBuyActivity.this,OutMoneyActivity.class).putExtra("productId", row.productId));

                }
            });

            // A final copy lets the anonymous listener reach the holder.
            final ViewHolder expandHolder = holder;
            holder.linear_expansion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The current label decides whether to open or close, and the new state is
                    // also stored in isExpands so the row keeps it when its view is rebound later.
                    if (expandHolder.txt_expansion.getText().toString().equals("展开")) {
                        isExpands.set(position, true);
                        expandHolder.txt_expansion.setText("收起");
                        expandHolder.img_expansion.setBackgroundResource(R.drawable.img_disexpand);
                        expandHolder.line_order_money.setVisibility(View.VISIBLE);
                        expandHolder.line_base_money.setVisibility(View.VISIBLE);
                        expandHolder.line_hope_rate.setVisibility(View.VISIBLE);
                        expandHolder.line_buy_count.setVisibility(View.VISIBLE);
                        expandHolder.line_shelves_time.setVisibility(View.VISIBLE);
                        expandHolder.line_xu.setVisibility(View.VISIBLE);
                        expandHolder.offer_record.setVisibility(View.VISIBLE);
                    } else {
                        isExpands.set(position, false);
                        expandHolder.txt_expansion.setText("展开");
                        expandHolder.img_expansion.setBackgroundResource(R.drawable.img_expand);
                        expandHolder.line_order_money.setVisibility(View.GONE);
                        expandHolder.line_base_money.setVisibility(View.GONE);
                        expandHolder.line_hope_rate.setVisibility(View.GONE);
                        expandHolder.line_buy_count.setVisibility(View.GONE);
                        expandHolder.line_shelves_time.setVisibility(View.GONE);
                        expandHolder.line_xu.setVisibility(View.GONE);
                        expandHolder.offer_record.setVisibility(View.GONE);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView order_no, order_date, order_style, order_money, base_money,
                    hope_rate, buy_count, shelves_time, txt_expansion;
            LinearLayout line_order_money, line_base_money,
                    line_hope_rate, line_buy_count, line_shelves_time, offer_record, linear_expansion;
            ImageView line_xu, img_expansion, img_delete;
        }

    }

    /**
     * Gson fills this class from the JSON reply, so the field names must match the reply's keys.
     */
    class RongZiJson {
        public String status;
        public String msg;
        public ArrayList<MyTradingProtectBuyInfo> financProductBuylist;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
