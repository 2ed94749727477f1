/*
 * Asks ConnectivityManager for the active network. It reports true only when a network exists and
 * is connected, and returns false when there is none.
 */
package com.fentadex.industrialpay.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtils {

	public NetWorkUtils() {
	}

	// 当前是否有已连接的网络
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
