/*
 * Checks three background pieces outside any screen. One run of MessageService's task posts
 * nothing while the static isMessage flag is false. Once the flag is set, a notification appears
 * whose tap opens MessageCenterActivity marked as coming from a notification. A screen-on
 * broadcast makes the app start MessageService. An exception that escapes a thread leaves exactly
 * one log file, holding its message, under MyApplication.FOLDER in the app's external files
 * directory.
 */
package com.fentadex.industrialpay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.activity.management.MessageCenterActivity;
import com.fentadex.industrialpay.base.MyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The message service's notification, the screen receiver that starts it, the crash log. */
public class BackgroundTest extends HostTestCase {

	@Test
	public void tickPostsNotificationToMessageCenterOnlyWhileIsMessage() throws Exception {
		MessageService service = Robolectric.buildService(MessageService.class).create().get();
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			service.task.run();
			// Idling the main looper runs anything the task posted there, so the zero count is not
			// checked too early.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, shadowOf(nm).size());

			MessageService.isMessage = true;
			// No further run() is called here, so the notification has to come from the service's
			// own later runs of the task.
			await(() -> shadowOf(nm).size() == 1);
			Notification n = shadowOf(nm).getNotification(R.string.app_name);
			assertEquals(R.drawable.ic_launcher, n.icon);
			n.contentIntent.send();
			Intent open = nextStarted();
			assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
			assertTrue(open.getBooleanExtra("isNotification", false));
		} finally {
			// Resets the static flag and cancels the task even when an assertion fails, so neither
			// carries into other tests.
			MessageService.isMessage = false;
			service.task.cancel();
		}
	}

	@Test
	public void screenOnStartsMessageService() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// The started intent is resolved through the package manager, so the check holds however
		// the receiver built it.
		assertEquals(MessageService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);
	}

	@Test
	public void uncaughtExceptionLeavesCrashFile() throws Exception {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("crash for the log");
		});
		thread.start();
		thread.join();
		File[] logs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), MyApplication.FOLDER).listFiles();
		// Exactly one file is expected, so the folder must hold no earlier crash log when this
		// test runs.
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("crash for the log"));
	}
}
