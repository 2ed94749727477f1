/*
 * Lets a user reset a forgotten password in two server round trips. The first is a
 * verification-code request keyed by the phone number. The second is a reset request carrying the
 * phone number, the new password, the typed code and the verifyId that the first reply returned.
 * Both requests run on a worker through ThreadPoolUtils, and their replies come back through
 * handleMessage, which tells them apart by msg.what 0 or 1. str_verifyId links the two steps, so
 * resetPassword refuses to send until a code reply has filled it.
 */
package com.fentadex.industrialpay.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fentadex.industrialpay.R;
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
 * 找回密码
 * ================================================
 */
public class FindPwdActivity extends BaseActivity {
    Button btnLeft, btnRight;
    TextView textTitle;

    Button btn_yanzheng;
    EditText edit_yanzheng, edit_pwd, edit_pwd2, edit_phone;
    /**
     * Stays empty until a code reply arrives; resetPassword checks it so the reset cannot be sent
     * before a code was requested, and each new reply overwrites it with the latest id.
     */
    String str_verifyId = "";
    /**
     * Seconds left on the code-button cooldown, set to 60 by generateVerifyCode and lowered by one
     * on each timer broadcast in myReceiver.
     */
    int remainTime = 0;

    @Override
    protected void initComponent() {
        setContentView(R.layout.activity_findpwd);
        // The receiver registered here is removed in onDestroy; the two calls must stay paired, or
        // the activity leaks the receiver after it is destroyed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fentadex.industrialpay.Timer");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, filter);

        btnLeft = (Button) findViewById(R.id.btn_title_left);
        btnRight = (Button) findViewById(R.id.btn_title_right);
        textTitle = (TextView) findViewById(R.id.txt_title);

        btn_yanzheng = (Button) findViewById(R.id.btn_yanzheng);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_yanzheng = (EditText) findViewById(R.id.edit_yanzheng);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        edit_pwd2 = (EditText) findViewById(R.id.edit_pwd2);
    }

    @Override
    protected void initData() {
        btnLeft.setBackgroundResource(R.drawable.btn_back);
        btnRight.setVisibility(View.GONE);
        textTitle.setText("找回密码");
    }

    /**
     * 获取验证码
     */
    private void generateVerifyCode() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        String str_name = edit_phone.getText().toString();
        if (str_name.trim().equals("")) {
            showToast("请填写手机号码");
            return;
        }
        showProgressDialog("请稍后");
        // The button is locked before the reply arrives, and its listener is removed so repeated
        // taps cannot fire more requests. For example, 60 becomes "59秒" after one broadcast and
        // "0秒" after sixty, and the sixty-first broadcast restores the listener and text.
        remainTime = 60;
        btn_yanzheng.setBackgroundResource(R.drawable.bg_btn_grey);
        btn_yanzheng.setOnClickListener(null);
        params.add(new BasicNameValuePair("customer.loginId", str_name));
        // The trailing 0 pairs this request with case 0 in handleMessage, where the reply's
        // verifyId is stored.
        ThreadPoolUtils.execute(new JsonRunnable(handler, IP.VerifyCodeUrl, params, 0));
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("customer.userId", str_verifyId));
        String str_name = edit_phone.getText().toString();
        String str_pwd = edit_pwd.getText().toString().trim();
        String str_againPwd = edit_pwd2.getText().toString().trim();
        // The checks run in order: phone number, non-empty password, matching repeat, then a
        // stored verifyId. The first failure shows its toast and returns without a request.
        if (str_name.trim().equals("")) {
            showToast("请填写手机号码");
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
        if (BaseTool.isEmpty(str_verifyId)) {
            showToast("请获取验证码");
            return;
        }
        params.add(new BasicNameValuePair("customer.verifyId", str_verifyId));
        params.add(new BasicNameValuePair("customer.loginId", str_name));
        params.add(new BasicNameValuePair("customer.password", str_pwd));
        // The code is trimmed but not checked for emptiness here, so an empty field is still sent.
        params.add(new BasicNameValuePair("customer.verifyCode", edit_yanzheng.getText().toString().trim()));
        showProgressDialog("请稍后");
        ThreadPoolUtils.execute(new JsonRunnable(handler, IP.ResetPasswordUrl, params, 1));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Gson fills msg and verifyId by field name from the reply JSON.
                YanZhengInfo yanZhengInfo = gson.fromJson(msg.obj.toString(), new TypeToken<YanZhengInfo>() {
                }.getType());
                showToast(yanZhengInfo.msg);
                str_verifyId = yanZhengInfo.verifyId;
                break;
            case 1:
                showToast("找回密码成功");
                // A successful reset closes this screen and returns to whatever started it.
                finish();
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    protected void registerListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btn_yanzheng.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_yanzheng:
                generateVerifyCode();
                break;
            case R.id.submit:
                resetPassword();
                break;
        }
    }

    /**
     * 验证码广播（计时）
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast either shows the next lower count or, once the count is 0, puts the
            // button back to clickable. Broadcasts that arrive while already at 0 just repeat the
            // reset.
            if (remainTime > 0) {
                remainTime--;
                btn_yanzheng.setText(remainTime + "秒");
            } else {
                btn_yanzheng.setOnClickListener(FindPwdActivity.this);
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

    private class YanZhengInfo {
        String msg, verifyId;
    }

}
