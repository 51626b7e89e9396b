/*
 * Mutable bean for the UnionPay order response; every String field starts as null and is filled
 * through its setter. When parsed with SaxResultHandler, an element reaches a field only through a
 * public setX(String) method whose name matches the element. Renaming a setter therefore stops
 * that element from being read, and elements with no matching setter are ignored.
 */
package com.pelvodex.paymentcenter.util.payutil.unionpay.model;

/**
 * 银联插件创单结果（get_order.php返回的SubmitOrder.Rsp报文及商户信息）
 */
public class UnionPayOrder {

	/** 创单结果码，0000为成功 */
	private String resultCode = null;

	/** 插件订单号 */
	private String orderId = null;

	/** 商户编号 */
	private String merchantId = null;

	/** 商户名称 */
	private String merchantName = null;

	/** 商户订单号 */
	private String merchantOrderId = null;

	/** 商户订单时间 */
	private String merchantOrderTime = null;

	/** 订单金额 */
	private String merchantOrderAmt = null;

	/** 订单描述 */
	private String merchantOrderDesc = null;

	/** 商户签名 */
	private String merchantSignMsg = null;

	/** 商户公钥证书 */
	private String merchantPublicCert = null;

	/** 商户私有域 */
	private String privateField = null;

	/** 交易流水号 */
	private String transactionId = null;

	/** 签名 */
	private String sign = null;

	/** 交易超时时间 */
	private String transTimeout = null;

	/** 调用方的订单数据 */
	private String payInfo = null;

	/** 后台通知地址 */
	private String notifyUrl = null;

	public String getResultCode() {
		return resultCode;
	}

	/**
	 * SaxResultHandler calls this for a resultCode element. The value is stored as text, so a
	 * success check against 0000 is a string comparison.
	 */
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public String getMerchantOrderAmt() {
		return merchantOrderAmt;
	}

	/**
	 * The amount stays a string; this class does no numeric parsing or validation.
	 */
	public void setMerchantOrderAmt(String merchantOrderAmt) {
		this.merchantOrderAmt = merchantOrderAmt;
	}

	public String getMerchantOrderDesc() {
		return merchantOrderDesc;
	}

	public void setMerchantOrderDesc(String merchantOrderDesc) {
		this.merchantOrderDesc = merchantOrderDesc;
	}

	public String getMerchantSignMsg() {
		return merchantSignMsg;
	}

	public void setMerchantSignMsg(String merchantSignMsg) {
		this.merchantSignMsg = merchantSignMsg;
	}

	public void setMerchantPublicCert(String merchantPublicCert) {
		this.merchantPublicCert = merchantPublicCert;
	}

	public String getPrivateField() {
		return privateField;
	}

	public void setPrivateField(String privateField) {
		this.privateField = privateField;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTransTimeout(String transTimeout) {
		this.transTimeout = transTimeout;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	/**
	 * Like the other setters, this takes exactly one String, which is the signature
	 * SaxResultHandler looks up.
	 */
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
}
