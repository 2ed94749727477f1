/*
 * Background service that ticks every 5 seconds from creation. Each tick posts to a Handler, which
 * shows a status-bar notification opening MessageCenterActivity while the static isMessage flag is
 * true. Every notification uses the same id, so a new one replaces the last instead of stacking.
 * onDestroy cancels the timer and at once asks for the service to be started again through an
 * action-named intent.
 */
package com.fentadex.industrialpay.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.management.MessageCenterActivity;
import com.fentadex.industrialpay.utils.BaseLog;

import java.util.Timer;
import java.util.TimerTask;

public class MessageService extends Service {
	/**
	 * One Timer per service instance; it starts in onCreate and is cancelled in onDestroy.
	 */
	private final Timer timer = new Timer();
	
	String TAG = "service";
	
	/**
	 * Read on every tick; while it is false, the tick does nothing visible.
	 */
	public static boolean isMessage = false; 
	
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
		timer.schedule(task, 5000, 5000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BaseLog.i(TAG, "onStartCommand");
		this.onStart(intent, startId);
		// If the process is killed, the system recreates the service and redelivers the last
		// intent.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		BaseLog.i(TAG, "onDestroy");
		timer.cancel();
		// A cancelled Timer cannot be reused, so any restart depends on a new instance whose
		// onCreate builds its own Timer.
		startService(new Intent("com.fentadex.industrialpay.MyMessageService"));
	}
	
	//定时器
	Handler handler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			// The Handler is built in a field initializer without a Looper, so this runs on the
			// thread that created the service, not on the Timer thread.
			if(isMessage){
				// 在Android进行通知处理，首先需要重系统哪里获得通知管理器NotificationManager，它是一个系统Service。
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

				// 通过通知管理器来发起通知。如果id不同，则每click，在statu哪里增加一个提示
				// 定义通知栏展现的内容信息 Creating a Notification即创建一个Notification
				Notification n = new Notification(R.drawable.ic_launcher,"Hello,there!",System.currentTimeMillis());
				
				// The notification is dismissed when the user taps it.
				n.flags = Notification.FLAG_AUTO_CANCEL;
				// The extra lets MessageCenterActivity tell that it was opened from the
				// notification. NEW_TASK is needed to start an activity from a service context.
				Intent i = new Intent(getBaseContext(),MessageCenterActivity.class);
				i.putExtra("isNotification", true);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// 定义一个PendingIntent，当用户点击通知时，跳转到某个Activity(也可以发送广播等) 
				PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(),R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
				// 对Notification进行配置
				n.setLatestEventInfo(getBaseContext(), "Hello,there!","Hello,there,I'm john.", contentIntent);
				// 发送该通知
				nm.notify(R.string.app_name, n);
				BaseLog.i(TAG, "通知栏");
			}
			// Returning true marks the message handled; what is never checked.
			return true;
		}
		
	});
	
	TimerTask task = new TimerTask(){

		@Override
		public void run() {
			Message message = Message.obtain();
			// The value 1 is not read by the handler; any message gives one tick.
			message.what = 1;
			handler.sendMessage(message);
		}	
	};
	
}
