/*
 * Singleton whose getters return device, package and manifest values as strings, never null.
 * buildMobileInfo gathers them with order fields and stored user data into one JSON string.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备和渠道信息：渠道取自AndroidManifest中application的meta-data
 * （PAYCENTER_CHANNEL、PAYCENTER_AD_CHANNEL），取不到的值为空字符串
 */
public class ChannelUtil {

	private static ChannelUtil instance = null;

	private ChannelUtil() {
	}

	public static synchronized ChannelUtil getInstance() {
		if (instance == null) {
			instance = new ChannelUtil();
		}
		return instance;
	}

	public String getImei(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without phone-state permission, or on newer platforms, getDeviceId throws
			// SecurityException; the catch turns that, a missing service or any other failure into
			// an empty string.
			return orEmpty(manager.getDeviceId());
		} catch (Exception e) {
			// 没有权限或没有电话功能
			return "";
		}
	}

	public String getWifiMac(Context context) {
		try {
			// The Wi-Fi service is taken from the application context, which the platform asks for
			// so that it does not hold on to an activity.
			WifiManager manager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			return orEmpty(manager.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public String getVersionCode(Context context) {
		try {
			// versionCode is an int turned into its decimal string, for example 12 becomes "12";
			// an unknown package gives an empty string.
			return String.valueOf(context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 同getChannel */
	public String getChannelId(Context context) {
		return getChannel(context);
	}

	public String getChannel(Context context) {
		return getMetaData(context, "PAYCENTER_CHANNEL");
	}

	public String getAdChannel(Context context) {
		return getMetaData(context, "PAYCENTER_AD_CHANNEL");
	}

	/**
	 * 生成订单请求的mobileinfo（JSON字符串）：订单、应用、渠道、用户和设备信息
	 */
	public String buildMobileInfo(Context context, String orderId,
			String payType, String productName, String productPrice,
			String productDesc, String extra) {
		PaymentUserInfoUtil userInfo = PaymentUserInfoUtil.getInstance(context);
		JSONObject json = new JSONObject();
		// All puts share one try, so a JSONException skips the remaining keys but the partly
		// filled object is still returned.
		try {
			json.put("order_id", orEmpty(orderId));
			json.put("pay_type", orEmpty(payType));
			json.put("product_name", orEmpty(productName));
			json.put("product_price", orEmpty(productPrice));
			json.put("product_desc", orEmpty(productDesc));
			json.put("extra", orEmpty(extra));
			json.put("appkey", orEmpty(PaymentConstants.MMY_APPKEY));
			json.put("app_name", orEmpty(PaymentConstants.MMY_APP_NAME));
			json.put("channel", getChannel(context));
			// If these getters return null, JSONObject.put removes the key instead of storing a
			// null.
			json.put("uid", userInfo.getUserUid());
			json.put("uname", userInfo.getUserName());
			json.put("imei", getImei(context));
			json.put("version_code", getVersionCode(context));
		} catch (JSONException e) {
			LogUtil.getInstance().logException("ChannelUtil", e);
		}
		return json.toString();
	}

	private String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// metaData is null when the manifest declares none; values go through toString, so a
			// numeric channel such as 1001 comes back as "1001".
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}
}
