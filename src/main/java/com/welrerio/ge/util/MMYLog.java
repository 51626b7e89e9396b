/*
 * Thin wrapper over android.util.Log. Info messages pass through unchanged; an error is logged
 * with the throwable's text as the message and its stack trace attached.
 */
package com.welrerio.ge.util;

import android.util.Log;

/**
 * 下载模块日志
 */
public class MMYLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, Throwable ex) {
		Log.e(tag, String.valueOf(ex), ex);
	}
}
