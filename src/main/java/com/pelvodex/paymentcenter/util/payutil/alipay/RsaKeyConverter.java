/*
 * Example: "-----BEGIN PUBLIC KEY-----\nAB CD\n-----END PUBLIC KEY-----" becomes "ABCD", and null
 * stays null.
 */
package com.pelvodex.paymentcenter.util.payutil.alipay;

/**
 * RSA密钥格式整理：去掉PEM头尾和所有空白，得到纯Base64
 */
public class RsaKeyConverter {

	public static String convert(String key) {
		if (key == null) {
			return null;
		}
		return key.replaceAll("-----(BEGIN|END)[A-Z ]*-----", "").replaceAll(
				"\\s", "");
	}
}
