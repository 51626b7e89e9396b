/*
 * Fetches an image over HttpURLConnection and decodes it to a Bitmap. It returns null on a blank
 * URL, a non-200 status, undecodable data or any exception. The name argument only labels log
 * lines.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片（如用户头像）
 */
public class ImageDownloader {

	private static ImageDownloader instance = null;

	private ImageDownloader() {
	}

	public static synchronized ImageDownloader getInstance() {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}

	/**
	 * 下载图片
	 * 
	 * @param context 上下文对象
	 * @param name 图片的名字（用于日志）
	 * @param url 图片地址
	 * @return 图片，失败时为null
	 */
	public Bitmap downloadBitmap(Context context, String name, String url) {
		// Blank or whitespace-only URLs return before any connection is opened.
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 20 s to connect and 30 s per read; the connection's default of no timeout
			// could block the caller indefinitely.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.getInstance().log(
						"下载图片失败 " + name + ": HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, so the caller sees this the
				// same way as a failure.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtil.getInstance().logException("ImageDownloader " + name, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
}
