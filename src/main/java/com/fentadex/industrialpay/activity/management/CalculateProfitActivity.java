/*
 * Collects an amount, an annual rate, a start and end date and, in one mode, an adjustment day
 * count, then posts them to a server endpoint and shows the returned total and daily profit. The
 * type field picks the mode. init switches the labels and the adjustment row, then clears every
 * field through reset, and onClick sends the calculate button to the matching request builder.
 * Both builders run a JsonRunnable on the thread pool tagged with 0. The reply therefore reaches
 * handleMessage, which parses it into CaoculateInfo and fills the two result views.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.entity.CaoculateInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.weelview.MDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 收益计算器
public class CalculateProfitActivity extends BaseActivity {
    Button btnLeft;
    Button btnRight;
    TextView textTitle;

    TextView txt_money_name;//金额描述

    TextView txt_tiexian_name;//投资时间描述

    LinearLayout linear_tiaozheng;//调整天数

    EditText edit_money;
    EditText edit_rate;
    TextView text_tiexian_time;//投资时间
    TextView text_end_time;//结束时间
    EditText edit_days;

    TextView profit;//累计收益
    TextView profitDay;//日平均收益

    /**
     * Set only through init. With 1 the adjustment-day row is shown and five fields are sent; with
     * 2 it is hidden and four are sent.
     */
    int type;//类型1 私享    2 定息

    @Override
    protected void initComponent() {
        setContentView(R.layout.activity_profit);
        btnLeft = (Button) findViewById(R.id.btn_title_left);
        btnRight = (Button) findViewById(R.id.btn_title_right);
        textTitle = (TextView) findViewById(R.id.txt_title);

        txt_money_name =(TextView) findViewById(R.id.txt_money_name);
        txt_tiexian_name = (TextView) findViewById(R.id.txt_tiexian_name);
        linear_tiaozheng = (LinearLayout) findViewById(R.id.linear_tiaozheng);
        edit_money = (EditText) findViewById(R.id.edit_money);
        edit_rate= (EditText) findViewById(R.id.edit_rate);
        text_tiexian_time = (TextView) findViewById(R.id.text_tiexian_time);
        text_end_time = (TextView) findViewById(R.id.text_end_time);
        edit_days = (EditText) findViewById(R.id.edit_days);
        profit = (TextView) findViewById(R.id.profit);
        profitDay = (TextView) findViewById(R.id.profitDay);
    }

    @Override
    protected void initData() {
        btnLeft.setBackgroundResource(R.drawable.btn_back);
        btnRight.setText("说明");
        textTitle.setText("收益计算器");
        // Starts in fixed-rate mode, which also clears every input and result.
        init(2);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Tag 0 is the last JsonRunnable argument in both request builders, so a reply from either
        // mode lands here and shares one parse.
        switch (msg.what) {
            case 0: {
                // The results are shown as text exactly as the server sends them; nothing is
                // formatted here.
                CaoculateInfo caoculateInfo = gson.fromJson(msg.obj.toString(), CaoculateInfo.class);
                profit.setText(caoculateInfo.profit);
                profitDay.setText(caoculateInfo.profitDay);
                break;
            }
        }
        return super.handleMessage(msg);
    }

    @Override
    protected void registerListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        text_tiexian_time.setOnClickListener(this);
        text_end_time.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Used only to open the pickers on today's year, month and day. Calendar.MONTH is
        // zero-based, so January arrives as 0.
        final Calendar c = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.main_tab_trading:
                init(1);
                break;
            case R.id.main_tab_finance:
                init(2);
                break;
            case R.id.text_tiexian_time:
                new MDatePickerDialog(CalculateProfitActivity.this, new MDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(String date) {
                        // While no end date is set, the start date is accepted unchecked.
                        if (!text_end_time.getText().toString().equals("")) {
                            // The dates are compared as strings, so the order is lexicographic; it
                            // matches the calendar only when the picker text is fixed-width and
                            // year-first. A start equal to the end passes, since only a result
                            // above 0 is rejected. A rejected pick leaves the old text in place.
                            if (date.compareTo(text_end_time.getText().toString()) > 0) {
                                showToast("贴现日期不能晚于到期日期");
                                return;
                            }
                        }
                        text_tiexian_time.setText(date);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.text_end_time:
                new MDatePickerDialog(CalculateProfitActivity.this, new MDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(String date) {
                        // Unlike the start picker, this check runs even when the start is empty.
                        // Any non-empty date sorts after the empty string, so it is accepted. An
                        // end equal to the start gives 0 and is rejected.
                        if (date.compareTo(text_tiexian_time.getText().toString()) <= 0) {
                            showToast("到期日期不能早于贴现日期");
                            return;
                        }
                        text_end_time.setText(date);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_calculate:
                // Any type other than 1 or 2 sends no request.
                if(type ==1){
                    PrivateCustomProfit();
                }else if(type==2){
                    FixRateProfit();
                }
                break;
            case R.id.reset://重置
                reset();
                break;
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right: {
                // Opens the page that explains the fields and the formula.
                Intent intent = new Intent(CalculateProfitActivity.this, CalculateProfitIntroActivity.class);
                startActivity(intent);
                break;

            }
        }
    }

    /**
     * The mode is stored before relabelling so that the next calculate click picks the matching
     * builder. The switch ignores values other than 1 and 2 but still stores them and clears the
     * form.
     */
    private void init(int type){
        this.type = type;
        switch(type){
            case 1:
                txt_money_name.setText("票面金额");
                txt_tiexian_name.setText("贴现时间");
                linear_tiaozheng.setVisibility(View.VISIBLE);
                break;
            case 2:
                txt_money_name.setText("投资金额");
                txt_tiexian_name.setText("投资时间");
                linear_tiaozheng.setVisibility(View.GONE);
                break;
        }

        // Clearing on each mode switch keeps inputs and results entered under one mode's labels
        // from showing under the other's.
        reset();
    }

    /**
     * Empties the five inputs and both results; the mode stays as set.
     */
    private void reset(){
        edit_money.setText("");
        edit_rate.setText("");
        text_tiexian_time.setText("");
        text_end_time.setText("");
        edit_days.setText("");
        profit.setText("");
        profitDay.setText("");
    }

    /**
     * Every field must be non-empty, including the adjustment days from the row that only mode 1
     * shows. The values go out as raw text with no numeric check, so parsing and the calculation
     * happen on the server.
     */
    private void PrivateCustomProfit(){
        String amount = edit_money.getText().toString();
        String rate = edit_rate.getText().toString();
        String beginDate = text_tiexian_time.getText().toString();
        String endDate = text_end_time.getText().toString();
        String adjustDay = edit_days.getText().toString();
        if(BaseTool.isEmpty(amount)||BaseTool.isEmpty(rate)||BaseTool.isEmpty(beginDate)||BaseTool.isEmpty(endDate)||BaseTool.isEmpty(adjustDay)){
            showToast("请填写信息完全");
            return;
        }
        // The progress dialog opens only after validation passes, so a rejected form shows just
        // the toast.
        showProgressDialog("请稍后");
        ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("calc.amount", amount));
        postParams.add(new BasicNameValuePair("calc.rate", rate));
        postParams.add(new BasicNameValuePair("calc.beginDate", beginDate));
        postParams.add(new BasicNameValuePair("calc.endDate", endDate));
        postParams.add(new BasicNameValuePair("calc.adjustDay", adjustDay));
        ThreadPoolUtils.execute(new JsonRunnable(handler, IP.PrivateCustomProfitUrl, postParams, 0));
    }

    /**
     * Same as the mode-1 builder except that it never sends the adjustment days, which this mode
     * hides. It posts to its own URL but with the same tag 0.
     */
    private void FixRateProfit(){
        String amount = edit_money.getText().toString();
        String rate = edit_rate.getText().toString();
        String beginDate = text_tiexian_time.getText().toString();
        String endDate = text_end_time.getText().toString();
        if(BaseTool.isEmpty(amount)||BaseTool.isEmpty(rate)||BaseTool.isEmpty(beginDate)||BaseTool.isEmpty(endDate)){
            showToast("请填写信息完全");
            return;
        }
        showProgressDialog("请稍后");
        ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("calc.amount", amount));
        postParams.add(new BasicNameValuePair("calc.rate", rate));
        postParams.add(new BasicNameValuePair("calc.beginDate", beginDate));
        postParams.add(new BasicNameValuePair("calc.endDate", endDate));
        ThreadPoolUtils.execute(new JsonRunnable(handler, IP.FixRateProfitUrl, postParams, 0));

    }
}
