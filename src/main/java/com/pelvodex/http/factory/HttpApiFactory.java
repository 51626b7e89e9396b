/*
 * Hands out one shared form-POST implementation of HttpApi for type 4, and null for any other
 * type. The implementation URL-encodes the key/value pairs into a UTF-8 form body and sends it
 * with a fixed content length over HttpURLConnection. It returns the whole response body decoded
 * as UTF-8, and throws IOException for any status other than 200.
 */
package com.pelvodex.http.factory;

import com.pelvodex.http.dao.HttpApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络连接方式的工厂：4 = HttpURLConnection表单POST（UTF-8）
 */
public class HttpApiFactory {

	/**
	 * All callers share one stateless instance, since each call opens and disconnects its own
	 * connection.
	 */
	private static final HttpApi FORM_POST = new FormPostHttpApi();

	public static HttpApi getHttpApi(int type) {
		return type == 4 ? FORM_POST : null;
	}

	/** HttpURLConnection的表单POST */
	private static class FormPostHttpApi implements HttpApi {

		@Override
		public String getUrlContentString(String url, String[] keys,
				String[] values) throws Exception {
			StringBuilder body = new StringBuilder();
			// A null keys array gives an empty body. A missing or null value at the same index is
			// sent as an empty string, so keys {"a","b"} with values {"x"} become "a=x&b=".
			for (int i = 0; keys != null && i < keys.length; i++) {
				if (i > 0) {
					body.append('&');
				}
				String value = values != null && i < values.length
						&& values[i] != null ? values[i] : "";
				body.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");

			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			try {
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(30000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				// Must be set before getOutputStream, and takes the count of encoded bytes, not
				// characters.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + code + " " + url);
				}
				InputStream in = conn.getInputStream();
				try {
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					int n;
					while ((n = in.read(b)) != -1) {
						buffer.write(b, 0, n);
					}
					return buffer.toString("UTF-8");
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		}
	}
}
