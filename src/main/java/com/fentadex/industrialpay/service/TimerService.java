/*
 * Background service that keeps a one-second tick alive. A Timer thread posts a message to a
 * Handler, and each message becomes one broadcast of the app's Timer action for receivers
 * elsewhere. Destroying the service cancels the Timer and at once asks for the service to start
 * again. START_REDELIVER_INTENT asks the system to recreate it after the process is killed.
 */
package com.fentadex.industrialpay.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.fentadex.industrialpay.utils.BaseLog;

import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service {
	private final Timer timer = new Timer();
	
	String TAG = "service";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		BaseLog.i(TAG, "onStart");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		BaseLog.i(TAG, "onCreate");
		// Broadcasts "com.fentadex.industrialpay.Timer" once a second after a 1 s delay. Work is
		// posted to handler, so sendBroadcast runs on its looper thread.
		timer.schedule(task, 1000, 1000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BaseLog.i(TAG, "onStartCommand");
		this.onStart(intent, startId);
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		BaseLog.i(TAG, "onDestroy");
		// The Timer is final and cannot restart after cancel, so a fresh service instance builds a
		// new one in onCreate.
		timer.cancel();
		startService(new Intent("com.fentadex.industrialpay.TimerService"));
	}
	
	//定时器
	Handler handler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			// The message content is ignored; every posted message sends exactly one broadcast.
			Intent intent = new Intent("com.fentadex.industrialpay.Timer");
			sendBroadcast(intent);
			return true;
		}
		
	});
	
	TimerTask task = new TimerTask(){

		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = 1;
			handler.sendMessage(message);
		}	
	};
	
}
