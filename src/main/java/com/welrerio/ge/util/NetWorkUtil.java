/*
 * Two network helpers used by the download code. One sends a request to an address and returns the
 * connection, whose status, length and final address after redirects can then be read. The other
 * checks that an active network is connected. TIMEOUT is shared with FileDownloadThread for both
 * connect and read.
 */
package com.welrerio.ge.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载用的网络工具
 */
public class NetWorkUtil {

	/** 连接与读取超时（毫秒） */
	static final int TIMEOUT = 15000;

	/**
	 * 请求下载地址（跟随跳转），只取响应头：状态码、长度、跳转后地址
	 */
	public static HttpURLConnection getNetWorkConnect(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// getResponseCode sends the request. The body is closed only on 200; for any other status
		// the connection is returned unchanged.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// 数据由下载线程分段读取，这里关闭响应体，响应头仍可读取
			conn.getInputStream().close();
		}
		return conn;
	}

	/**
	 * 当前是否有可用于下载的网络
	 */
	public static boolean checkDownloadNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
