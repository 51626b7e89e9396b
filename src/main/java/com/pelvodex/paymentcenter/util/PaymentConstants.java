/*
 * Process-wide mutable static fields that the SDK reads and writes from many places: the logged-in
 * user, host app identity, channel, pay type, server switches and payment keys. Nothing here
 * synchronizes access, and every field returns to its default when the process restarts.
 */
package com.pelvodex.paymentcenter.util;

import com.pelvodex.paymentcenter.model.UserBean;

/**
 * SDK运行时共用的常量和状态
 */
public class PaymentConstants {

	/** 当前登录的用户 */
	public static UserBean NOW_LOGIN_USER = null;

	/** 接入应用的appkey和名称（initial时设置） */
	public static String MMY_APPKEY = "";
	public static String MMY_APP_NAME = "";

	/** 渠道和AD渠道（取自AndroidManifest的meta-data） */
	public static String MMY_CHANNEL = "";
	public static String MMY_AD_CHANNEL = "";

	/** 当前的支付方式：0 支付宝，4 充值卡，5 银联 */
	public static String MMY_PAY_TYPE = "";

	public static boolean MMY_TESTMODE = false;

	/** 用户中心皮肤 0-5 */
	public static int MMY_USERCENTER_SKIN_INDEX = 0;

	/** 服务器开关：找回密码、取消支付原因 */
	public static boolean MMY_FIND_PASSWORD_IS_CAN_USE = false;
	public static boolean MMY_ACCOUNT_CANCEL_PAY_REASON_IS_CAN_USE = false;

	/** 支付宝订单的参数（由服务器下发） */
	public static String RSAPrivate = "";
	/**
	 * SignResultParser decodes this as a Base64 X.509 public key to verify payment results.
	 */
	public static String RSAPublic = "";
	public static String alixPartner = "";
	public static String alixSeller = "";

	/** SDK版本 */
	public static String SDK_VERSIONCODE = "1";

	/** 客户端类型 */
	public static String USER_TYPE = "android";
}
