/*
 * Creates an account as either a personal or an enterprise user. The role dialog relabels the name
 * field and shows the terms row only for enterprise accounts. The code button requests a
 * verification code for the user-name field, used as a phone number. Submitting runs in two
 * stages: checkAndGetInput reads and validates the fields, then sumbitForRegesterInfo checks the
 * code and posts everything with the verifyId from the last code reply. Replies return through
 * handleMessage as msg.what 0 (code) or 1 (registration), while myReceiver runs the code-button
 * cooldown.
 */
package com.fentadex.industrialpay.activity.login;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.GroupActivity;
import com.fentadex.industrialpay.activity.management.HelpTermsActivity;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ================================================
 * 注册
 * ================================================
 */
public class RegisteredActivity extends BaseActivity {
    Button btnLeft, btnRight;
    TextView text_role;

    TextView textTitle;
    EditText edit_pwd, edit_pwd2, edit_name, edit_user;
    Button btn_yanzheng;

    LinearLayout linear_provisions;
    CheckBox check_provisions;
    TextView edit_provisions;

    /**
     * Sent as customer.userType: "1" for enterprise, "0" for personal. initData sets it to "0", so
     * personal is the starting role despite this initial value.
     */
    String  str_role = "1";
    /**
     * str_verifyId stays empty until case 0 of handleMessage stores an id. The other four fields
     * are refilled by checkAndGetInput on each submit.
     */
    String  str_verifyId = "",
            str_user,     //用户名
            str_name,     //姓名  公司名字
            str_pwd,      //初始密码
            str_againPwd; //第二次密码

    TextView text_name;
    EditText edit_yanzheng;

    @Override
    protected void initComponent() {
        setContentView(R.layout.activity_registered);
        // The receiver registered here is removed in onDestroy; the two calls must stay paired, or
        // the receiver outlives the activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fentadex.industrialpay.Timer");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, filter);

        btnLeft = (Button) findViewById(R.id.btn_title_left);
        btnRight = (Button) findViewById(R.id.btn_title_right);
        textTitle = (TextView) findViewById(R.id.txt_title);

        text_role = (TextView) findViewById(R.id.text_role);
        edit_user = (EditText) findViewById(R.id.edit_user);
        btn_yanzheng = (Button) findViewById(R.id.btn_yanzheng);
        edit_yanzheng = (EditText) findViewById(R.id.edit_yanzheng);
        text_name = (TextView) findViewById(R.id.text_name);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        edit_pwd2 = (EditText) findViewById(R.id.edit_pwd2);

        linear_provisions = (LinearLayout) findViewById(R.id.linear_provisions);
        check_provisions = (CheckBox) findViewById(R.id.check_provisions);
        edit_provisions = (TextView) findViewById(R.id.edit_provisions);
    }

