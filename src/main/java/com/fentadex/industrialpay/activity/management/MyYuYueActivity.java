/*
 * Hosts two reservation screens as tabs, using ActivityGroup and LocalActivityManager to start
 * each child activity and embed its window's decor view in trading_linear. selectType swaps which
 * embedded view is shown. Each child is started only the first time it is chosen, and its view is
 * then kept for later switches. The title-bar buttons either close the screen or jump to
 * MyTradingActivity.
 */
package com.fentadex.industrialpay.activity.management;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.industrialpay.R;

public class MyYuYueActivity extends ActivityGroup implements View.OnClickListener {

    /**
     * Obtained in initComponent, which must run before selectType is called.
     */
    private LocalActivityManager manager;

    TextView textTitle;
    Button btnLeft;
    Button btnRight;
    LinearLayout trading_linear;

    /**
     * Cached decor views of the two child activities; null until that tab is first chosen.
     */
    private View view1;
    private View view2;

    final int DingZhi = 1; //定制预约
    final int RongZi = 2; //融资预约

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponent();
        initData();
        registerListener();
    }

    protected void initComponent() {
        setContentView(R.layout.activity_my_yuyue_group);
        btnLeft = (Button) findViewById(R.id.btn_title_left);
        btnRight = (Button) findViewById(R.id.btn_title_right);
        textTitle = (TextView) findViewById(R.id.txt_title);
        trading_linear = (LinearLayout) findViewById(R.id.trading_linear);
        manager = getLocalActivityManager();
    }

    protected void initData() {
        btnLeft.setBackgroundResource(R.drawable.btn_back);
        btnRight.setText("我的交易");
        textTitle.setText("我的预约");
        // The DingZhi tab is shown first.
        selectType(DingZhi);
    }

    protected void registerListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.main_tab_dingzhi: //定制预约
                selectType(DingZhi);
                break;
            case R.id.main_tab_rongzi: //融资预约
                selectType(RongZi);
                break;
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right:
                Intent intent = new Intent(this,
                        MyTradingActivity.class);
                // With CLEAR_TOP plus SINGLE_TOP, an existing MyTradingActivity in the task has
                // the activities above it cleared and receives the intent without being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /** 选择tab */
    public void selectType(int choose) {
        // Only one child view is shown at a time. Clearing first also avoids adding a view that
        // already has a parent, which addView rejects with an IllegalStateException.
        trading_linear.removeAllViews();
        switch (choose) {

            case DingZhi:
                // The child is started once and its view is reused, so switching tabs keeps the
                // child's state and does not start it again.
                if (view1 == null) {
                    view1 = manager
                            .startActivity(
                                    "shareV",
                                    new Intent(this,MyYuYueDingZhiActivity.class))
                            .getDecorView();
                }
                trading_linear.addView(view1, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                break;

            case RongZi:
                if (view2 == null) {
                    view2 = manager
                            .startActivity(
                                    "pillowV",
                                    new Intent(this,MyYuYueRongZiActivity.class))
                            .getDecorView();
                }
                trading_linear.addView(view2, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                break;
            default:
                break;

        }
    }

}
