/*
 * Confirm button of the pay-success dialog: closes it and sets the activity result to success. It
 * then reports the result on the TaskExecutor, notifies the static PaymentCenterInstance listeners
 * and finishes the pay screen.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.content.Intent;
import android.view.View;

import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.TaskExecutor;

/**
 * 支付成功点击监听器。
 */
class PaySuccessClickListener implements View.OnClickListener {

	/** 支付主界面 */
	final MMYPayMain payMain;

	/** 意图 */
	private final Intent intent;

	/** 支付成功 */
	PaySuccessClickListener(MMYPayMain mmyPayMain, Intent intent) {
		payMain = mmyPayMain;
		this.intent = intent;

	}

	@Override
	public void onClick(View v) {

		payMain.paySuccessDialog.dismiss();

		// Set before finish, so the caller's onActivityResult receives success together with this
		// intent.
		payMain.setResult(MMYInstance.PAY_RESULT_SUCCESS, intent);

		PayResultNotifyTask payNotifyTask = new PayResultNotifyTask(this);

		TaskExecutor.getInstance().execute(payNotifyTask);
		
		// Assumes PaymentCenterInstance.listeners is set; a null field throws here.
		PaymentCenterInstance.listeners.onPayResult(PaymentConstants.MMY_PAY_TYPE, MMYInstance.PAY_RESULT_SUCCESS, intent);

		LogUtil.getInstance().log("pay_success");

		payMain.finish();

	}

}
