/*
 * Collects a cash payment form for a bill and hands it to XianJinOrderSureActivity for
 * confirmation. The form covers payer and recipient company, bank branch, amount, dates, regions,
 * up to three photos and an SMS code. Network calls run on ThreadPoolUtils through JsonRunnable,
 * and handleMessage handles their replies by the code 1 to 4 each request was given, updating the
 * bank list, the fee display and the isYanZheng flag. The code button first recomputes the fee and
 * only then asks for an SMS code, while a countdown driven by the Timer broadcast keeps the button
 * inactive. Pick screens report back through onActivityResult by request code, and the submit
 * branch refuses to go on until isYanZheng is true.
 */
package com.fentadex.industrialpay.activity.chengxian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.BankChooseActivity;
import com.fentadex.industrialpay.activity.CityActivity;
import com.fentadex.industrialpay.activity.management.HelpTermsActivity;
import com.fentadex.industrialpay.activity.management.RegisteredSecondInfoActivity;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.AreaInfo;
import com.fentadex.industrialpay.entity.BankInfo;
import com.fentadex.industrialpay.entity.XianJinOrderSureInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ChoosePhoto;
import com.fentadex.industrialpay.utils.ContactUtils;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;
import com.fentadex.industrialpay.widget.sortlistview.SortModel;
import com.fentadex.industrialpay.widget.weelview.MDatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 现金支付
 */
public class ChengXianXianJinActivity extends BaseActivity implements View.OnLongClickListener {

    /**
     * Shape of the fee reply parsed by Gson in handleMessage cases 1 and 2; the field names must
     * match the reply's JSON keys.
     */
    private class ServiceInfo {
        /**
         * Shown verbatim in text_total and later copied into the confirmation info, so whatever
         * the server formats is what gets submitted.
         */
        public String payTotal;
        public double serviceFee;
        /**
         * Displayed with a per-mille sign, so a value of 1.5 shows as "1.5‰".
         */
        public double profitRate;
    }

    Button btnLeft, btnRight;
    TextView textTitle;
    TextView txt_company_name;
    TextView time_chupiao, time_daoqi, time_fukuan, txt_piaoju_address, txt_province, text_chengdui_bank;
    EditText edit_beizhu;
    EditText edit_shoukuan_user, edit_money_yingshou, edit_money_piaomian,
            edit_bank_num, edit_telephone_num;
    private EditText edit_yanzheng;
    EditText txt_detail_address;
    EditText shoukuan_company_name;
    EditText edit_phone_num;
    TextView edit_provisions;
    private Button btn_yanzheng;
    Button btn_tongxunlu;
    ImageView img_one, img_two, img_three;
    ChoosePhoto choosePhoto;
    File file_one, file_two, file_three;
    TextView text_fuwufei_money, text_total, text_feilv;
    CheckBox check_provisions;
    Button btn_submit;

    String payAreaId;//所在地区id
    String billAreaId;//票据地区id
    /**
     * Cleared whenever the head bank or the bank city changes, because a branch chosen earlier
     * belongs to the old bank or city.
     */
    private String payBankId;//支付银行id（支行Id）
    String acceptBankId;//承兑银行id

    private static final String TAG = "ChengXianXianJinActivity";

    LinearLayout linear_btn_company_user;
    TextView txt_bank_name;
    private TextView txt_bank_city, txt_bank_second;

