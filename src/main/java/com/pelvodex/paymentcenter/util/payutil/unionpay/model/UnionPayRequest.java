/*
 * Mutable bean that UnionPayParser.toRequestString writes as upPay XML: application becomes the
 * root attribute and every other non-null field becomes an element of the same name. All fields
 * start as null, and a field left null is omitted from the XML instead of being sent empty, so
 * only the fields set here appear in the request.
 */
package com.pelvodex.paymentcenter.util.payutil.unionpay.model;

/**
 * 调用银联插件的请求（upPay.Req报文）
 */
public class UnionPayRequest {

	/** 请求类型 */
	private String application = null;

	/** 商户名称 */
	private String merchantName = null;

	/** 商户订单号 */
	private String merchantOrderId = null;

	/** 商户订单时间 */
	private String merchantOrderTime = null;

	/** 插件订单号 */
	private String orderId = null;

	/** 订单金额 */
	private String merchantOrderAmt = null;

	/** 订单描述 */
	private String merchantOrderDesc = null;

	/** 商户签名 */
	private String merchantSignMsg = null;

	/** 商户私有域 */
	private String privateField = null;

	/** 交易流水号 */
	private String transactionId = null;

	/** 应用编号 */
	private String appId = null;

	/** 后台通知地址 */
	private String notifyUrl = null;

	public String getApplication() {
		return application;
	}

	/**
	 * application is the only field written as an attribute; leaving it null yields an empty
	 * attribute value.
	 */
	public void setApplication(String application) {
		this.application = application;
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

	public String getOrderId() {
		return orderId;
	}

	/**
	 * orderId and merchantOrderId are separate elements, and both are written when set.
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getMerchantOrderAmt() {
		return merchantOrderAmt;
	}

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

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	/**
	 * notifyUrl is the last element written before the closing tag.
	 */
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
}
