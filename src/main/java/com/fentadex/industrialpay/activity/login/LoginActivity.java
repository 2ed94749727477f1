/*
 * Signs a user in with account and password, then opens GroupActivity. httpLogin validates the two
 * fields and posts them on a worker thread. The reply comes back through handleMessage case 1,
 * which shows the server message, stores the parsed UserInfo in the static MyApplication.userInfo,
 * and replaces this screen. The underlined links open RegisteredActivity or FindPwdActivity on top
 * of this screen, which stays in the back stack.
 */
package com.fentadex.industrialpay.activity.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.GroupActivity;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.entity.UserInfo;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseLog;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ================================================
 * 登录
 * ================================================
 */
public class LoginActivity extends BaseActivity {
    TextView registeredTV, forgotPwdTV;
    CheckBox savePwd;

    EditText accountET /*账号*/ ,
            pwdET    /*密码*/ ;

    /**
     * Refilled, trimmed, on every login attempt by httpLogin.
     */
    String str_account, str_pwd;// 账号，密码


    @Override
    protected void initComponent() {
        setContentView(R.layout.activity_login);
        registeredTV = (TextView) findViewById(R.id.registered);
        forgotPwdTV = (TextView) findViewById(R.id.forgot_pwd);
        savePwd = (CheckBox) findViewById(R.id.check_save_pwd);
        // The save-password box is logged and then hidden, and its listener in registerListener
        // only logs the state.
        BaseLog.i("isChecked", savePwd.isChecked() + "");
        savePwd.setVisibility(View.GONE);
        accountET= (EditText) findViewById(R.id.edit_username );
        pwdET= (EditText) findViewById(R.id.edit_pwd);
    }

    @Override
    protected void initData() {
        registeredTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registeredTV.getPaint().setAntiAlias(true);
        forgotPwdTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgotPwdTV.getPaint().setAntiAlias(true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The reply is parsed twice: here for the toast message, and again in
                // saveUserBaseInfo for the stored copy.
                UserInfo mLoginInf = gson.fromJson(msg.obj.toString(), UserInfo.class);
                showToast(mLoginInf.msg);
                saveUserBaseInfo(msg.obj.toString());
                Intent intent = new Intent(this, GroupActivity.class);
                // With CLEAR_TOP, activities above an existing GroupActivity in the task are
                // removed. SINGLE_TOP then hands the intent to that instance instead of creating a
                // new one. The extra Login=true travels with it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Login", true);
                startActivity(intent);
                // Finishing here keeps the back button from returning to the login form.
                finish();
                break;
        }
        return super.handleMessage(msg);
    }

    /* 保存用户信息 */
    private void saveUserBaseInfo(String userInfo) {
        // Each successful login replaces the previous value in this static field.
        MyApplication.userInfo = gson.fromJson(userInfo, UserInfo.class);
    }

    @Override
    protected void registerListener() {
        registeredTV.setOnClickListener(this);
        forgotPwdTV.setOnClickListener(this);
        savePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BaseLog.i("isChecked", savePwd.isChecked() + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                httpLogin();
                break;
            case R.id.registered:// 立即注册
                Intent intent2 = new Intent(this, RegisteredActivity.class);
                startActivity(intent2);
                break;
            case R.id.forgot_pwd:/* 忘记密码 */
                Intent intent = new Intent(this, FindPwdActivity.class);
                startActivity(intent);
                break;
        }
    }

    /* 登陆 */
    private void httpLogin() {
        // Both values are trimmed, so surrounding spaces are neither validated nor sent.
        str_account = accountET.getText().toString().trim();
        str_pwd = pwdET.getText().toString().trim();
        if (BaseTool.isEmpty(str_account)) {
            showToast("请输入用户名");
            return;
        }
        if (BaseTool.isEmpty(str_pwd)) {
            showToast("请输入密码");
            return;
        }
        showProgressDialog("请稍后");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("customer.loginId", str_account));
        params.add(new BasicNameValuePair("customer.password", str_pwd));
        // Tag 1 pairs this request with case 1 in handleMessage.
        ThreadPoolUtils.execute(new JsonRunnable(handler, IP.LoginUrl, params, 1));
    }

}
