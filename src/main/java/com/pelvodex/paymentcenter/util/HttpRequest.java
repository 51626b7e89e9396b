/*
 * Singleton helper that sends form parameters through the HTTP API from HttpApiFactory and retries
 * when a call throws, returning the response text or null. post and requestDirect both delegate to
 * request, so the retry and logging behaviour is defined in one place.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;

import com.pelvodex.http.factory.HttpApiFactory;

/**
 * 网络请求帮助类：表单POST（UTF-8），失败时再试retry次
 */
public class HttpRequest {

	private static HttpRequest instance = null;

	private HttpRequest() {
	}

	/**
	 * Creates the single instance lazily; synchronized so concurrent first calls share one object.
	 */
	public static synchronized HttpRequest getInstance() {
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}

	/**
	 * 请求服务器
	 * 
	 * @param context 上下文对象
	 * @param url 地址
	 * @param keys 参数名
	 * @param values 参数值
	 * @param retry 失败后再试的次数
	 * @return 服务器返回的内容，失败时为null
	 */
	public String request(Context context, String url, String[] keys,
			String[] values, int retry) {
		// retry counts extra attempts, so the loop runs retry + 1 times: retry 2 gives three
		// tries, and a negative retry gives no try at all.
		for (int i = 0; i <= retry; i++) {
			try {
				// The first call that succeeds returns at once; an exception is logged and the
				// next attempt starts with no delay.
				return HttpApiFactory.getHttpApi(4).getUrlContentString(url,
						keys, values);
			} catch (Exception e) {
				LogUtil.getInstance().logException("HttpRequest", e);
			}
		}
		// Reached only when every attempt threw, or when a negative retry meant no attempt ran.
		return null;
	}

	/** 同request */
	public String post(Context context, String url, String[] keys,
			String[] values, int retry) {
		return request(context, url, keys, values, retry);
	}

	/** 同request */
	public String requestDirect(Context context, String url, String[] keys,
			String[] values, int retry) {
		return request(context, url, keys, values, retry);
	}
}
