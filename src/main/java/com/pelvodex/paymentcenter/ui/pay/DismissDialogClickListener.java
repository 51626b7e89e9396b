/*
 * Back-out button of the cancel dialog: only closes cancelConfirmDialog, leaving the pay screen
 * and its state untouched.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.view.View;

/**
 * 撤销对话框点击事件处理
 */
class DismissDialogClickListener implements View.OnClickListener {

	/** 支付主界面 */
	final MMYPayMain payMain;

	/** 撤销对话框点击事件 */
	DismissDialogClickListener(MMYPayMain mmyPayMain) {
		payMain = mmyPayMain;
		
	}

	@Override
	public void onClick(View v) {

		payMain.cancelConfirmDialog.dismiss();
		
	}

}
