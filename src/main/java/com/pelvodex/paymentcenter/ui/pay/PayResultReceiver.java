/*
 * Turns the pay-result broadcasts MMYPayMain registers for into UI: "success" sets the static
 * paySucceeded flag and opens the success dialog, while "failed" shows a toast and, when
 * isCancelPay is true, also asks whether to give up.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 接收支付宝、充值卡的支付结果广播
 */
class PayResultReceiver extends BroadcastReceiver {

	/** 支付主界面 */
	final MMYPayMain payMain;

	PayResultReceiver(MMYPayMain mmyPayMain) {
		payMain = mmyPayMain;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing or unknown payState is ignored.
		String payState = intent.getStringExtra("payState");
		if ("success".equals(payState)) {
			MMYPayMain.paySucceeded = true;
			payMain.showPaySuccessDialog();
		} else if ("failed".equals(payState)) {
			if (intent.getBooleanExtra("isCancelPay", false)) {
				Toast.makeText(payMain, "您已取消支付", Toast.LENGTH_SHORT).show();
				payMain.showCancelConfirmDialog();
			} else {
				Toast.makeText(payMain, "支付失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
