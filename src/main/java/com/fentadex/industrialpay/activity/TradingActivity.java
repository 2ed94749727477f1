/*
 * Shows a trading list of twenty generated deal rows and a title-bar filter button that opens a
 * two-level cascading popup menu. initComponent binds the views and captures the window
 * attributes, and initData fills list_Deal and attaches DealBaseAdapter, which reads rows from
 * that list on demand. Each filter click rebuilds menuItems and toggles the popup. While the popup
 * shows, the window alpha is lowered to 0.5, and the popup's dismiss callback, dismissToDo,
 * restores it to 1.0. Back closes an open popup instead of leaving, and onResume hides the right
 * title button once a user is logged in.
 */
package com.fentadex.industrialpay.activity;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.MenuItem;
import com.fentadex.industrialpay.utils.HelpClass;
import com.fentadex.industrialpay.widget.CascadingMenuPopWindow;
import com.fentadex.industrialpay.widget.CascadingMenuViewOnSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易
 */
public class TradingActivity extends BaseActivity implements CascadingMenuPopWindow.PopDismissCallBack {
    ListView dealList;
    Button btnLeft;
    Button btnRight;
    TextView textTitle;

    DealBaseAdapter mDealBaseAdapter;
    /**
     * The adapter reads rows straight from this list by position, so the list size is the row
     * count.
     */
    List<DealEnity> list_Deal = new ArrayList<DealEnity>();
    String TAG = "TradingActivity";

    /**
     * First-level filter entries, each carrying its own second-level list. The list is cleared and
     * refilled in place on every filter click, so the same instance handed to the popup on its
     * first show is the one that gets refilled.
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
    private CascadingMenuPopWindow cascadingMenuPopWindow = null;

    /**
     * Static, so dismissToDo and showPopMenu act on the window of whichever TradingActivity last
     * ran initComponent.
     */
    static Activity activity;
    /**
     * Window attributes are captured once in initComponent; only alpha is changed later, then
     * written back with setAttributes so the change takes effect.
     */
    static WindowManager.LayoutParams lp;

    @Override
    protected void initComponent() {
        setContentView(R.layout.activity_deal);
        activity = this;
        lp = activity.getWindow().getAttributes();
        btnLeft = (Button) findViewById(R.id.btn_title_left);
        btnRight = (Button) findViewById(R.id.btn_title_right);
        textTitle = (TextView) findViewById(R.id.txt_title);
        dealList = (ListView) findViewById(R.id.MyListView);
    }

    @Override
    protected void initData() {
        textTitle.setText(R.string.trading);
        btnLeft.setBackgroundDrawable(null);
        mDealBaseAdapter = new DealBaseAdapter();
        btnLeft.setText("筛选");

        // Sample rows: for example, i = 3 gives "3次出价", "183天", "503%" and "剩余3天". The list is
        // filled before setAdapter, so the first layout already has all 20 rows.
        for (int i = 0; i < 20; i++) {
            DealEnity mDealEnity = new DealEnity();
            mDealEnity.setStr_cJNum(i + "次出价");
            mDealEnity.setStr_days((180 + i) + "天");
            mDealEnity.setStr_gg(i + "国股      100万       银票");
            mDealEnity.setStr_perMoney("50" + i + "%");
            mDealEnity.setStr_sYDays("剩余" + i + "天");
            list_Deal.add(mDealEnity);
        }
        dealList.setAdapter(mDealBaseAdapter);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return super.handleMessage(msg);
    }

