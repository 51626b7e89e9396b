/*
 * Background step after a successful payment that calls the pay screen's reportPayResult with 0.
 */
package com.pelvodex.paymentcenter.ui.pay;

/**
 * 支付结果通知任务。
 */
class PayResultNotifyTask implements Runnable {

	/** 支付成功点击监听器。 */
	final PaySuccessClickListener listener;

	/** 创建支付结果通知任务 */
	PayResultNotifyTask(PaySuccessClickListener paySuccess) {
		listener = paySuccess;

	}

	@Override
	public void run() {

		listener.payMain.reportPayResult(0);

	}

}
