/*
 * One cached thread pool shared by every caller. execute hands each task to an idle pooled thread
 * or creates a new one, with no limit on how many tasks run at once.
 */
package com.fentadex.industrialpay.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池：所有网络请求共用一个池
 */
public class ThreadPoolUtils {

	private static ExecutorService pool = Executors.newCachedThreadPool();

	// 在后台线程执行，结果由任务自己通过Handler送回
	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
