/*
 * Stand-in for the Alipay client's pay call, a billing service that cannot pay here. It answers
 * unpaid (the user left the cashier: resultStatus 6001). Only a test's own call to answerPaidWith
 * makes it answer paid, signing the answer with the key it was given, as the real client's
 * answer is signed for the merchant to check.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class PayTask {

	/** Private key (base64 PKCS#8) to sign a paid answer with; null = answer unpaid. */
	private static volatile String paidKey = null;

	/**
	 * The activity and pay's showLoading are ignored. The real Alipay client uses them to show its
	 * cashier and a loading indicator, while this stub shows no screen.
	 */
	public PayTask(Activity activity) {
	}

	/** A test's own call: answer paid from now on, signed with this key; null = unpaid again. */
	public static void answerPaidWith(String privateKeyBase64) {
		paidKey = privateKeyBase64;
	}

	/** Pays the order string; answers resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo, boolean showLoading) {
		String key = paidKey;
		if (key == null) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		int merchantSign = orderInfo.indexOf("&sign=");
		String order = merchantSign < 0 ? orderInfo : orderInfo.substring(0, merchantSign);
		String content = order + "&success=\"true\"";
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))));
			signature.update(content.getBytes("UTF-8"));
			String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
			return "resultStatus={9000};memo={};result={" + content
					+ "&sign_type=\"RSA\"&sign=\"" + sign + "\"}";
		} catch (Exception e) {
			return "resultStatus={4000};memo={" + e + "};result={}";
		}
	}
}
