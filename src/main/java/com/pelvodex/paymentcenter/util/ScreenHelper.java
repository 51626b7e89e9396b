/*
 * Singleton that reports the pixel width and height from the DisplayMetrics of the given Context's
 * resources, so the numbers follow that Context's current configuration, including orientation.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenHelper {

	private static ScreenHelper instance = null;

	private ScreenHelper() {
	}

	public static synchronized ScreenHelper getInstance() {
		if (instance == null) {
			instance = new ScreenHelper();
		}
		return instance;
	}

	public int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
