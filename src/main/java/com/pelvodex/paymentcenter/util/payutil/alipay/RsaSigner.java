/*
 * Signs text with SHA1withRSA using a Base64 PKCS#8 private key. It returns the signature as
 * single-line Base64, or null after logging if decoding, key parsing or signing fails.
 */
package com.pelvodex.paymentcenter.util.payutil.alipay;

import android.util.Base64;

import com.pelvodex.paymentcenter.util.LogUtil;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA签名（SHA1withRSA）
 */
public class RsaSigner {

	/**
	 * @param content 待签名内容
	 * @param privateKey Base64编码的PKCS#8私钥
	 * @return Base64编码的签名，失败时为null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(
					privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			// The content is hashed as UTF-8 bytes; the verifier must use the same encoding or the
			// signature will not match.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line with no newline characters.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.getInstance().logException("RsaSigner", e);
			return null;
		}
	}
}
