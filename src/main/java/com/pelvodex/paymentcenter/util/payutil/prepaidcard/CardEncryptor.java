/*
 * Encrypts and decrypts prepaid card fields with DESede in ECB mode with PKCS5 padding, using a
 * 24-byte key derived from the merchant key string. encrypt outputs single-line Base64 and decrypt
 * takes Base64 back. Both throw on any error, so callers handle failures.
 */
package com.pelvodex.paymentcenter.util.payutil.prepaidcard;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 充值卡卡号、密码的加解密（3DES，密钥为商户密钥，结果为Base64）
 */
public class CardEncryptor {

	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	/** 商户密钥补足或截取为24字节的3DES密钥 */
	private static SecretKeySpec toKey(String key) throws Exception {
		// Arrays.copyOf pads with zero bytes or drops the tail: a 10-byte key gets 14 zero bytes
		// appended, and a 30-byte key loses its last 6 bytes.
		byte[] bytes = Arrays.copyOf(key.getBytes("UTF-8"), 24);
		return new SecretKeySpec(bytes, "DESede");
	}

	public static String encrypt(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")),
				Base64.NO_WRAP);
	}

	public static String decrypt(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, toKey(key));
		// Both directions must use the same key string, because the derived bytes come from its
		// first 24 UTF-8 bytes.
		return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)),
				"UTF-8");
	}
}
