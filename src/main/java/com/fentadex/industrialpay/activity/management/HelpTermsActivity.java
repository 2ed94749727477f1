/*
 * Shows one help or agreement page on CalculateProfitIntroActivity's layout. The int extra "flag"
 * indexes both TITLES and CONTENTS, so entry i of one array belongs with entry i of the other.
 */
package com.fentadex.industrialpay.activity.management;

import android.text.Html;
import android.view.View;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.utils.HelpClass;

// 帮助条款：与收益计算器说明同一页面，extra "flag" 选择显示哪一页
public class HelpTermsActivity extends CalculateProfitIntroActivity {
    // 0-6 帮助页各项，7 资金管理规定，8 委托协议，9 质押借款协议
    static final String[] TITLES = {
            "关于我们",
            "联系我们",
            "加盟合作",
            "免责声明",
            "服务条款",
            "隐私政策",
            "帮助中心",
            "工业支付平台资金管理规定",
            "委托协议",
            "质押借款协议"};
    /**
     * Each entry is HTML passed to Html.fromHtml. This array must keep the same length and order
     * as TITLES.
     */
    static final String[] CONTENTS = {
            "<br>\t本页介绍工业支付平台。",
            "<br>\t本页列出工业支付平台的联系方式。",
            "<br>\t本页说明加盟工业支付平台的方式。",
            "<br>\t本页是工业支付平台的免责声明。",
            "<br>\t本页是工业支付平台的服务条款。",
            "<br>\t本页是工业支付平台的隐私政策。",
            "<br>\t本页解答使用工业支付平台的常见问题。",
            HelpClass.ZiJinManage,
            "<br>\t本页是购买理财产品时签订的委托协议。",
            "<br>\t本页是购买理财产品时签订的质押借款协议。"};

    @Override
    protected void initData() {
        btnLeft.setBackgroundResource(R.drawable.btn_back);
        btnRight.setVisibility(View.GONE);
        // A missing flag defaults to 0, the first page. A value outside 0 to 9 makes the array
        // lookups throw ArrayIndexOutOfBoundsException.
        int flag = getIntent().getIntExtra("flag", 0);
        textTitle.setText(TITLES[flag]);
        // 文字里用<br>换行
        text_terms.setText(Html.fromHtml(CONTENTS[flag]));
    }
}