    @Override
    protected void registerListener() {
        btnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                addData();
                break;

            default:
                break;
        }

    }

    /**
     * Rebuilds six first-level entries titled DealStringArray1[0..5]. Entries 2 and 5 get empty
     * submenus, and the others take the first 4, 5, 2 and 3 items of their HelpClass arrays, so
     * each array must be at least that long. It then toggles the popup.
     */
    private void addData() {
        // 添加一级菜单
        menuItems.clear();

        // 添加二级菜单
        for (int j = 0; j < 6; j++) {
            // A new list per entry gives each first-level item its own submenu; the clear() calls
            // below act on a list that is already empty.
            ArrayList<MenuItem> tempMenuItems = new ArrayList<MenuItem>();
            switch (j) {
                case 0:
                    tempMenuItems.clear();
                    for (int i = 0; i < 4; i++) {
                        tempMenuItems.add(new MenuItem(false, HelpClass.Deal_J_P_StatusArray[i],
                                null));
                    }
                    break;
                case 1:
                    tempMenuItems.clear();
                    for (int i = 0; i < 5; i++) {
                        tempMenuItems.add(new MenuItem(false, HelpClass.Deal_CH_D_Array[i], null));
                    }
                    break;
                case 2:
                    tempMenuItems.clear();
                    break;
                case 3:
                    tempMenuItems.clear();
                    for (int i = 0; i < 2; i++) {
                        tempMenuItems.add(new MenuItem(false, HelpClass.Deal_C_J_NUM_Array[i], null));
                    }
                    break;
                case 4:
                    tempMenuItems.clear();
                    for (int i = 0; i < 3; i++) {
                        tempMenuItems
                                .add(new MenuItem(false, HelpClass.Deal_ZH_S_NUM_Array[i], null));
                    }
                    break;
                case 5:
                    tempMenuItems.clear();
                    break;

                default:
                    break;
            }
            menuItems.add(new MenuItem(true, HelpClass.DealStringArray1[j], tempMenuItems));
        }

        showPopMenu();

    }

    /**
     * Toggle: the first call builds the popup, wires the select listener and dismiss callback, and
     * shows it. Later calls dismiss it if it is showing, otherwise show it again, so the window is
     * dimmed only on the two show paths.
     */
    private void showPopMenu() {
        if (cascadingMenuPopWindow == null) {
            cascadingMenuPopWindow = new CascadingMenuPopWindow(getApplicationContext(), menuItems);
            cascadingMenuPopWindow.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
            cascadingMenuPopWindow.setPopDismissCallBack(this);
            // Anchored under the title header, offset 5 pixels down.
            cascadingMenuPopWindow.showAsDropDown(findViewById(R.id.head_layout_id), 0, 5);
            // Dims the activity window behind the popup; dismissToDo undoes this.
            lp.alpha = 0.5f;
            activity.getWindow().setAttributes(lp);
        } else if (cascadingMenuPopWindow != null && cascadingMenuPopWindow.isShowing()) {
            cascadingMenuPopWindow.dismiss();
        } else {
            cascadingMenuPopWindow.showAsDropDown(findViewById(R.id.head_layout_id), 0, 5);
            lp.alpha = 0.5f;
            activity.getWindow().setAttributes(lp);
        }
    }

    class NMCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener {
        @Override
        public void getValue(MenuItem menuItem, int firstLevelPosition, int secondLevelPosition) {
            Toast.makeText(TradingActivity.this.getApplicationContext(),
                    "点击了" + firstLevelPosition + "的第" + secondLevelPosition + "个" + menuItem.toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is intercepted, and only while the popup shows; that press is consumed so the
        // activity stays. Every other case returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cascadingMenuPopWindow != null && cascadingMenuPopWindow.isShowing()) {
                cascadingMenuPopWindow.dismiss();// 退出菜单
                return true;// 不退出后台
            }
        }
        return false;
    }

    @Override
    public void dismissToDo() {
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
        Log.e("dddddddddddddddd", "透明度执行");
    }

    private class DealBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_Deal.size();
        }

        @Override
        public Object getItem(int position) {
            return list_Deal.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = getLayoutInflater().inflate(R.layout.item_deal, null);
                holder.logoImg = (ImageView) convertView.findViewById(R.id.deal_item_logo);
                holder.GG_Text = (TextView) convertView.findViewById(R.id.deal_item_gg);
                holder.daysText = (TextView) convertView.findViewById(R.id.deal_item_days);
                holder.CJ_NumText = (TextView) convertView.findViewById(R.id.deal_item_num);
                holder.SY_DaysText = (TextView) convertView.findViewById(R.id.deal_item_sy);
                holder.perMoneyText = (TextView) convertView.findViewById(R.id.deal_item_per);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.GG_Text.setText(list_Deal.get(position).getStr_gg());
            holder.daysText.setText(list_Deal.get(position).getStr_days());
            holder.CJ_NumText.setText(list_Deal.get(position).getStr_cJNum());
            holder.SY_DaysText.setText(list_Deal.get(position).getStr_sYDays());
            holder.perMoneyText.setText(list_Deal.get(position).getStr_perMoney());

            return convertView;
        }

        class Holder {
            private ImageView logoImg = null;
            private TextView GG_Text = null;
            private TextView daysText = null;
            private TextView CJ_NumText = null;
            private TextView SY_DaysText = null;
            private TextView perMoneyText = null;
        }
    }

    /**
     * Plain holder for one row, where every value is a preformatted display string.
     */
    private class DealEnity {
        String str_gg;
        String str_days;
        String str_cJNum;
        String str_sYDays;
        String str_perMoney;

        public String getStr_gg() {
            return str_gg;
        }

        public void setStr_gg(String str_gg) {
            this.str_gg = str_gg;
        }

        public String getStr_days() {
            return str_days;
        }

        public void setStr_days(String str_days) {
            this.str_days = str_days;
        }

        public String getStr_cJNum() {
            return str_cJNum;
        }

        public void setStr_cJNum(String str_cJNum) {
            this.str_cJNum = str_cJNum;
        }

        public String getStr_sYDays() {
            return str_sYDays;
        }

        public void setStr_sYDays(String str_sYDays) {
            this.str_sYDays = str_sYDays;
        }

        public String getStr_perMoney() {
            return str_perMoney;
        }

        public void setStr_perMoney(String str_perMoney) {
            this.str_perMoney = str_perMoney;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each resume so the right title button disappears after a login done on
        // another screen.
        if (MyApplication.userInfo != null) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setVisibility(View.VISIBLE);
        }
    }

}
