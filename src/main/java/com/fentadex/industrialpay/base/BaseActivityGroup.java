/*
 * Gives ActivityGroup subclasses the same shared setup as BaseActivity: onCreate creates Gson and
 * a UI-thread Handler, then runs initComponent, initData and registerListener in that order.
 * Messages from background work reach handleMessage, which hides the progress dialog and shows a
 * toast for each of the four negative failure codes. Subclasses add handling for their own codes
 * and call up to this method. One lazily created ProgressDialog and one Toast are reused across
 * calls.
 */
package com.fentadex.industrialpay.base;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fentadex.industrialpay.R;

// ActivityGroup基类
public abstract class BaseActivityGroup extends ActivityGroup implements View.OnClickListener, Handler.Callback {

    /**
     * Negative values mark shared failures handled in handleMessage, so subclass message codes
     * should avoid them.
     */
    public static final int TIMEOUT = -1;
    public static final int ERROR = -2;
    public static final int NONET = -3;
    public static final int DATAERROR = -4;

    protected Handler handler;
    protected Gson gson;

    private ProgressDialog progressDialog;// 进度条对话框
    private Toast mToast;

    // 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        gson = new Gson();
        // The Handler uses the main-thread looper that runs onCreate, so callbacks may touch
        // views; gson and handler are ready before the hooks run.
        handler = new Handler(this);
        initComponent();
        initData();
        registerListener();
    }

    // 初始化组件
    protected abstract void initComponent();

    // 初始化数据
    protected abstract void initData();

    // 注册监听器
    protected abstract void registerListener();

    // 监听事件
    @Override
    public abstract void onClick(View v);

    // 取消进度条
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                // An IllegalArgumentException here, raised when the dialog's window is already
                // detached, is printed and swallowed.
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    // 设置显示信息
    protected void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        // The window content is swapped for progress_dialog only after show(), on every call, so
        // txt_message exists before the text is set.
        progressDialog.getWindow().setContentView(R.layout.progress_dialog);
        try {
            TextView msgTV = (TextView) progressDialog.findViewById(R.id.txt_message);
            if (msgTV != null) {
                msgTV.setText(msg);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // 提示信息框
    protected void showToast(String text) {
        // A single Toast is created once and its text is updated afterwards, so repeated messages
        // do not pile up.
        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    // 设置居中提示信息
    protected void showCenterToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            // Centering applies only if this method creates the Toast; one made earlier by
            // showToast keeps its default position.
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    // 消息处理
    @Override
    public boolean handleMessage(Message msg) {
        // Every message, whatever its code, first closes the loading dialog.
        dismissProgressDialog();
        switch (msg.what) {
            case TIMEOUT:
                showToast("网络超时！");
                break;
            case ERROR:
                // Non-blank obj text is shown as is and must be a String; otherwise the generic
                // request-failed text is used.
                if (msg.obj != null && !msg.obj.toString().trim().equals("")) {
                    showToast((String) msg.obj);
                } else {
                    showToast("请求失败");
                }
                break;
            case NONET:
                showToast("当前没有网络！");
                break;
            case DATAERROR:
                showToast("服务器返回数据格式异常！");
                break;
            default:
                break;
        }
        // false means the Handler goes on to call its own handleMessage.
        return false;
    }
}
