/*
 * Returns the current wall-clock time as a decimal string of milliseconds since the Unix epoch.
 */
package com.pelvodex.paymentcenter.util;

/**
 * 时间工具
 */
public class TimeUtil {

	/** 当前时间的毫秒数 */
	public static String getCurrentTime() {
		return String.valueOf(System.currentTimeMillis());
	}
}