    @Override
    protected void initComponent() {

        setContentView(R.layout.activity_chengxian_xianjin);

        // The receiver registered here must be unregistered in onDestroy; the pair keeps the
        // activity from leaking the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fentadex.industrialpay.Timer"); // 只有持有相同的action的接受者才能接收此广播
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Each broadcast with this action drives one step of the verification button countdown in
        // myReceiver.
        registerReceiver(myReceiver, intentFilter);

        btnLeft = (Button) this.findViewById(R.id.btn_title_left);
        btnRight = (Button) this.findViewById(R.id.btn_title_right);
        textTitle = (TextView) this.findViewById(R.id.txt_title);
        txt_company_name = (TextView) findViewById(R.id.txt_company_name);
        img_one = (ImageView) findViewById(R.id.img_one);
        img_two = (ImageView) findViewById(R.id.img_two);
        img_three = (ImageView) findViewById(R.id.img_three);
        edit_beizhu = (EditText) findViewById(R.id.edit_beizhu);
        edit_shoukuan_user = (EditText) findViewById(R.id.edit_shoukuan_user);
        shoukuan_company_name = (EditText) findViewById(R.id.shoukuan_company_name);
        linear_btn_company_user = (LinearLayout) findViewById(R.id.linear_btn_company_user);
        txt_bank_name = (TextView) findViewById(R.id.txt_bank_name);
        txt_bank_city = (TextView) findViewById(R.id.txt_bank_city);
        txt_bank_second = (TextView) findViewById(R.id.txt_bank_second);
        edit_bank_num = (EditText) findViewById(R.id.edit_bank_num);
        edit_money_yingshou = (EditText) findViewById(R.id.edit_money_yingshou);
        edit_money_piaomian = (EditText) findViewById(R.id.edit_money_piaomian);
        text_chengdui_bank = (TextView) findViewById(R.id.text_chengdui_bank);
        time_chupiao = (TextView) findViewById(R.id.time_chupiao);
        time_daoqi = (TextView) findViewById(R.id.time_daoqi);
        time_fukuan = (TextView) findViewById(R.id.time_fukuan);
        txt_piaoju_address = (TextView) findViewById(R.id.txt_piaoju_address);
        txt_province = (TextView) findViewById(R.id.txt_province);
        txt_detail_address = (EditText) findViewById(R.id.txt_detail_address);
        edit_telephone_num = (EditText) findViewById(R.id.edit_telephone_num);
        btn_tongxunlu = (Button) findViewById(R.id.btn_tongxunlu);
        edit_phone_num = (EditText) findViewById(R.id.edit_phone_num);
        text_feilv = (TextView) findViewById(R.id.text_feilv);
        text_fuwufei_money = (TextView) findViewById(R.id.text_fuwufei_money);
        text_total = (TextView) findViewById(R.id.text_total);
        check_provisions = (CheckBox) findViewById(R.id.check_provisions);
        edit_provisions = (TextView) findViewById(R.id.edit_provisions);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        edit_yanzheng = (EditText) findViewById(R.id.edit_yanzheng);
        btn_yanzheng = (Button) findViewById(R.id.btn_yanzheng);

        // The helper handles both gallery and camera picks; its results come back through the
        // fallback branch of onActivityResult.
        choosePhoto = new ChoosePhoto(this, getString(R.string.app_name));
    }

    @Override
    protected void initData() {
        btnLeft.setBackgroundResource(R.drawable.btn_back);
        btnRight.setVisibility(View.GONE);
        textTitle.setText("现金支付");
        // The receivable amount field is read-only here; the fee and total are shown in separate
        // text views filled from the server.
        edit_money_yingshou.setEnabled(false);
        // Falls back to an empty name when no user is logged in or the real name is blank, so the
        // label never shows "null".
        txt_company_name.setText(MyApplication.userInfo == null || BaseTool.isEmpty(MyApplication.userInfo.realName) ? "" : MyApplication.userInfo.realName);
        // Starts loading bank names early so BankDialog has a list ready; until reply 3 arrives
        // the dialog reports that no banks are available.
        GetBanks();
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Each case answers the request given the same code when its JsonRunnable was built: 3
        // banks, 1 fee followed by SMS, 2 fee only, 4 SMS sent.
        switch (msg.what) {
            case 3:
                RegisteredSecondInfoActivity.BanksJson banksJson = gson.fromJson
                        (msg.obj.toString(), RegisteredSecondInfoActivity.BanksJson.class);
                // An empty or missing list still leaves banks as a zero-length array, which
                // BankDialog treats as "no bank list".
                if (banksJson != null && banksJson.banks != null && banksJson.banks.size() > 0) {
                    bankList = banksJson.banks;

                    // banks holds the display names in the same order as bankList, so a dialog
                    // index maps straight to the matching BankInfo and its code.
                    banks = new String[banksJson.banks.size()];

                    for (int i = 0; i < banks.length; i++) {
                        banks[i] = banksJson.banks.get(i).codeName;
                    }
                } else {
                    banks = new String[0];
                }
                break;
            case 1://获取服务费
                ServiceInfo serviceInfo1 = gson.fromJson(msg.obj.toString(), ServiceInfo.class);
                // serviceFee is a double, so a fee of 12 shows as "12.0".
                text_feilv.setText(serviceInfo1.profitRate + "‰");
                text_fuwufei_money.setText(serviceInfo1.serviceFee + "");
                text_total.setText(serviceInfo1.payTotal);
                // The SMS request is chained only after the fee has been shown, so the code is
                // always requested for a displayed fee.
                GetSmsVerificationCode();//获取到服务费后，获取短信验证码
                break;

            case 2://获取服务费
                ServiceInfo serviceInfo2 = gson.fromJson(msg.obj.toString(), ServiceInfo.class);
                text_feilv.setText(serviceInfo2.profitRate + "‰");
                text_fuwufei_money.setText(serviceInfo2.serviceFee + "");
                text_total.setText(serviceInfo2.payTotal);
                // A fee recomputed without an SMS request means the amount or due date may have
                // changed, so any earlier code no longer counts and submit is blocked again.
                isYanZheng = false;
                break;

            case 4://收款人验证码发送
                showToast("短信验证码已发送");
                // Only this reply lets the submit branch in onClick call BillPayment.
                isYanZheng = true;
                break;
        }
        return super.handleMessage(msg);
    }

