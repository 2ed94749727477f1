/*
 * Shows a fixed, HTML-formatted explanation of the profit calculator's fields and formula under a
 * back button, with the right title button hidden. The text is built in initData and rendered
 * through Html.fromHtml; nothing is requested from the network.
 */
package com.fentadex.industrialpay.activity.management;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.utils.BaseTool;

// 收益计算器说明
public class CalculateProfitIntroActivity extends BaseActivity {
    Button btnLeft;
    Button btnRight;
    TextView textTitle;
    TextView text_terms;

    @Override
    protected void initComponent() {
        setContentView(R.layout.activity_help_terms);
        btnLeft = (Button) findViewById(R.id.btn_title_left);
        btnRight = (Button) findViewById(R.id.btn_title_right);
        textTitle = (TextView) findViewById(R.id.txt_title);
        text_terms = (TextView) findViewById(R.id.text_terms);
    }

    @Override
    protected void initData() {
        btnLeft.setBackgroundResource(R.drawable.btn_back);
        btnRight.setVisibility(View.GONE);
        String title = "收益计算器说明";
        // The formula shown is amount × (annual rate / 360) × days. For example, 10000 at 3.6%
        // over 30 days gives 10000 × 0.036 / 360 × 30 = 30.
        String content = "<br>"
                + "\t1、投资金额：即您购买定息理财产品的金额。<br>"
                + "\t2、年化利率：年利率则以百分率计算。<br>"
                + "\t3、投资时间：即您购买定息理财产品时的下单时间。<br>"
                + "\t4、到期时间：即您购买定息理财产品时的结算时间。<br>"
                + "\t计算公式：投资金额*（年化利率/360）*(到期时间-投资时间)";
        textTitle.setText(title);
        // The content has no img tags, so the image getter is not called for this text. For a
        // given source it would look up a drawable by name and size it to its intrinsic width and
        // height.
        text_terms.setText(Html.fromHtml(content, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = BaseTool.getDrawableByName(getApplicationContext(), source);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                        return drawable;
                    }

                }
                , null));
    }

    @Override
    public boolean handleMessage(Message msg) {
        return super.handleMessage(msg);
    }

    @Override
    protected void registerListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
        }
    }
}
