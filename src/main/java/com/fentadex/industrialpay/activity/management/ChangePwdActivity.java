/*
 * Changes the logged-in user's password. The submit click reads the three fields, validates them
 * and posts the user id with the old and new passwords on the thread pool. A reply tagged 0 shows
 * a success toast and closes the screen. The three string fields keep the last submitted input.
 */
package com.fentadex.industrialpay.activity.management;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.JsonRunnable;
import com.fentadex.industrialpay.utils.BaseTool;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangePwdActivity extends BaseActivity {
    Button btnLeft;
    Button btnRight;
    TextView textTitle;

    EditText oldPwdText;
    EditText newPwdText;
    EditText newPwdAgainText;

    String str_oldPwd;
    String str_newPwd;
    String str_newPwdAgain;

    @Override
    protected void initComponent() {
        setContentView(R.layout.changepwd_layout);
        btnLeft = (Button) findViewById(R.id.btn_title_left);
        btnRight = (Button) findViewById(R.id.btn_title_right);
        textTitle = (TextView) findViewById(R.id.txt_title);
        ((Button) findViewById(R.id.btn_title_left))
                .setBackgroundResource(R.drawable.btn_back);
        ((TextView) findViewById(R.id.txt_title)).setText("修改密码");
        oldPwdText = ((EditText) findViewById(R.id.change_old_pwd));
        newPwdText = ((EditText) findViewById(R.id.change_new_pwd));
        newPwdAgainText = ((EditText) findViewById(R.id.change_new_pwd_again));
    }

    @Override
    protected void initData() {
        btnLeft.setBackgroundResource(R.drawable.btn_back);
        btnRight.setVisibility(View.GONE);
        textTitle.setText("修改密码");
    }

    @Override
    protected void registerListener() {
        btnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_sumbit:
                UpdatePasswordt();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Tag 0 is the one passed to JsonRunnable in UpdatePasswordt, so only that request's
            // reply closes the screen here.
            case 0:
                showToast("修改成功");
                finish();
                break;
        }
        return super.handleMessage(msg);
    }

    public void UpdatePasswordt() {

        str_oldPwd = oldPwdText.getText().toString();
        str_newPwd = newPwdText.getText().toString();
        str_newPwdAgain = newPwdAgainText.getText().toString();
        // The checks run in order and stop at the first failure: empty old password, empty new
        // password, then mismatch. An empty confirmation with a filled-in new password fails the
        // mismatch test.
        if (BaseTool.isEmpty(str_oldPwd)) {
            showToast("旧密码不能为空");
        } else if (BaseTool.isEmpty(str_newPwd)) {
            showToast("新密码不能为空");
        } else if (!str_newPwd.equals(str_newPwdAgain)) {
            showToast("两次填写的新密码不相同");
        } else {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Reads userId from MyApplication.userInfo, which must be set; HelpActivity's logout
            // sets it to null.
            params.add(new BasicNameValuePair("customer.userId", MyApplication.userInfo.userId));
            params.add(new BasicNameValuePair("customer.oldPassword", str_oldPwd));
            params.add(new BasicNameValuePair("customer.newPassword", str_newPwd));

            // Unlike the calculator, no progress dialog is shown; on success the feedback is the
            // toast in handleMessage.
            ThreadPoolUtils.execute(new JsonRunnable(handler, IP.UpdatePasswordtUrl,
                    params, 0));
        }


    }
}
