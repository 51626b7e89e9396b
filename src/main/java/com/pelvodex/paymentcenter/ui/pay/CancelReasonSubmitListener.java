/*
 * Validates the cancel-reason form. When it passes, the handler submits it, marks the payment not
 * succeeded and leaves the pay screen.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.view.View;
import android.widget.Toast;

/**
 * 取消原因提交点击事件。
 */
class CancelReasonSubmitListener implements View.OnClickListener {

	/** 支付主界面 */
	final MMYPayMain payMain;

	/** 取消原因提交监听器 */
	CancelReasonSubmitListener(MMYPayMain mmyPayMain) {
		payMain = mmyPayMain;
		
	}

	@Override
	public void onClick(View v) {

		// 获取联系方式
		payMain.contact = payMain.contactEdit.getText().toString();
		// 获取放弃支付原因
		if (MMYPayMain.leaveState == 3) {

			payMain.leaveReason = payMain.reasonEdit.getText().toString();

		}

		if (MMYPayMain.leaveState == -1) {

			Toast.makeText(payMain, "请选择放弃支付的原因", Toast.LENGTH_SHORT).show();

		} else if (MMYPayMain.leaveState == 3
				&& (payMain.leaveReason == null || payMain.leaveReason.trim().equals(""))) {
			Toast.makeText(payMain, "请填写放弃原因", Toast.LENGTH_SHORT).show();

		} else if (MMYPayMain.leaveState == 3
				&& (payMain.leaveReason.length() < 5 || payMain.leaveReason.length() > 50)) {

			Toast.makeText(payMain, "请输入5到50字原因", Toast.LENGTH_SHORT).show();

		} else {

			payMain.submitCancelPay();

			MMYPayMain.paySucceeded = false;

			payMain.exitPay();

		}

	}

}
