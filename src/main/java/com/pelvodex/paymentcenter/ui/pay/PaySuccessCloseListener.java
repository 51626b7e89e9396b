/*
 * Click handler that calls finishWithSuccess on the MMYPaySuccess screen it was created for.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.view.View;

 class PaySuccessCloseListener implements
		View.OnClickListener {
	final MMYPaySuccess paySuccess;

	PaySuccessCloseListener(MMYPaySuccess paySuccess) {
		this.paySuccess = paySuccess;
	}

	public void onClick(View view) {
		this.paySuccess.finishWithSuccess();
	}
}
