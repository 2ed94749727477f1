/*
 * Sends one multipart upload from a worker thread and reports the outcome to a Handler as a
 * Message. When the network flag is off it sends NONET and stops. Otherwise it posts params and
 * files through HttpRequest.doHttpsUpLoadPost and parses the JSON reply. On success the caller's
 * what carries the raw JSON; a failure status sends ERROR with a text. Protocol and IO failures
 * become TIMEOUT unless what is -999, and malformed JSON becomes DATAERROR.
 */
package com.fentadex.industrialpay.net;

import android.os.Handler;
import android.os.Message;

import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.utils.BaseLog;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多线程请求服务器
 */

public class UploadFileThread implements Runnable {

	Handler handler;
	Map<String, String> params;
	Map<String, File> files;
	String url;
	String postFileName;
	int what;
	String message = "";

	public UploadFileThread(String url, Handler handler,
			Map<String, String> params, Map<String, File> files,
			String postFileName, int what) {
		this.handler = handler;
		this.params = params;
		this.files = files;
		this.url = url;
		this.postFileName = postFileName;
		this.what = what;
	}

	@Override
	public void run() {
		// The flag is read before any logging or request, so with no network the handler gets only
		// NONET.
		if (!MyApplication.netWorkFlag) {
			handler.sendEmptyMessage(BaseActivity.NONET);
			return;
		}
		try {
			BaseLog.v("url", url);
			// params must be non-null here, because a NullPointerException is not among the caught
			// exceptions.
			BaseLog.v("params", params.toString());
			String json = HttpRequest.doHttpsUpLoadPost(url,
					params, files);
			// A null reply body is reported the same way as a server failure: ERROR with the
			// generic failure text.
			if (json == null) {
				Message msg = handler.obtainMessage();
				msg.obj = "请求失败";
				msg.what = BaseActivity.ERROR;
				handler.sendMessage(msg);
			} else {
				BaseLog.d("UploadFileThread-json=", json);
				JSONObject jsonObject = new JSONObject(json); // 解析最外层json
				// getString throws JSONException if "status" (or, on a failure, "msg") is
				// missing, which ends in the -4 branch below.
				String status = jsonObject.getString("status");
				// Only status "0000" reaches the caller's what, with the full json as obj. Any other
				// status sends -2 with the server msg.
				if ("0000".equals(status)) {// 服务器返回成功
					Message msg = handler.obtainMessage();
					msg.obj = json;
					msg.what = what;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					// An absent msg key throws JSONException and ends in DATAERROR. An empty one
					// falls back to the generic failure text.
					if (jsonObject.getString("msg").equals("")) {
						msg.obj = "请求失败";
					} else {
						msg.obj = jsonObject.getString("msg");
					}
					msg.what = BaseActivity.ERROR;
					handler.sendMessage(msg);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// With what set to -999, a network failure sends no message at all.
			if (what != -999) {
				handler.sendEmptyMessage(BaseActivity.TIMEOUT);
			}
		} catch (JSONException e) { // JSON格式异常
			handler.sendEmptyMessage(BaseActivity.DATAERROR);
		} catch (IOException e) {
			if (what != -999) {
				handler.sendEmptyMessage(BaseActivity.TIMEOUT);
			}
		}
	}
}
