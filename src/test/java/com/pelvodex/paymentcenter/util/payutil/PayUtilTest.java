/*
 * Checks the pay helpers without any screen. RSA keys are turned from PEM text into bare Base64,
 * content is signed with one key, and answers are verified against PaymentConstants.RSAPublic. The
 * tests also cover card-number encryption, request XML written and read back, and order numbers.
 * Robolectric runs the class so that android.util.Base64 works on the JVM.
 */
package com.pelvodex.paymentcenter.util.payutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.payutil.alipay.RsaKeyConverter;
import com.pelvodex.paymentcenter.util.payutil.alipay.RsaSigner;
import com.pelvodex.paymentcenter.util.payutil.alipay.SignResultParser;
import com.pelvodex.paymentcenter.util.payutil.prepaidcard.CardEncryptor;
import com.pelvodex.paymentcenter.util.payutil.prepaidcard.ParamSigner;
import com.pelvodex.paymentcenter.util.payutil.unionpay.OrderNumberGenerator;
import com.pelvodex.paymentcenter.util.payutil.unionpay.UnionPayParser;
import com.pelvodex.paymentcenter.util.payutil.unionpay.model.UnionPayOrder;
import com.pelvodex.paymentcenter.util.payutil.unionpay.model.UnionPayRequest;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signing, encryption and XML rules the pay tabs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PayUtilTest {

	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// Each call makes a new 1024-bit pair, so the second call yields a key unrelated to the
		// one whose public half is set.
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	/** A key as a PEM file holds it: armour and line breaks. */
	private static String pem(byte[] key, String type) {
		// Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so the END line
		// starts on its own line.
		return "-----BEGIN " + type + "-----\n" + Base64.encodeToString(key, Base64.DEFAULT)
				+ "-----END " + type + "-----\n";
	}

	private static String answer(String content, String sign) {
		// The result part holds the signed content followed by sign_type and the quoted signature,
		// inside the resultStatus, memo and result braces.
		return "resultStatus={9000};memo={};result={" + content + "&sign_type=\"RSA\"&sign=\"" + sign + "\"}";
	}

	@Test
	public void alipayAnswerSignatureIsChecked() throws Exception {
		KeyPair keys = keyPair();
		String privateKey = RsaKeyConverter.convert(pem(keys.getPrivate().getEncoded(), "PRIVATE KEY"));
		PaymentConstants.RSAPublic = RsaKeyConverter.convert(pem(keys.getPublic().getEncoded(), "PUBLIC KEY"));
		// The converted key keeps no armour dashes and no line breaks.
		assertFalse(privateKey.contains("-") || privateKey.contains("\n"));

		String content = "partner=\"2088\"&out_trade_no=\"AL1\"&total_fee=\"6\"&success=\"true\"";
		String sign = RsaSigner.sign(content, privateKey);
		// checkSign gives 2 when the signature matches the content. It gives 1 when they disagree:
		// total_fee changed from "6" to "0.01", or the content signed by another key. It gives 0
		// for the answer with status 6001.
		assertEquals(2, new SignResultParser(answer(content, sign)).checkSign());
		assertEquals(1, new SignResultParser(answer(content.replace("\"6\"", "\"0.01\""), sign)).checkSign());
		// Already bare NO_WRAP Base64, so this key needs no conversion.
		String otherSign = RsaSigner.sign(content, Base64.encodeToString(keyPair().getPrivate().getEncoded(), Base64.NO_WRAP));
		assertEquals(1, new SignResultParser(answer(content, otherSign)).checkSign());
		assertEquals(0, new SignResultParser("resultStatus={6001};memo={用户中途取消};result={}").checkSign());
		// A key that cannot be read gives null rather than an exception.
		assertNull(RsaSigner.sign(content, "not a key"));
	}

	@Test
	public void cardNumbersAreEncryptedReversiblyAndParamsSigned() throws Exception {
		String secret = CardEncryptor.encrypt("12345678901234567", "demo-merchant-key-2014");
		assertFalse(secret.contains("12345678901234567"));
		assertEquals("12345678901234567", CardEncryptor.decrypt(secret, "demo-merchant-key-2014"));
		// A wrong key may yield different text or throw; both count as a pass.
		try {
			assertNotEquals("12345678901234567", CardEncryptor.decrypt(secret, "another-key"));
		} catch (Exception expected) {
			// a wrong key may also fail outright
		}
		// The signer's output for a fixed input is pinned to an exact lowercase hex string.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new ParamSigner().sign("abc", ""));
	}

	@Test
	public void unionPayXmlRoundTripsAndKeepsToItsLevel() throws Exception {
		UnionPayRequest request = new UnionPayRequest();
		request.setApplication("upPay.Req");
		request.setOrderId("UP1");
		request.setMerchantName("示例 & <商户>");
		request.setMerchantOrderAmt("000000006.00");
		// The ampersands and angle brackets in these values must be escaped when written and
		// restored when read.
		request.setNotifyUrl("http://pay.vendor.example/notify.php?a=1&b=2");
		String xml = UnionPayParser.toRequestString(request);
		UnionPayRequest back = (UnionPayRequest) UnionPayParser.parse(xml, UnionPayRequest.class, 1);
		assertEquals("UP1", back.getOrderId());
		assertEquals("示例 & <商户>", back.getMerchantName());
		assertEquals("000000006.00", back.getMerchantOrderAmt());
		assertEquals("http://pay.vendor.example/notify.php?a=1&b=2", back.getNotifyUrl());
		// A field never set reads back as null.
		assertNull(back.getTransactionId());

		String order = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upPay application=\"SubmitOrder.Rsp\">"
				+ "<resultCode>0000</resultCode><orderId>UP2</orderId>"
				+ "<extra><orderId>nested</orderId></extra><unknown>x</unknown></upPay>";
		UnionPayOrder parsed = (UnionPayOrder) UnionPayParser.parse(order, UnionPayOrder.class, 1);
		assertEquals("0000", parsed.getResultCode());
		// The orderId nested under extra must not replace the direct child, and the unknown
		// element must not stop the parse.
		assertEquals("UP2", parsed.getOrderId());
	}

	@Test
	public void merchantOrderTimesAreUniqueTimestamps() {
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			String id = OrderNumberGenerator.getInstance().generate();
			// Each id is 14 digits starting with 20, and three back-to-back calls on the shared
			// instance must all differ.
			assertTrue(id, id.matches("20\\d{12}"));
			assertTrue(seen.add(id));
		}
	}
}
