/*
 * Performs one HTTPS call and posts the outcome to a Handler: a GET when params is null, otherwise
 * a POST of params. The caller's request code travels with every message, either as what on
 * success or in arg1 otherwise, so one handler can tell its calls apart. On success the raw JSON
 * text itself becomes the message object, and parsing it is left to the handler.
 */
package com.fentadex.industrialpay.net;

import android.os.Handler;
import android.os.Message;

import com.fentadex.industrialpay.base.BaseActivity;
import com.fentadex.industrialpay.base.MyApplication;
import com.fentadex.industrialpay.utils.BaseLog;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one request and reports to handler. It sends what on status "0000", -1 on a network error,
 * -2 with a failure text, -3 when offline and -4 on bad JSON; a failure carries what in arg1.
 */
public class JsonRunnable implements Runnable {

	private Handler handler;
	private String url;
	private List<NameValuePair> params;
	private int what;

	public JsonRunnable(Handler handler, String url,
			List<NameValuePair> params, int what) {
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.what = what;
		if (params != null) {
			BaseLog.v("params", params.toString());
		}
	}

	@Override
	public void run() {
		String result = "";
		// Checked before any request is made. When offline, nothing is sent and only NONET is
		// posted.
		if (!MyApplication.netWorkFlag) {
			handler.obtainMessage(BaseActivity.NONET, what, 0).sendToTarget();
			return;
		}
		BaseLog.v("URL", url);
		try {
			if(params == null){
				result = HttpRequest.doHttpsGet(url);
			}else{
				result = HttpRequest.doHttpsPost(url, params);
			}
			// A null body is reported as ERROR with a fixed failure text rather than parsed.
			if (result == null)
			{
				
					Message msg = handler.obtainMessage();
					msg.obj = "请求失败";
					msg.what = BaseActivity.ERROR;
					msg.arg1 = what;
					handler.sendMessage(msg);
			}
			else
			{
				BaseLog.v("JSON", result);
			
				JSONObject jsonObject = new JSONObject(result);
				// A reply without a status field makes getString throw, which ends in the
				// DATAERROR branch.
				String status = jsonObject.getString("status");
				Message msg = handler.obtainMessage();
				if ("0000".equals(status)) {
					msg.obj = result;
					msg.what = what;
				} else {
					msg.obj = jsonObject.getString("msg");
					msg.what = BaseActivity.ERROR;
					msg.arg1 = what;
					   // A blank server message is replaced by the fixed failure text, so the
					   // handler never gets empty text.
					   if(jsonObject.getString("msg").trim().equals("")){
						   msg.obj = "请求失败";
							 }else{
								 msg.obj = jsonObject.getString("msg");
							 }
				}
				handler.sendMessage(msg);
			}
			
		} catch (ClientProtocolException e) {
			// This catch must come before the IOException one, because ClientProtocolException
			// extends IOException.
			e.printStackTrace();
			// With request code -999, network failures post nothing at all.
			if (what != -999) {
				handler.obtainMessage(BaseActivity.TIMEOUT, what, 0).sendToTarget();
			}
		} catch (JSONException e) {
			handler.obtainMessage(BaseActivity.DATAERROR, what, 0).sendToTarget();
		} catch (IOException e) {
			if (what != -999) {
				handler.obtainMessage(BaseActivity.TIMEOUT, what, 0).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception is posted as ERROR with a null obj.
			handler.obtainMessage(BaseActivity.ERROR, what, 0).sendToTarget();
		}
	}
}
