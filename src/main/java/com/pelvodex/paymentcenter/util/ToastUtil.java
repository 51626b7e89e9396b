/*
 * Singleton that shows a short toast with the given text. Toasts must be created on a thread with
 * a Looper, normally the main thread.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

	private static ToastUtil instance = null;

	private ToastUtil() {
	}

	public static synchronized ToastUtil getInstance() {
		if (instance == null) {
			instance = new ToastUtil();
		}
		return instance;
	}

	public void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
