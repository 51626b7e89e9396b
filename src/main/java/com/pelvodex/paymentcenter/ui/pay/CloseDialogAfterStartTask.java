/*
 * Main-thread cleanup before the pay screen opens: dismisses the progress dialog if it is showing
 * and always nulls the instance's reference.
 */
package com.pelvodex.paymentcenter.ui.pay;

/**
 * 启动支付后关闭进度对话框的任务。
 */
class CloseDialogAfterStartTask implements Runnable {

	/** 获取支付方式任务 */
	final PayTypeTask task;

	/** 启动支付后的处理任务 */
	CloseDialogAfterStartTask(PayTypeTask payTypeTask) {
		task = payTypeTask;
		
	}

	@Override
	public void run() {

		if (task.instance.dialog != null && task.instance.dialog.isShowing()) {
			
			task.instance.dialog.dismiss();
			
		}
		
		task.instance.dialog = null;
		
	}

}
