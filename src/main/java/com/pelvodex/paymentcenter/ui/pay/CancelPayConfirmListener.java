/*
 * Exit dialog confirm handler: closes the dialog, then either asks for a cancel reason or exits.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.view.View;

import com.pelvodex.paymentcenter.util.PaymentConstants;

/**
 * 取消支付确认监听器
 */
class CancelPayConfirmListener implements View.OnClickListener {

	/** 支付主界面 */
	final MMYPayMain payMain;

	/** 取消支付确认 */
	CancelPayConfirmListener(MMYPayMain mmyPayMain) {
		payMain = mmyPayMain;
		
	}

	@Override
	public void onClick(View v) {

		payMain.exitConfirmDialog.dismiss();

		// Both the screen's canShowCancelReason and the global reason flag must be true before a
		// reason is requested.
		if (payMain.canShowCancelReason
				&& PaymentConstants.MMY_ACCOUNT_CANCEL_PAY_REASON_IS_CAN_USE) {
			payMain.showCancelPayCustomDialog(payMain.context);
		} else {
			MMYPayMain.paySucceeded = false;
			payMain.exitPay();
		}
		
	}

}
