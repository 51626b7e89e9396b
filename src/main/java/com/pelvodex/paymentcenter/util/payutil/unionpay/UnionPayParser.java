/*
 * Converts between UnionPay plugin XML and bean objects. parse feeds the XML as UTF-8 bytes to
 * SaxXmlParser with the target class and depth. toRequestString writes a UnionPayRequest as an
 * upPay document with the fields in a fixed order. Values are escaped for &, <, > and double
 * quote, and null fields are left out entirely instead of being written as empty elements.
 */
package com.pelvodex.paymentcenter.util.payutil.unionpay;

import com.pelvodex.paymentcenter.util.payutil.unionpay.model.UnionPayRequest;
import com.pelvodex.paymentcenter.util.payutil.unionpay.parse.SaxXmlParser;

import java.io.ByteArrayInputStream;

/**
 * 银联插件报文与对象之间的转换
 */
public class UnionPayParser {

	/**
	 * 解析XML报文为对象
	 * 
	 * @param xml 报文
	 * @param cls 对象类型，元素x对应其setX方法
	 * @param rootlevel 字段元素所在的层次（1：根元素的子元素）
	 */
	public static Object parse(String xml, @SuppressWarnings("rawtypes") Class cls,
			int rootlevel) throws Exception {
		// The XML text is turned into UTF-8 bytes because the SAX parser reads a byte stream.
		return new SaxXmlParser().getByParseXml(
				new ByteArrayInputStream(xml.getBytes("UTF-8")), cls, rootlevel);
	}

	/**
	 * 生成调用插件的请求报文
	 */
	public static String toRequestString(UnionPayRequest request) {
		StringBuilder xml = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// application is always written as an attribute; a null value becomes an empty string
		// through escape.
		xml.append("<upPay application=\"").append(escape(request.getApplication()))
				.append("\">");
		// Elements appear in the order of these calls, with values taken unchanged from the
		// request's getters.
		append(xml, "merchantName", request.getMerchantName());
		append(xml, "merchantOrderId", request.getMerchantOrderId());
		append(xml, "merchantOrderTime", request.getMerchantOrderTime());
		append(xml, "orderId", request.getOrderId());
		append(xml, "merchantOrderAmt", request.getMerchantOrderAmt());
		append(xml, "merchantOrderDesc", request.getMerchantOrderDesc());
		append(xml, "merchantSignMsg", request.getMerchantSignMsg());
		append(xml, "privateField", request.getPrivateField());
		append(xml, "transactionId", request.getTransactionId());
		append(xml, "appId", request.getAppId());
		append(xml, "notifyUrl", request.getNotifyUrl());
		xml.append("</upPay>");
		return xml.toString();
	}

	private static void append(StringBuilder xml, String name, String value) {
		// A null value skips the element, but an empty string still produces an empty element
		// pair.
		if (value != null) {
			xml.append('<').append(name).append('>').append(escape(value))
					.append("</").append(name).append('>');
		}
	}

	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		// & must be replaced first; replacing it later would turn the & in &lt; into &amp;lt;.
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}
}
