/*
 * When the dialog is cancelled, the payment is marked as not succeeded and the pay screen exits
 * through exitPay.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.content.DialogInterface;

/**
 * 取消对话框监听。
 */
class CancelDialogListener implements DialogInterface.OnCancelListener {

	/** 支付主界面 */
	final MMYPayMain payMain;

	/** 取消支付监听器 */
	CancelDialogListener(MMYPayMain mmyPayMain) {
		payMain = mmyPayMain;

	}

	@Override
	public void onCancel(DialogInterface dialog) {

		MMYPayMain.paySucceeded = false;

		payMain.exitPay();

	}

}
