/*
 * Singleton front for android.util.Log that writes every message under one fixed tag. Several
 * method names map onto the same levels (debug, info, warn, error), so callers can use them
 * interchangeably.
 */
package com.pelvodex.paymentcenter.util;

import android.util.Log;

/**
 * 日志（android.util.Log，标签PaymentCenter）
 */
public class LogUtil {

	private static final String TAG = "PaymentCenter";

	private static LogUtil instance = null;

	private LogUtil() {
	}

	public static synchronized LogUtil getInstance() {
		if (instance == null) {
			instance = new LogUtil();
		}
		return instance;
	}

	public void log(String msg) {
		// String.valueOf turns a null message into the text "null" instead of passing null to Log.
		Log.d(TAG, String.valueOf(msg));
	}

	public void log(String tag, Throwable e) {
		// The tag parameter becomes the log message text; the Android tag stays fixed.
		Log.w(TAG, tag, e);
	}

	public void logException(String tag, Throwable e) {
		Log.w(TAG, tag, e);
	}

	public void logError(String tag, Throwable e) {
		Log.e(TAG, tag, e);
	}

	public void error(String tag, Throwable e) {
		Log.e(TAG, tag, e);
	}

	public void logDebug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
