/*
 * Presents a help menu. The back button closes it, and the right title button, labelled as logout,
 * clears the stored user and opens the login screen. Each help item opens HelpTermsActivity with
 * an int extra "flag" from 0 to 6 that identifies the item. handleMessage only delegates, since
 * nothing is requested here.
 */
package com.fentadex.industrialpay.activity.management;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.login.LoginActivity;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;

// 帮助
public class HelpActivity extends BaseActivity {
    Button btnLeft;
    Button btnRight;
    TextView textTitle;

    @Override
    protected void initComponent() {
        setContentView(R.layout.activity_help);
        btnLeft = (Button) findViewById(R.id.btn_title_left);
        btnRight = (Button) findViewById(R.id.btn_title_right);
        textTitle = (TextView) findViewById(R.id.txt_title);
    }

    @Override
    protected void initData() {
        btnLeft.setBackgroundResource(R.drawable.btn_back);
        btnRight.setText("注销");
        textTitle.setText("帮助");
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
        // Built on every click, including back and logout, where it is never started.
        Intent intent = new Intent(HelpActivity.this, HelpTermsActivity.class);
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right:
                // Clearing userInfo ends the session for code that reads it, such as the password
                // change screen. This activity is not finished here.
                MyApplication.userInfo = null;
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.help_about:
                // The seven items share one intent that differs only in this flag value.
                intent.putExtra("flag", 0);
                startActivity(intent);
                break;
            case R.id.help_link_our:
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.help_jiameng:
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;
            case R.id.help_mianze:
                intent.putExtra("flag", 3);
                startActivity(intent);
                break;
            case R.id.help_service:
                intent.putExtra("flag", 4);
                startActivity(intent);
                break;
            case R.id.help_yinsi:
                intent.putExtra("flag", 5);
                startActivity(intent);
                break;
            case R.id.help_center:
               intent.putExtra("flag", 6);
                startActivity(intent);
                break;

        }
    }
}
