/*
 * Dismisses the controller's bind-phone prompt without binding. This is the same dialog
 * BindPhoneClickListener closes after a successful bind.
 */
package com.pelvodex.paymentcenter.ui;

import android.view.View;

/**
 * 绑定手机提示框的取消按钮
 */
class UnbindDialogClickListener implements View.OnClickListener {

	/** 用户中心控制器 */
	final PaymentUsercenterContro contro;

	UnbindDialogClickListener(PaymentUsercenterContro paymentUsercenterContro) {

		contro = paymentUsercenterContro;

	}

	@Override
	public void onClick(View v) {

		contro.dialog_remindBind.dismiss();

	}

}
