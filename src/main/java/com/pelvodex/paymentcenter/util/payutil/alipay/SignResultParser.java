/*
 * Verifies an Alipay result string. It extracts the result={...} body, takes the signed part
 * before &sign_type= and the quoted value after the last &sign=", and checks them with SHA1withRSA
 * against the Base64 public key in PaymentConstants.RSAPublic. Missing pieces mean nothing to
 * check, and any exception counts as a failed check.
 */
package com.pelvodex.paymentcenter.util.payutil.alipay;

import android.util.Base64;

import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付宝返回结果的验签：resultStatus={..};memo={..};result={内容&sign_type="RSA"&sign="签名"}
 */
public class SignResultParser {

	/** 没有需要验证的签名 */
	private static final int NOTHING_TO_CHECK = 0;

	/** 验签失败 */
	private static final int SIGN_FAILED = 1;

	/** 验签通过 */
	private static final int SIGN_PASSED = 2;

	private final String result;

	public SignResultParser(String result) {
		this.result = result;
	}

	/**
	 * @return 0：没有签名 | 1：验签失败 | 2：验签通过
	 */
	public int checkSign() {
		// Example: for resultStatus={9000};result={a="1"&sign_type="RSA"&sign="XYZ"}, content is
		// a="1"&sign_type="RSA"&sign="XYZ", signed is a="1" and sign is XYZ.
		String content = getValue(result, "result=");
		if (content == null || content.length() == 0) {
			return NOTHING_TO_CHECK;
		}
		int typeIndex = content.indexOf("&sign_type=");
		// lastIndexOf is used so that an earlier &sign=" inside the content is not picked.
		int signIndex = content.lastIndexOf("&sign=\"");
		if (typeIndex < 0 || signIndex < 0) {
			return NOTHING_TO_CHECK;
		}
		String signed = content.substring(0, typeIndex);
		String sign = content.substring(signIndex + "&sign=\"".length());
		// Only one closing quote is stripped; any text after it stays part of the signature.
		if (sign.endsWith("\"")) {
			sign = sign.substring(0, sign.length() - 1);
		}
		try {
			X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(
					PaymentConstants.RSAPublic, Base64.DEFAULT));
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(signed.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT)) ? SIGN_PASSED
					: SIGN_FAILED;
		} catch (Exception e) {
			LogUtil.getInstance().logException("SignResultParser", e);
			// Key or Base64 errors count as a failed check, not as nothing to check.
			return SIGN_FAILED;
		}
	}

	/** 取出 key={...} 中的内容 */
	private static String getValue(String src, String key) {
		if (src == null) {
			return null;
		}
		int start = src.indexOf(key + "{");
		if (start < 0) {
			return null;
		}
		start += key.length() + 1;
		// Uses the last closing brace in the whole string, so braces nested inside the result body
		// are kept; if no brace follows result={, null is returned.
		int end = src.lastIndexOf("}");
		return end < start ? null : src.substring(start, end);
	}
}
