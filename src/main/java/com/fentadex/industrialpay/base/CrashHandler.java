/*
 * A single process-wide instance serves as the default uncaught-exception handler. init must run
 * first: it sets the log folder and saves whichever handler was installed before. On a crash, the
 * stack trace is written to a timestamped file, and then the saved handler receives the same
 * thread and exception.
 */
package com.fentadex.industrialpay.base;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 崩溃日志：把未捕获异常的堆栈写入文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;
	private File folder;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	// 日志写在应用的外部文件目录（不可用时为内部文件目录）下的folderName文件夹
	public void init(Context context, String folderName) {
		// getExternalFilesDir returns null when external storage is unavailable, which is why the
		// internal files directory is the fallback.
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		folder = new File(root, folderName);
		// 再次初始化时不把自己当成原来的处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// The folder is created at crash time, so one removed after init is made again. An
			// IOException while writing is only printed, and the saved handler is still called.
			folder.mkdirs();
			// The file name uses the millisecond clock, for example crash-1700000000000.log, so
			// separate crashes get separate files.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(folder, "crash-" + System.currentTimeMillis() + ".log")));
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When nothing was installed before init, nothing further runs after the log is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
