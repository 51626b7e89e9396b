/*
 * Formats a byte rate. Values below 1024 show as whole bytes, below 1024*1024 as K with one
 * decimal, and otherwise as M with two decimals. Locale.US keeps a dot as the decimal point.
 * Example: 1536 gives "1.5K/s".
 */
package com.welrerio.ge.util;

import java.util.Locale;

/**
 * 下载相关的计算
 */
public class ComputationalUtil {

	/**
	 * 下载速度的显示文字
	 * @param bytesPerSecond 每秒下载的字节数
	 */
	public static String getDownloadSpeed(int bytesPerSecond) {
		if (bytesPerSecond < 1024) {
			return bytesPerSecond + "B/s";
		}
		if (bytesPerSecond < 1024 * 1024) {
			return String.format(Locale.US, "%.1fK/s", bytesPerSecond / 1024.0);
		}
		return String.format(Locale.US, "%.2fM/s", bytesPerSecond / 1024.0 / 1024.0);
	}
}
