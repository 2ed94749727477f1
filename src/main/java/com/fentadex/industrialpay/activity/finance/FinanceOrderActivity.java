/*
 * Confirms an order for one finance product and pays for it. initData reads the product and a
 * count string from the intent, then shows the name, term, price, count and count times price.
 * With the agreement box checked, the submit click sends the order. Its reply (what 0) carries an
 * order number and amount, and a dialog then offers two ways to pay: from the account balance,
 * which confirms the order (reply what 1, then the screen closes), or through the startPP payment
 * flow in cents. Requests run on the thread pool and replies come back through handleMessage.
 */
package com.fentadex.industrialpay.activity.finance;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.alrovan.pppayment.global.ResponseDataToMerchant;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.management.HelpTermsActivity;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.BillProductInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FinanceOrderActivity extends BaseActivity{

    TextView product_name,touzi_data,price,txt_count,money;
    CheckBox check_provisions;
    Button btnLeft,btnRight;
    TextView textTitle;
    TextView edit_provisions1,edit_provisions2;

    BillProductInfo product ;

    @Override
    protected void initComponent() {
        setContentView(R.layout.activity_finance_order);
        btnLeft = (Button) findViewById(R.id.btn_title_left);
        btnRight = (Button) findViewById(R.id.btn_title_right);
        textTitle = (TextView) findViewById(R.id.txt_title);
        product_name = (TextView) findViewById(R.id.product_name);
        touzi_data = (TextView) findViewById(R.id.touzi_data);
        price = (TextView) findViewById(R.id.price);
        txt_count = (TextView) findViewById(R.id.count);
        money = (TextView) findViewById(R.id.money);

        check_provisions = (CheckBox) findViewById(R.id.check_provisions);

        edit_provisions1 = (TextView) findViewById(R.id.edit_provisions1);
        edit_provisions2 = (TextView) findViewById(R.id.edit_provisions2);
        // setFlags replaces all paint flags with underline alone, so anti-aliasing is cleared and
        // has to be switched back on afterwards.
        edit_provisions1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        edit_provisions1.getPaint().setAntiAlias(true);
        edit_provisions2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        edit_provisions2.getPaint().setAntiAlias(true);
    }

    @Override
    protected void initData() {
        btnLeft.setBackgroundResource(R.drawable.btn_back);
        btnRight.setVisibility(View.GONE);
        textTitle.setText("理财产品");
        // The product arrives serialized in the "product" extra and the count as a string, which
        // getLongByString turns into the number shown.
        product = (BillProductInfo)getIntent().getSerializableExtra("product");
        String countStr = getIntent().getStringExtra("count");
        long count = BaseTool.getLongByString(countStr);

        product_name.setText(product.billName);
        touzi_data.setText(product.productDays);
        price.setText(product.price);
        // The parsed count goes back into txt_count, and SubmitOrder later sends that text as
        // quantity, so the server receives the parsed value.
        txt_count.setText(count+"");
        // For example, a count of 3 at price "100.50" gives 301.5, formatted by
        // getDoubleStrByString.
        double totalAmount = count * BaseTool.getDoubleByString(product.price);
        money.setText(BaseTool.getDoubleStrByString(totalAmount+""));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Reply to SubmitOrder.
                final JsonInfo jsonInfo = gson.fromJson(msg.obj.toString(),JsonInfo.class);
                // An empty or "0" amount ends here with no payment dialog.
                if (BaseTool.isEmpty(jsonInfo.amount)||jsonInfo.amount.equals("0")){
                    break;
                }
                // The dialog title shows the account balance from validCapital; item 0 pays from
                // that balance and item 1 goes to outside payment.
                BaseTool.listDialog(this, new String[]{"账户余额支付", "第三方支付"},
                        "请选择支付方式，账户余额为"+BaseTool.getDoubleStrByString(jsonInfo.validCapital), new BaseTool.OnItemDialogListener() {
                            @Override
                            public void onDialog(int which) {
                                switch (which) {
                                    case 0:
                                        // Paying from the balance confirms the order by its
                                        // orderNo; the reply comes back as what 1.
                                        AffirmOrder(jsonInfo.orderNo);
                                        break;
                                    case 1:

                                        // The amount is passed in cents, rounded, e.g. "50.5" gives 5050
                                        // and "512.05" gives 51205.
                                        BaseTool.startPP(FinanceOrderActivity.this, jsonInfo.orderNo, "", MyApplication.userInfo.userId, Math.round(BaseTool.getDoubleByString(jsonInfo.amount) * 100) + "", "充值", new ResponseDataToMerchant() {
                                            @Override
                                            public void responseData(int resultcode, String resultMsg) {
                                                // Only result codes 1 and -2 are handled; success
                                                // closes this screen, and any other code leaves it
                                                // open without a message.
                                                switch (resultcode) {
                                                    case 1:
                                                        showToast("支付成功");
                                                        FinanceOrderActivity.this.finish();
                                                        break;
                                                    case -2:
                                                        showToast("支付失败");
                                                        break;
                                                }
                                            }
                                        });
                                        break;
                                }
                            }
                        });
                break;
            // Reply to AffirmOrder: the order went through, so the screen closes.
            case 1:
                showToast("订单已成交");
                this.finish();
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Sends the order only when the user id is set; the reply returns as what 0 and opens the
     * payment choice.
     */
    private void SubmitOrder(){

        if(BaseTool.isEmpty(MyApplication.userInfo.userId)){
            showToast("未获取用户标识");
        }else {

            showProgressDialog("请稍后");
            String countStr = txt_count.getText().toString();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("order.userId",MyApplication.userInfo.userId));
            params.add(new BasicNameValuePair("order.productId",product.productId));
            params.add(new BasicNameValuePair("order.quantity",countStr));
            // The price sent is the product's price string as received, not the computed total.
            params.add(new BasicNameValuePair("order.price",product.price));
            ThreadPoolUtils.execute(new JsonRunnable(handler, IP.SubmitOrderUrl,params, 0));

        }
    }


    /**
     * Settles an existing order from the balance, using the orderNo from SubmitOrder's reply; the
     * reply comes back as what 1.
     */
    private void AffirmOrder(String orderNo){

        if(BaseTool.isEmpty(MyApplication.userInfo.userId)){
            showToast("未获取用户标识");
        }else {

            showProgressDialog("请稍后");

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("order.userId",MyApplication.userInfo.userId));
            params.add(new BasicNameValuePair("order.orderNo",orderNo));

            ThreadPoolUtils.execute(new JsonRunnable(handler, IP.AffirmOrderUrl,params, 1));

        }
    }
    @Override
    protected void registerListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        edit_provisions1.setOnClickListener(this);
        edit_provisions2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            // Both agreement links open HelpTermsActivity, told apart only by the "flag" extra, 9
            // or 8.
            case R.id.edit_provisions1:
                intent = new Intent(this,HelpTermsActivity.class);
                intent.putExtra("flag", 9);
                startActivity(intent);
                break;
            case R.id.edit_provisions2:
                intent = new Intent(this,HelpTermsActivity.class);
                intent.putExtra("flag", 8);
                startActivity(intent);
                break;
            case R.id.sub_mit:
                // Submitting needs the agreement box checked; otherwise only a toast is shown.
                if (check_provisions.isChecked()){
                    SubmitOrder();
                }else{
                    showToast("请同意并接受质押借款协议和委托协议");
                }
                break;

            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    /**
     * Gson maps the reply's JSON keys onto these fields; amount and validCapital stay strings and
     * are converted with BaseTool where they are used.
     */
    class JsonInfo{
        public String status;
        public String msg;
        public String amount;
        public String validCapital;
        public String orderNo;
        public String updateVersion;
    }
}
