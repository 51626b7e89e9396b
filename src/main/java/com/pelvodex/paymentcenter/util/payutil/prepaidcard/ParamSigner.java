/*
 * Hashes a parameter string with MD5 and returns lowercase hex, or an empty string if hashing or
 * the charset lookup fails.
 */
package com.pelvodex.paymentcenter.util.payutil.prepaidcard;

import java.security.MessageDigest;

/**
 * 充值卡请求参数的验证串：参数串的MD5（小写十六进制）
 */
public class ParamSigner {

	/**
	 * @param src 待签名的参数串（已含商户密钥）
	 * @param charset 参数串的编码，空时为UTF-8
	 */
	public String sign(String src, String charset) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(src.getBytes(charset == null
					|| charset.length() == 0 ? "UTF-8" : charset));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros, so byte 0x0a becomes "0a" and the result is always 32
				// characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
