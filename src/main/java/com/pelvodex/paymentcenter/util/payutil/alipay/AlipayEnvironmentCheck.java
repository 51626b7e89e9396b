package com.pelvodex.paymentcenter.util.payutil.alipay;

import android.content.Context;

import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.NetworkUtil;

/**
 * 支付宝支付环境检查：支付宝客户端可用且网络已连接
 */
public class AlipayEnvironmentCheck {

	/** 支付宝客户端的入口类 */
	static final String CLIENT_CLASS = "com.alipay.sdk.app.PayTask";

	private final Context context;

	public AlipayEnvironmentCheck(Context context) {
		this.context = context;
	}

	/**
	 * 检查支付环境，不满足时提示用户
	 * 
	 * @return 是否可以发起支付
	 */
	public boolean check() {
		try {
			Class.forName(CLIENT_CLASS);
		} catch (ClassNotFoundException e) {
			LogUtil.getInstance().log("AlipayEnvironmentCheck", e);
			DialogHelper.showDialog(context, "提示", "未找到支付宝支付组件，暂时无法使用支付宝支付。",
					android.R.drawable.ic_dialog_alert);
			return false;
		}
		if (!NetworkUtil.isNetworkAvailable(context)) {
			DialogHelper.showDialog(context, "提示", "当前网络不可用，请设置网络。",
					android.R.drawable.ic_dialog_alert);
			return false;
		}
		return true;
	}
}
