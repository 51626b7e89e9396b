/*
 * Main-thread cleanup after the pay-type lookup fails: dismisses the progress dialog if it is
 * showing and always clears the instance's dialog reference.
 */
package com.pelvodex.paymentcenter.ui.pay;

/**
 * 获取支付方式出错后关闭进度对话框的任务。
 */
class CloseDialogAfterErrorTask implements Runnable {

	/** 获取支付方式任务 */
	final PayTypeTask task;

	/**
	 * 取得支付方式错误处理
	 * @param payTypeTask 获取支付方式任务
	 */
	CloseDialogAfterErrorTask(PayTypeTask payTypeTask) {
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
