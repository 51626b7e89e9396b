/*
 * Dismisses the update dialog it was built with. Since KeyBlockListener consumes every key, a
 * button such as this one is how that dialog closes.
 */
package com.pelvodex.paymentcenter.ui;

import android.app.Dialog;
import android.view.View;

/**
 * 升级对话框的“退出”：关闭对话框
 */
class ExitClickListener implements View.OnClickListener {

	/** 支付中心实例 */
	final PaymentCenterInstance owner;

	/** 升级对话框 */
	private final Dialog dialog;

	ExitClickListener(PaymentCenterInstance paymentCenterInstance, Dialog dialog) {

		owner = paymentCenterInstance;

		this.dialog = dialog;

	}

	@Override
	public void onClick(View v) {

		dialog.dismiss();

	}

}
