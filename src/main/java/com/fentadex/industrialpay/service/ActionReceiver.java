/*
 * Once registered through registerScreenActionReceiver, this receiver logs each screen-on and
 * screen-off broadcast and starts the service that matches the implicit action
 * com.fentadex.industrialpay.MyMessageService.
 */
package com.fentadex.industrialpay.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fentadex.industrialpay.utils.BaseLog;

/**
 * 亮屏/灭屏广播：收到时启动消息服务
 */
public class ActionReceiver extends BroadcastReceiver {

	public ActionReceiver() {
	}

	// 亮屏灭屏广播只能动态注册
	public void registerScreenActionReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// The receiver lives only as long as this registration, so it hears nothing until this
		// method is called.
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		BaseLog.i("ActionReceiver", intent.getAction());
		// This runs on every screen change. Starting a service that is already running just
		// delivers another start request to it.
		context.startService(new Intent("com.fentadex.industrialpay.MyMessageService"));
	}
}
