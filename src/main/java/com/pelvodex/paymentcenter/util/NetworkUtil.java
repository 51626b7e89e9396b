/*
 * Static checks on the active network reported by ConnectivityManager. Both public checks go
 * through activeNetwork and return false when the service or an active network is missing.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	/** 是否有可用的网络 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** 当前网络是否是wifi */
	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Checks only the network type and not isConnected, so a wifi network that is still
		// connecting also counts.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