    public void GetBanks() {
        // Sends no parameters; the reply is handled in handleMessage case 3.
        ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetBanksUrl, null, 3));
    }

    /**
     * 获取现金支付手续费
     */
    private void ComputeCashServiceFee(boolean thenRequestSmsCode) {
        // Only the face amount is required; the due date is sent only when one was picked, so the
        // server gets a fee request without payment.endDate otherwise.
        String money_piaomian = edit_money_piaomian.getText().toString();

        String time_daoqi_text = time_daoqi.getText().toString();

        // On a blank amount or missing user no request is made, so nothing comes back to
        // handleMessage and the SMS step is not reached either.
        if (BaseTool.isEmpty(money_piaomian)) {
            showToast("请填写票面金额");
        } else if (MyApplication.userInfo == null) {
            showToast("用户标识未获取");
        } else {
            BaseLog.i(TAG, "现金支付金额:" + money_piaomian);

            ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("payment.billAmount", money_piaomian));
            if (!BaseTool.isEmpty(time_daoqi_text)) {
                list.add(new BasicNameValuePair("payment.endDate", time_daoqi_text));
            }
            // The flag only selects the reply code: 1 makes handleMessage go on to request an SMS
            // code, 2 only refreshes the fee and clears isYanZheng.
            if (thenRequestSmsCode) {
                ThreadPoolUtils.execute(new JsonRunnable(handler, IP.ComputeCashServiceFeeUrl, list, 1));
            } else {
                ThreadPoolUtils.execute(new JsonRunnable(handler, IP.ComputeCashServiceFeeUrl, list, 2));
            }
        }
    }

    private void BillPayment() {
        // The terms checkbox is checked before anything else, so its message wins even when every
        // other field is empty.
        if (!check_provisions.isChecked()) {
            showToast("请阅读并同意票据支付服务");
            return;
        }

        String company_name = shoukuan_company_name.getText().toString();
        String beizhu = edit_beizhu.getText().toString();
        String bank_num = edit_bank_num.getText().toString();
        String money_piaomian = edit_money_piaomian.getText().toString();
        String time_chupiao_text = time_chupiao.getText().toString();
        String time_daoqi_text = time_daoqi.getText().toString();
        String time_fukuan_text = time_fukuan.getText().toString();
        String txt_address = txt_detail_address.getText().toString();
        String accepterMobile = edit_telephone_num.getText().toString();
        String contactPhone = edit_phone_num.getText().toString();
        // Fee and total are taken from the text views, so they are the values of the last fee
        // reply shown, not recomputed here.
        String service_charge = text_fuwufei_money.getText().toString();

        // Checks run in a fixed order and stop at the first failure: company, card number, amount,
        // SMS code, payment reason.
        if (BaseTool.isEmpty(company_name)) {
            showToast("请填写付款方公司名称");
            return;
        }

        if (BaseTool.isEmpty(bank_num)) {
            showToast("请填写银行卡号");
            return;
        }

        if (BaseTool.isEmpty(money_piaomian)) {
            showToast("请填写票面金额");
            return;
        }


        final String YanZheng = edit_yanzheng.getText().toString();
        if (BaseTool.isEmpty(YanZheng)) {
            showToast("请填写验证码");
            return;
        }

        // selfDescription stays 0 until one of the reason buttons sets it to 1, 2 or 3 in onClick.
        if (selfDescription == 0) {
            showToast("请选择支付原因");
            return;
        }

        // Phone numbers, dates, addresses, region and bank ids are not checked here and go into
        // the info as they stand, possibly empty; the photo files may also be null.
        final XianJinOrderSureInfo xianJinOrderSureInfo = new XianJinOrderSureInfo(MyApplication.userInfo.userId,
                company_name, accepterMobile, payBankId, bank_num,
                payAreaId, txt_address, contactPhone, money_piaomian,
                service_charge, selfDescription + "", beizhu,
                acceptBankId, time_chupiao_text, time_daoqi_text, time_fukuan_text,
                billAreaId, YanZheng, file_one, file_two, file_three, txt_company_name.getText().toString(),
                txt_bank_second.getText().toString(), text_total.getText().toString());

        // No payment is sent from this screen; the confirmation activity receives the whole form
        // as one extra.
        Intent intent = new Intent(this, XianJinOrderSureActivity.class);
        intent.putExtra("XianJinOrderSureInfo", xianJinOrderSureInfo);
        startActivity(intent);
    }

    private void GetSmsVerificationCode() {
        String company_name = shoukuan_company_name.getText().toString();

        // Returns before starting the countdown, so with no recipient name the fee is shown but
        // the button stays active and no code is sent.
        if (BaseTool.isEmpty(company_name)) {
            showToast("请填写收款方公司名称");
            return;
        }

        // The countdown starts before the request goes out; myReceiver counts it down one step per
        // Timer broadcast.
        remainTime = 60;
        btn_yanzheng.setBackgroundResource(R.drawable.bg_btn_grey);
        // Removing the listener makes the button inert until myReceiver restores it when
        // remainTime reaches 0.
        btn_yanzheng.setOnClickListener(null);
        String money_piaomian = edit_money_piaomian.getText().toString();
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("bill.userId", MyApplication.userInfo.userId));
        list.add(new BasicNameValuePair("bill.receiver", company_name));
        list.add(new BasicNameValuePair("bill.amount", money_piaomian));
        ThreadPoolUtils.execute(new JsonRunnable(handler, IP.GetSmsVerificationCodeUrl, list, 4));
    }

    @Override
    protected void registerListener() {
        btnLeft.setOnClickListener(this);
        img_one.setOnLongClickListener(this);
        img_two.setOnLongClickListener(this);
        img_three.setOnLongClickListener(this);
        time_chupiao.setOnClickListener(this);
        time_daoqi.setOnClickListener(this);
        time_fukuan.setOnClickListener(this);
        btn_tongxunlu.setOnClickListener(this);
        txt_bank_city.setOnClickListener(this);
        txt_bank_second.setOnClickListener(this);
        txt_bank_name.setOnClickListener(this);
        text_chengdui_bank.setOnClickListener(this);
        btn_yanzheng.setOnClickListener(this);
        edit_provisions.setOnClickListener(this);
        txt_province.setOnClickListener(this);
        txt_piaoju_address.setOnClickListener(this);
        // Android calls this on both gaining and losing focus, so the fee is recomputed each time,
        // and each reply 2 clears isYanZheng.
        edit_money_piaomian.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ComputeCashServiceFee(false);
            }
        });
        edit_money_piaomian.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the amount invalidates an SMS code already obtained, so the user
                // must request a new one before submitting.
                isYanZheng = false;
            }
        });
    }


    /**
     * Shared between GetSmsVerificationCode, which sets 60, and myReceiver, which counts it down.
     */
    int remainTime = 0;
    /**
     * Set only by reply 4 and cleared by an amount edit or by reply 2; the submit branch checks it
     * before BillPayment.
     */
    private boolean isYanZheng = false;

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast takes one step off and shows the rest on the button; 60 broadcasts
            // after a request the else branch restores it.
            if (remainTime > 0) {
                remainTime--;
                btn_yanzheng.setText(remainTime + "秒");
            } else {
                // This branch runs on every broadcast while the count is 0, resetting the
                // listener, background and text each time.
                btn_yanzheng.setOnClickListener(ChengXianXianJinActivity.this);
                btn_yanzheng.setBackgroundResource(R.drawable.btn_next);
                btn_yanzheng.setText("点击获取验证码");
            }
        }
    };

    public ArrayList<BankInfo> bankList;

    private String[] banks;
    /**
     * 0 means no reason chosen; BillPayment sends the number as text.
     */
    private int selfDescription;

    @Override
    public void onClick(View v) {
        // All date pickers open at today's date, taken once per click.
        final Calendar c = Calendar.getInstance();

        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.txt_province:
                // Request codes 100001 to 100005 and 99999 tell onActivityResult which field the
                // returned value belongs to.
                startActivityForResult(new Intent(this, CityActivity.class), 100001);
                break;
            case R.id.txt_piaoju_address:
                startActivityForResult(new Intent(this, CityActivity.class), 100002);
                break;
            case R.id.time_fukuan:
                new MDatePickerDialog(this, new MDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(String date) {
                        time_fukuan.setText(date);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.time_daoqi:
                new MDatePickerDialog(this, new MDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(String date) {
                        // Dates are compared as strings, so the order only follows the calendar
                        // when the picker gives fixed-width text; a due date equal to the issue
                        // date is refused, and with no issue date any non-empty date passes.
                        if (date.compareTo(time_chupiao.getText().toString()) <= 0) {
                            showToast("到期日期不能早于出票日期");
                        } else {
                            time_daoqi.setText(date);
                            // A new due date can change the fee, so it is recomputed without an
                            // SMS request, which also clears isYanZheng.
                            ComputeCashServiceFee(false);
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.time_chupiao:
                new MDatePickerDialog(this, new MDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(String date) {
                        // With no due date any issue date is accepted; otherwise the issue date
                        // may equal the due date but not come after it.
                        if (!time_daoqi.getText().toString().equals("")) {
                            if (date.compareTo(time_daoqi.getText().toString()) > 0) {
                                showToast("出票日期不能晚于到期日期");
                            } else {
                                time_chupiao.setText(date);
                            }
                        } else {
                            time_chupiao.setText(date);
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.radio_huankuan:
                selfDescription = 3;
                break;
            case R.id.radio_caigou:
                selfDescription = 2;
                break;
            case R.id.radio_hetong:
                selfDescription = 1;
                break;
            case R.id.text_chengdui_bank:
                Intent intent = new Intent(this, BankChooseActivity.class);
                startActivityForResult(intent, 100005);
                break;
            case R.id.btn_submit:
                // Without a code from reply 4 for the current amount, the form is not even
                // validated.
                if (!isYanZheng) {
                    showToast("请获取验证码");
                    return;
                }
                BillPayment();
                break;
            case R.id.edit_provisions:
                Intent intentH = new Intent(this, HelpTermsActivity.class);
                intentH.putExtra("flag", 7);
                startActivity(intentH);
                break;
            case R.id.btn_yanzheng:
                // The fee is computed first and the SMS request follows from handleMessage case 1.
                ComputeCashServiceFee(true);
                break;
            case R.id.btn_tongxunlu:
                ContactUtils.toContact(ChengXianXianJinActivity.this);
                break;
            case R.id.img_btn_xiangce:
                // A new photo is allowed while any of the three slots is free, not only the last
                // one.
                if (file_one == null || file_two == null || file_three == null) {
                    choosePhoto.doChoosePhoto(System.currentTimeMillis() + "");
                } else {
                    showToast("最多三张图片");
                }
                break;
            case R.id.img_btn_xiangji:
                if (file_one == null || file_two == null || file_three == null) {
                    choosePhoto.doTakePhoto(System.currentTimeMillis() + "");
                } else {
                    showToast("最多三张图片");
                }
                break;

            case R.id.txt_bank_name:
                BankDialog();
                break;
            case R.id.txt_bank_city:
                startActivityForResult(new Intent(this, CityActivity.class), 100003);
                break;

            case R.id.txt_bank_second:
                // Branches are listed per head bank code and city, so both must be picked first.
                if (!BaseTool.isEmpty(code) && !BaseTool.isEmpty(areaId)) {
                    Intent intentBL = new Intent(this, BankListView.class);
                    intentBL.putExtra("areaId", areaId);
                    intentBL.putExtra("code", code);
                    startActivityForResult(intentBL, 100004);
                } else {
                    showToast("请选择总行和银行开户城市");
                }
                break;
        }
    }

    /**
     * City of the bank branch, used only to list branches; it is separate from payAreaId and
     * billAreaId.
     */
    String areaId = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks change nothing, so earlier values stay.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100001) {
                AreaInfo payerArea = (AreaInfo) data.getSerializableExtra("areaInfo");
                txt_province.setText(payerArea.areaName);
                payAreaId = payerArea.id;
            } else if (requestCode == 100002) {
                AreaInfo areaInfo = (AreaInfo) data.getSerializableExtra("areaInfo");
                txt_piaoju_address.setText(areaInfo.areaName);
                billAreaId = areaInfo.id;
            } else if (requestCode == 100003) {
                AreaInfo areaInfo = (AreaInfo) data.getSerializableExtra("areaInfo");
                areaId = areaInfo.id;
                txt_bank_city.setText(areaInfo.areaName);
                // A new city invalidates the branch chosen before, so both its label and payBankId
                // are cleared.
                txt_bank_second.setText("");
                payBankId = "";
            } else if (requestCode == 100004) {
                SortModel model = (SortModel) data.getSerializableExtra("SortModel");
                txt_bank_second.setText(model.shortName);
                payBankId = model.id;
            } else if (requestCode == 100005) {
                // Only this branch checks data for null before reading extras.
                if (data != null) {
                    acceptBankId = data.getStringExtra("id");
                    text_chengdui_bank.setText(data.getStringExtra("name"));
                }
            } else {
                if (requestCode == 99999) {
                    String number = ContactUtils.getPhoneNumber(this, data);
                    edit_telephone_num.setText(number == null ? "" : number);
                } else {
                    // Any other request code is taken as a photo result from ChoosePhoto.
                    HashMap<String, Object> map = choosePhoto.setCallback().getResult(requestCode, resultCode, data);
                    setImage(map);
                }
            }
        }
    }

    /**
     * 设置相册图片
     */
    private void setImage(HashMap<String, Object> map) {
        if (null != map) {
            File file = (File) map.get("file");
            Bitmap bitmap = (Bitmap) map.get("bitmap");
            // Fills the first empty slot, so with photos in slots one and three a new photo goes
            // into slot two.
            if (file_one == null) {
                file_one = file;
                img_one.setImageBitmap(bitmap);
            } else if (file_two == null) {
                file_two = file;
                img_two.setImageBitmap(bitmap);
            } else if (file_three == null) {
                file_three = file;
                img_three.setImageBitmap(bitmap);
            } else {
                showToast("最多三张图片");
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.img_one:
                // Each image clears only after the user confirms the dialog, which frees its slot
                // for setImage.
                BaseTool.dialog(ChengXianXianJinActivity.this, new BaseTool.OnDialogListener() {
                    @Override
                    public void onDialog() {
                        file_one = null;
                        img_one.setImageBitmap(null);
                    }
                });
                break;
            case R.id.img_two:
                BaseTool.dialog(ChengXianXianJinActivity.this, new BaseTool.OnDialogListener() {
                    @Override
                    public void onDialog() {
                        file_two = null;
                        img_two.setImageBitmap(null);
                    }
                });
                break;
            case R.id.img_three:
                BaseTool.dialog(ChengXianXianJinActivity.this, new BaseTool.OnDialogListener() {
                    @Override
                    public void onDialog() {
                        file_three = null;
                        img_three.setImageBitmap(null);
                    }
                });
                break;
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * Code of the chosen head bank, set in BankDialog and needed to list its branches.
     */
    private String code;


    public void BankDialog() {
        if (banks == null || banks.length == 0) {
            showToast("暂无银行列表");
            return;
        }
        BaseTool.listDialog(this, banks, new BaseTool.OnItemDialogListener() {
            @Override
            public void onDialog(int which) {
                txt_bank_name.setText(banks[which]);
                // The dialog index works for bankList because banks was built from it in the same
                // order.
                code = bankList.get(which).code;
                // Changing the head bank clears the branch and its id, since the old branch
                // belongs to another bank.
                txt_bank_second.setText("");
                payBankId = "";
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initComponent.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }
}
