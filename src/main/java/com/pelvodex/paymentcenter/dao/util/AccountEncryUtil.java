/*
 * Encrypts and decrypts single account field values with AES in ECB mode, wrapping the cipher
 * bytes in Base64 without line breaks. The key spec is built once for the shared instance. Both
 * directions log and return null on failure, so callers see null for a bad value rather than an
 * exception.
 */
package com.pelvodex.paymentcenter.dao.util;

import android.util.Base64;

import com.pelvodex.paymentcenter.util.LogUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地帐号字段的加密解密：AES（固定密钥）后Base64。<br>
 * 同样的明文得到同样的密文，所以可以用密文做查询条件
 */
public class AccountEncryUtil {

	private static AccountEncryUtil instance = null;

	private final SecretKeySpec key = new SecretKeySpec(
			"PayCenterAccount".getBytes(StandardCharsets.UTF_8), "AES");

	private AccountEncryUtil() {
	}

	public static synchronized AccountEncryUtil getInstance() {
		if (instance == null) {
			instance = new AccountEncryUtil();
		}
		return instance;
	}

	/**
	 * 加密
	 * 
	 * @param value 明文，为null时返回null
	 * @return Base64的密文
	 */
	public String encrypt(String value) {
		if (value == null) {
			return null;
		}
		try {
			// A new Cipher is created on every call, so the shared instance carries no cipher
			// state between threads.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(
					cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)),
					Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.getInstance().logException("AccountEncryUtil", e);
		}
		return null;
	}

	/**
	 * 解密
	 * 
	 * @param value Base64的密文，为null或空时原样返回
	 * @return 明文，不能解密时为null
	 */
	public String decrypt(String value) {
		// encrypt never yields an empty string: padding turns even empty plaintext into one
		// 16-byte block, which is 24 Base64 characters. So an empty input here cannot be
		// ciphertext and is passed through.
		if (value == null || value.length() == 0) {
			return value;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// A corrupted string, a value made under another key or bad padding throws here and
			// ends in null.
			return new String(cipher.doFinal(Base64.decode(value,
					Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			LogUtil.getInstance().logException("AccountEncryUtil", e);
		}
		return null;
	}
}
