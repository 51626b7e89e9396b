/*
 * Check run before an Alipay payment. It passes only when NetworkUtil reports a connected network;
 * otherwise it shows an alert dialog and returns false.
 */
package com.pelvodex.paymentcenter.util.payutil.alipay;

import android.content.Context;

import com.pelvodex.paymentcenter.util.NetworkUtil;

/**
 * 支付宝支付环境检查：网络已连接
 */
public class AlipayEnvironmentCheck {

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
		// The Context must be able to host a dialog, which normally means an Activity.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			DialogHelper.showDialog(context, "提示", "当前网络不可用，请设置网络。",
					android.R.drawable.ic_dialog_alert);
			return false;
		}
		return true;
	}
}
