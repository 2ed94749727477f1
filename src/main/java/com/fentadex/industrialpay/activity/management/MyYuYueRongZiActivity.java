/*
 * Shows the user's sell-side financing bill orders in a paged pull-to-refresh list and lets each
 * row be withdrawn. initData wires the adapter to the shared list and asks for page 1. GetBillSell
 * and UpBillSell post form requests through the thread pool, and handleMessage picks the outcome
 * by code: 0 replaces or appends rows, 1 removes the row stored in deletePosition, and an error
 * ends paging. onFoot and onRefresh move page and isEnd before requesting again. The adapter shows
 * five detail lines per row that expand or collapse on tap.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.MyYuYueDingZhiInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.MyListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as both MyListView listeners; registerListener hands this activity to the list for
 * pull-down and footer events.
 */
public class MyYuYueRongZiActivity extends BaseActivity implements MyListView.OnRefreshListener,
        MyListView.OnFootClickListener {


    MyListView myListView;

    MyAdapter adapter;

    /**
     * The adapter keeps this very ArrayList, so changes made here reach the screen once
     * notifyDataSetChanged is called.
     */
    ArrayList<MyYuYueDingZhiInfo> list = new ArrayList<MyYuYueDingZhiInfo>();

    /**
     * pageSize is sent with every list request; page counts from 1, and isEnd is set by an error
     * reply to stop further footer loads.
     */
    int pageSize = 5;
    int page = 1;
    boolean isEnd = false;


    @Override
    protected void initComponent() {
        setContentView(R.layout.activity_my_trading_list);
        myListView = (MyListView) findViewById(R.id.trading_mylistview);

    }

    @Override
    protected void initData() {
        adapter = new MyAdapter(this, list);
        myListView.setAdapter(adapter);
        GetBillSell();//初始化融资列表
    }

    /**
     * Row index waiting for a withdrawal reply, or -1; a later delete tap overwrites it before an
     * earlier reply arrives.
     */
    int deletePosition = -1;


    @Override
    public boolean handleMessage(Message msg) {

        // Every reply, successful or not, ends the list's loading and refreshing indicators first.
        myListView.onLoadComplete();
        myListView.onRefreshComplete();
        switch (msg.what) {
            // After an error the footer shows its final state, and isEnd makes onFoot stop
            // requesting until onRefresh resets it.
            case ERROR:
                myListView.onLoadFinal();
                isEnd = true;
                break;
            case 0:
                // The reply string is parsed by Gson; if that gives null or lacks billSelllist,
                // the rows stay unchanged.
                DingZhiJson dingZhiJson = gson.fromJson(msg.obj.toString(), DingZhiJson.class);
                if (dingZhiJson != null && dingZhiJson.billSelllist != null) {
                    // Only a page-1 reply clears old rows, so a refresh replaces the list while
                    // footer loads append, e.g. page 3 adds rows 11 to 15.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(dingZhiJson.billSelllist);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                // The range check ignores the reply when no delete is pending or the stored index
                // is past the current end of the list.
                if (deletePosition > -1 && deletePosition < list.size()) {
                    list.remove(deletePosition);
                    adapter.notifyDataSetChanged();
                    deletePosition = -1;
                }

                break;
            // Other codes step page back on arg1 0, e.g. 4 to 3, so the next footer tap asks for 4
            // again; page stays at least 1.
            default:
                // A page that did not come (network error, offline, bad data) is asked for again.
                if (msg.arg1 == 0 && page > 1) page--;
                break;
        }
        // The message goes on to BaseActivity's handling once the list work is done, and that
        // result is returned.
        return super.handleMessage(msg);
    }

    /**
     * Gson fills these fields by their names from the sell-list reply; handleMessage takes the
     * billSelllist array.
     */
    class DingZhiJson {
        public ArrayList<MyYuYueDingZhiInfo> billSelllist;
        public String msg;
        public String status;
    }


    /**
     * 融资列表
     */
    private void GetBillSell() {
        // Sends the current page and pageSize, so page must already hold the number wanted; the
        // reply returns under code 0.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page.userId", MyApplication.userInfo.userId));
        params.add(new BasicNameValuePair("page.pageSize", pageSize + ""));
        params.add(new BasicNameValuePair("page.pageNumber", page + ""));
        BaseLog.i("params", params.toString());
        // The handler and code 0 passed to JsonRunnable route the result to the list branch of
        // handleMessage.
        ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBillSellUrl, params, 0));
    }

    /**
     * 撤单
     */
    private void UpBillSell(String id) {
        // The tapped row's order number goes out as page.orderNo, and the code-1 reply removes
        // that row by deletePosition.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page.orderNo", id));
        ThreadPoolUtils.execute(new JsonRunnable(handler, IP.UpBillSellUrl, params, 1));
    }

    @Override
    protected void registerListener() {
        // Both listeners lead back to GetBillSell, by way of onRefresh and onFoot.
        myListView.setonRefreshListener(this);
        myListView.setOnFootClickListener(this);
    }

    /**
     * Binds the shared rows to item_yuyue_rongzi views and tracks for each row in isExpands
     * whether its five extra lines are shown.
     */
    public class MyAdapter extends BaseAdapter {

        Context context;
        /**
         * One flag per list row, all reset to false on each data change.
         */
        ArrayList<Boolean> isExpands = new ArrayList<Boolean>();
        /**
         * Held as ArrayList<?>, so getView casts each element to MyYuYueDingZhiInfo.
         */
        ArrayList<?> list = new ArrayList<Object>();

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
            // Every rows change collapses all rows and matches isExpands to the list size, e.g.
            // after a delete from eight rows there are seven false flags.
            isExpands.clear();
            for (int i = 0; i < list.size(); i++) {
                isExpands.add(false);
            }

            // The base call makes the ListView rebind from the current list.
            super.notifyDataSetChanged();
        }

        public void setList(ArrayList<?> list) {
            // Only the reference changes; isExpands keeps its old length until
            // notifyDataSetChanged rebuilds it.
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
            // Position serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            // New views are inflated only when nothing is recycled; the found child views live in
            // a ViewHolder kept as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_yuyue_rongzi, null);
                holder.piaoju_money = (TextView) convertView
                        .findViewById(R.id.piaoju_money);
                holder.chupiao_date = (TextView) convertView
                        .findViewById(R.id.chupiao_date);
                holder.daoqi_date = (TextView) convertView
                        .findViewById(R.id.daoqi_date);
                holder.chengdui_bank = (TextView) convertView
                        .findViewById(R.id.chengdui_bank);

                holder.linearLayout_piaoju_address = (LinearLayout) convertView.findViewById(R.id.linear_piaoju_address);
                holder.piaoju_address = (TextView) convertView.findViewById(R.id.piaoju_address);
                holder.linear_zhuanshou_count = (LinearLayout) convertView.findViewById(R.id.linear_zhuanshou_count);
                holder.zhuanshou_count = (TextView) convertView.findViewById(R.id.zhuanshou_count);
                holder.linear_piaoju_style = (LinearLayout) convertView.findViewById(R.id.linear_piaoju_style);
                holder.piaoju_style = (TextView) convertView.findViewById(R.id.piaoju_style);
                holder.linear_qipai_money = (LinearLayout) convertView.findViewById(R.id.linear_qipai_money);
                holder.qipai_money = (TextView) convertView.findViewById(R.id.qipai_money);
                holder.linear_zhanshi_time = (LinearLayout) convertView.findViewById(R.id.linear_zhanshi_time);
                holder.zhanshi_time = (TextView) convertView.findViewById(R.id.zhanshi_time);

                holder.linear_expansion = (LinearLayout) convertView.findViewById(R.id.linear_expansion);
                holder.img_expansion = (ImageView) convertView.findViewById(R.id.img_expansion);
                holder.txt_expansion = (TextView) convertView.findViewById(R.id.txt_expansion);
                holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // No size check here, so this relies on notifyDataSetChanged keeping one flag per list
            // row; setting state on every bind clears what a recycled view showed for its last
            // row.
            boolean isExpand = isExpands.get(position);
            if (!isExpand) {
                holder.txt_expansion.setText("展开");
                holder.img_expansion.setBackgroundResource(R.drawable.img_expand);

                holder.linearLayout_piaoju_address.setVisibility(View.GONE);
                holder.linear_zhuanshou_count.setVisibility(View.GONE);
                holder.linear_piaoju_style.setVisibility(View.GONE);
                holder.linear_qipai_money.setVisibility(View.GONE);
                holder.linear_zhanshi_time.setVisibility(View.GONE);


            } else {
                holder.txt_expansion.setText("收起");
                holder.img_expansion.setBackgroundResource(R.drawable.img_disexpand);

                holder.linearLayout_piaoju_address.setVisibility(View.VISIBLE);
                holder.linear_zhuanshou_count.setVisibility(View.VISIBLE);
                holder.linear_piaoju_style.setVisibility(View.VISIBLE);
                holder.linear_qipai_money.setVisibility(View.VISIBLE);
                holder.linear_zhanshi_time.setVisibility(View.VISIBLE);

            }

            // Elements are MyYuYueDingZhiInfo, the type of the activity's list.
            final MyYuYueDingZhiInfo row = (MyYuYueDingZhiInfo) list.get(position);
            holder.piaoju_money.setText(row.facevalue);
            holder.chupiao_date.setText(row.drawdate);
            holder.daoqi_date.setText(row.enddate);
            holder.chengdui_bank.setText(row.fullname);

            holder.piaoju_address.setText(row.areaname);
            // semandinterest fills qipai_money and billstatus fills piaoju_style in this layout.
            holder.qipai_money.setText(row.semandinterest);
            holder.piaoju_style.setText(row.billstatus);
            holder.zhanshi_time.setText(row.limittime);
            holder.zhuanshou_count.setText(row.transfertimes);

            // 用Tag存取item index
            holder.img_delete.setTag(position);
            // Each bind attaches a listener that captures this row, so the withdrawal uses its own
            // sellBillOrderNo and the index stored in the tag.
            holder.img_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deletePosition = (Integer) v.getTag();
                    UpBillSell(row.sellBillOrderNo);
                }
            });

            // The label text tells the current state; writing the new state to isExpands lets a
            // later rebind of this position show the same.
            holder.linear_expansion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.txt_expansion.getText().toString().equals("展开")) {

                        isExpands.set(position,true);

                        holder.txt_expansion.setText("收起");
                        holder.img_expansion.setBackgroundResource(R.drawable.img_disexpand);

                        holder.linearLayout_piaoju_address.setVisibility(View.VISIBLE);
                        holder.linear_zhuanshou_count.setVisibility(View.VISIBLE);
                        holder.linear_piaoju_style.setVisibility(View.VISIBLE);
                        holder.linear_qipai_money.setVisibility(View.VISIBLE);
                        holder.linear_zhanshi_time.setVisibility(View.VISIBLE);

                    } else {

                        isExpands.set(position,false);

                        holder.txt_expansion.setText("展开");
                        holder.img_expansion.setBackgroundResource(R.drawable.img_expand);

                        holder.linearLayout_piaoju_address.setVisibility(View.GONE);
                        holder.linear_zhuanshou_count.setVisibility(View.GONE);
                        holder.linear_piaoju_style.setVisibility(View.GONE);
                        holder.linear_qipai_money.setVisibility(View.GONE);
                        holder.linear_zhanshi_time.setVisibility(View.GONE);
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches each row's child views so recycled rows skip findViewById.
         */
        private class ViewHolder {

            TextView piaoju_money;

            TextView chupiao_date;

            TextView daoqi_date;

            TextView chengdui_bank;

            LinearLayout linearLayout_piaoju_address;
            TextView piaoju_address;

            LinearLayout linear_zhuanshou_count;
            TextView zhuanshou_count;

            LinearLayout linear_piaoju_style;
            TextView piaoju_style;

            LinearLayout linear_qipai_money;
            TextView qipai_money;
            LinearLayout linear_zhanshi_time;
            TextView zhanshi_time;

            LinearLayout linear_expansion;
            ImageView img_expansion;
            TextView txt_expansion;
            ImageView img_delete;

        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFoot() {
        // Once an error has set isEnd, the footer only shows the last-page toast until a pull-down
        // refresh.
        if (isEnd) {
            showToast("已到最后页");
            myListView.onLoadFinal();
        } else {
            // page rises before the request so GetBillSell sends the next number, e.g. 3 after 2;
            // a failed reply steps it back.
            page++;
            GetBillSell();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh resets paging to page 1 and clears isEnd; the page-1 reply then replaces all
        // rows.
        isEnd = false;
        page = 1;
        GetBillSell();
    }

}