    @Override
    protected void initData() {
        btnLeft.setBackgroundResource(R.drawable.btn_back);
        btnRight.setVisibility(View.GONE);
        textTitle.setText("注册");

        edit_provisions.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        edit_provisions.getPaint().setAntiAlias(true);

        /* 默认个人用户*/
        text_role.setText("个人用户");
        // These defaults repeat the dialog's personal branch, so the label, hint, hidden terms row
        // and str_role all agree before any choice is made.
        text_name.setText("姓名");
        edit_name.setHint("请输入您的姓名");
        linear_provisions.setVisibility(View.GONE);
        str_role = "0";

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                YanZhengInfo yanZhengInfo = gson.fromJson(msg.obj.toString(), new TypeToken<YanZhengInfo>() {
                }.getType());
                showToast(yanZhengInfo.msg);
                str_verifyId = yanZhengInfo.verifyId;
                break;
            case 1:
                // Gson reads only msg from the registration reply.
                RegesterInfo mRegesterInfo = gson.fromJson(msg.obj.toString(), new TypeToken<RegesterInfo>() {
                }.getType());
                showToast(mRegesterInfo.msg);
                saveUserBaseInfo();
                // GroupActivity is started with CLEAR_TOP and SINGLE_TOP, so an existing instance
                // in the task is reused and the activities above it are cleared.
                startActivity(new Intent(this, GroupActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
        }
        return super.handleMessage(msg);
    }

    private void saveUserBaseInfo() {
    }

    @Override
    protected void registerListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btn_yanzheng.setOnClickListener(this);
        edit_provisions.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.edit_provisions:/* 工业支付平台资金管理规定 */
                Intent intent = new Intent(this, HelpTermsActivity.class);
                intent.putExtra("flag", 7);
                startActivity(intent);
                break;
            case R.id.text_role:/* 角色 */
                RegisteredDialog();
                break;
            case R.id.btn_yanzheng:/* 发送验证码 */
                generateVerifyCode();
                break;
            case R.id.submit:/* 注册 */
                checkAndGetInput();
                break;
        }
    }

    /**
     * 检测输入
     */
    private void checkAndGetInput() {
        str_user = edit_user.getText().toString().trim();
        str_name = edit_name.getText().toString().trim();
        str_pwd = edit_pwd.getText().toString().trim();
        str_againPwd = edit_pwd2.getText().toString().trim();
        // The terms checkbox is required only for enterprise accounts. For personal accounts the
        // row is hidden, and an unchecked box passes.
        if (!check_provisions.isChecked() && str_role.equals("1")) {
            showToast("请勾选是否同意工业支付平台资金管理规定");
            return;
        }
        // The checks run in order: user name, non-empty password, then matching repeat. The name
        // or company field is not checked, so it may be sent empty.
        if (TextUtils.isEmpty(str_user)) {
            showToast("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(str_pwd)) {
            showToast("密码不能为空");
            return;
        }
        if (!str_pwd.equals(str_againPwd)) {
            showToast("两次密码不匹配");
            return;
        }
        // All four fields are already stored when this runs, so sumbitForRegesterInfo reads them
        // from the fields.
        sumbitForRegesterInfo();
    }

    /**
     * 提交注册信息
     */
    private void sumbitForRegesterInfo() {
        // The code is checked only after the other fields pass, so its toast appears last. It is
        // sent untrimmed.
        String verifyCode = edit_yanzheng.getText().toString();
        if (BaseTool.isEmpty(verifyCode)) {
            showToast("验证码未填写");
            return;
        }
        showProgressDialog("请稍后");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Uses whatever verifyId the last code reply stored, or the initial empty string if none
        // arrived.
        params.add(new BasicNameValuePair("customer.verifyId", str_verifyId));
        params.add(new BasicNameValuePair("customer.verifyCode", verifyCode));
        params.add(new BasicNameValuePair("customer.loginId", str_user));
        params.add(new BasicNameValuePair("customer.realName", str_name));
        params.add(new BasicNameValuePair("customer.password", str_pwd));
        params.add(new BasicNameValuePair("customer.userType", str_role));
        ThreadPoolUtils.execute(new JsonRunnable(handler, IP.RegisterUrl, params, 1));
    }

    /**
     * 获取验证码
     */
    private void generateVerifyCode() {
        // The user-name field doubles as the phone number for the code, and the same field is
        // later sent as customer.loginId.
        String str_name = edit_user.getText().toString();
        if (str_name.trim().equals("")) {
            showToast("请填写手机号码");
            return;
        }
        // The cooldown starts before the request goes out. For example, 60 shows "59秒" after one
        // timer broadcast, and the button comes back on the broadcast after it reaches 0.
        remainTime = 60;
        btn_yanzheng.setBackgroundResource(R.drawable.bg_btn_grey);
        btn_yanzheng.setOnClickListener(null);

        showProgressDialog("请稍后");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("customer.loginId", str_name));
        ThreadPoolUtils.execute(new JsonRunnable(handler, IP.VerifyCodeUrl, params, 0));
    }

    /**
     * 选择用户类型
     */
    private void RegisteredDialog() {
        // Item positions map to roles: which 0 is enterprise ("1") and which 1 is personal ("0").
        // Reordering the array means swapping the cases.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("列表框").setItems(new String[]{"企业用户", "个人用户"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        text_role.setText("企业用户");
                        text_name.setText("公司名称");
                        edit_name.setHint("请输入您的公司名称");
                        linear_provisions.setVisibility(View.VISIBLE);
                        str_role = "1";
                        break;
                    case 1:
                        text_role.setText("个人用户");
                        text_name.setText("姓名");
                        edit_name.setHint("请输入您的姓名");
                        // Hiding the terms row also drops the checkbox requirement in
                        // checkAndGetInput, since that check looks at str_role.
                        linear_provisions.setVisibility(View.GONE);
                        str_role = "0";
                        break;
                }
            }
        }).setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * remainTime is shared between generateVerifyCode, which sets it to 60, and myReceiver, which
     * counts it down.
     */
    int remainTime = 0;
    /**
     * 验证码广播（计时）
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each timer broadcast lowers the count by one and shows it. At 0, the button's
            // listener, background and text are restored, and further broadcasts repeat that
            // restore.
            if (remainTime > 0) {
                remainTime--;
                btn_yanzheng.setText(remainTime + "秒");
            } else {
                btn_yanzheng.setOnClickListener(RegisteredActivity.this);
                btn_yanzheng.setBackgroundResource(R.drawable.btn_next);
                btn_yanzheng.setText("点击获取验证码");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in initComponent.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    private class RegesterInfo {
        String msg;
    }

    /**
     * Gson fills both fields by name from the code reply, and verifyId is kept for the
     * registration request.
     */
    private class YanZhengInfo {
        String msg;
        String verifyId;
    }


}
