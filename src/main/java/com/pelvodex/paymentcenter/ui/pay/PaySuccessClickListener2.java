package com.pelvodex.paymentcenter.ui.pay;

import android.view.View;

 class PaySuccessClickListener2 implements
		View.OnClickListener {
	final MMYPaySuccess paySuccess;

	PaySuccessClickListener2(MMYPaySuccess payButtonClickListener) {
		this.paySuccess = payButtonClickListener;
	}

	public void onClick(View view) {
		this.paySuccess.finishWithSuccess();
	}
}
