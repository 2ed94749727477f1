/*
 * Thin wrappers over android.util.Log that drop every message unless BuildConfig.DEBUG is true, so
 * release builds print none of these logs.
 */
package com.fentadex.industrialpay.utils;

import android.util.Log;

import com.fentadex.industrialpay.BuildConfig;

/**
 * 日志：只在调试版输出
 */
public class BaseLog {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.d(tag, msg);
	}
}
