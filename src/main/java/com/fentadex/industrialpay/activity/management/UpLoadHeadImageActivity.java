/*
 * Lets the user pick a head image from the gallery or camera, preview it, and upload it. Clicking
 * choose_photo opens a bottom action sheet whose buttons hand off to ChoosePhoto, and
 * onActivityResult then takes the chosen file and bitmap back from ChoosePhoto and shows the
 * preview. Clicking upload_photo runs an UploadFileThread on the shared pool with this activity's
 * handler. handleMessage then parses the JSON reply for message code 1, returns the new image path
 * to the caller through setResult and finishes. The fields filePath, file and bitmap carry state
 * from the result callback to the upload step.
 */
package com.fentadex.industrialpay.activity.management;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.net.IP;
import com.fentadex.industrialpay.net.UploadFileThread;
import com.fentadex.industrialpay.utils.ChoosePhoto;
import com.fentadex.industrialpay.utils.ThreadPoolUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

// 头像上传
public class UpLoadHeadImageActivity extends BaseActivity {
    private Button btnLeft;
    private Button btnRight;
    private TextView textTitle;

    // 显示图片
    private ImageView imageView;
    // 选择照片的对话框即ActionSheet
    private Dialog mPhotoDialog;
    // 选择照片的类
    private ChoosePhoto choosePhoto;
    // 加载图片
    private Bitmap bitmap;
    // 选择照片的文件路径
    private String filePath;
    // 选择照片的文件
    private File file;

    // 初始化组件
    @Override
    protected void initComponent() {
        setContentView(R.layout.activity_uploadhead);
        btnLeft = (Button) findViewById(R.id.btn_title_left);
        btnRight = (Button) findViewById(R.id.btn_title_right);
        textTitle = (TextView) findViewById(R.id.txt_title);
        imageView = (ImageView) findViewById(R.id.head_image);
    }

    // 初始化数据
    @Override
    protected void initData() {
        btnLeft.setBackgroundResource(R.drawable.btn_back);
        textTitle.setText("头像修改");
        // 实例化对象
        choosePhoto = new ChoosePhoto(this, getString(R.string.app_name));
    }

    // 消息处理
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Code 1 is the value passed as the last argument to UploadFileThread in upLoadImage;
            // negative error codes are left to the base class.
            case 1: // 上传图片信息
                // msg.obj must hold the server's JSON text; Gson maps its msg and imagePath keys
                // onto UpLoadInfo by field name.
                UpLoadInfo loadInfo = gson.fromJson(msg.obj.toString(), UpLoadInfo.class);
                showToast(loadInfo.msg);// 打印结果信息
                String imagePath=loadInfo.imagePath;
                Intent data = new Intent();
                data.putExtra("imagePath", imagePath);

                // The caller receives the new path under the extra key imagePath together with
                // RESULT_OK.
                setResult(RESULT_OK, data);

                finish();

                break;
        }
        // The base call still runs after finish(), so the progress dialog is dismissed and error
        // codes are shown for every message.
        return super.handleMessage(msg);// 一定要加
    }

    /**
     * Holds the upload reply; a field stays null when the JSON lacks the matching key.
     */
    class UpLoadInfo {
        public String msg;
        public String imagePath;
    }

    // 注册监听器
    @Override
    protected void registerListener() {
        btnLeft.setOnClickListener(this);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            // Only opens the gallery/camera sheet; the picked image arrives later in
            // onActivityResult.
            case R.id.choose_photo:
                showPhotoDialog();
                break;
            case R.id.upload_photo:
                // file is null until onActivityResult has received a picked image, so uploading is
                // refused until then.
                if (file == null) {
                    showToast("未选中图片");
                    break;
                }
                upLoadImage();
                break;
        }
    }

    // android - 上传文件到服务器
    private void upLoadImage() {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<String, File>();
        // These keys are the form field names sent with the upload; MyApplication.userInfo is
        // reset to null at startup, so it must be assigned before this runs or reading userId
        // throws NullPointerException.
        params.put("customer.userId", MyApplication.userInfo.userId);
        files.put("customer.file1", file);
        // The upload runs off the UI thread and its result comes back through handler to
        // handleMessage; the empty string and the code 1 are passed through as given.
        ThreadPoolUtils.execute(new UploadFileThread(IP.UpdateHeadPhotoUrl, handler, params, files, "", 1)); // 1头像图片信息
    }

    // 图片信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ChoosePhoto decodes the picker result; a null map, for example after a cancelled pick,
        // leaves the previous file and preview unchanged.
        HashMap<String, Object> map = choosePhoto.setCallback().getResult(requestCode, resultCode, data);
        if (map != null) {
            filePath = (String) map.get("filePath");
            file = (File) map.get("file");
            bitmap = (Bitmap) map.get("bitmap");
            imageView.setImageBitmap(bitmap);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 对话框
    private void showPhotoDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_photo_popup, null);
        // A new Dialog is built on each call and replaces the reference in mPhotoDialog, which the
        // three buttons below dismiss.
        mPhotoDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        mPhotoDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mPhotoDialog.getWindow();
        // 照片从相册选取
        Button button_gallery = (Button) view.findViewById(R.id.button_gallery);
        // 照片拍照上传
        Button button_camera = (Button) view.findViewById(R.id.button_camera);
        // 取消
        Button button_cancle = (Button) view.findViewById(R.id.button_cancle_three);
        // 相册
        button_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ChoosePhoto starts the picker and its result returns through onActivityResult,
                // so the sheet can be closed straight away.
                choosePhoto.doChoosePhoto("headimg", imageView);
                mPhotoDialog.dismiss();
            }
        });
        // 拍照
        button_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("SimpleDateFormat")
            public void onClick(View v) {
                choosePhoto.doTakePhoto("headimg", imageView);
                mPhotoDialog.dismiss();
            }
        });
        // 取消
        button_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPhotoDialog.dismiss();
            }
        });
        window.setWindowAnimations(R.style.show_photo_animstyle);// 添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The vertical offset equals the display height in pixels, e.g. 1920 on a 1080x1920
        // screen, which pushes the full-width sheet toward the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the dialog window before show().
        mPhotoDialog.onWindowAttributesChanged(wl);
        mPhotoDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        mPhotoDialog.show();
    }

}
