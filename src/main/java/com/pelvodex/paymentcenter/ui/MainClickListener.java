/*
 * Routes clicks on the demo screen by comparing the clicked view with the activity's fields. The
 * logo opens login or the user center depending on the stored login type. The pay button starts a
 * payment for the amount typed in etInput. The cancel button clears every saved account.
 */
package com.pelvodex.paymentcenter.ui;

import android.view.View;

import com.pelvodex.paymentcenter.util.PaymentUserInfoUtil;

/**
 * 示例界面的点击事件：图标进入用户中心或登录，支付按钮发起支付，取消按钮清除所有帐号
 */
class MainClickListener implements View.OnClickListener {

	/** 示例界面 */
	final MainActivity activity;

	MainClickListener(MainActivity mainActivity) {

		activity = mainActivity;

	}

	@Override
	public void onClick(View v) {

		if (v == activity.ivLogo) {

			String loginType = PaymentUserInfoUtil.getInstance(activity).getUserLoginType();

			// 与onResume相同："loginout"和空值都算未登录
			if (loginType.equals("loginout") || loginType.equals("")) {
				activity.paymentCenter.go2Login(activity);
			} else {
				activity.usercenterControl.go2Ucenter();
			}

		} else if (v == activity.btnPay) {

			activity.paymentCenter.getPayApi().pay(activity, "demo_order", "金币",
					activity.etInput.getText().toString(), "示例商品");

		} else if (v == activity.btnCancel) {

			activity.usercenterControl.clearAllAccount();

		}

	}

}
