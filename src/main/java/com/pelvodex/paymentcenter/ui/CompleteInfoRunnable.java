/*
 * Closes the complete-info dialog if it is showing, then starts the complete-info flow on the
 * controller's static instance.
 */
package com.pelvodex.paymentcenter.ui;

/**
 * 补全用户信息任务。
 */
class CompleteInfoRunnable implements Runnable {

	/**
	 * @param completeInfoClickListener 完善用户资料点击监听器
	 */
	CompleteInfoRunnable(CompleteInfoClickListener completeInfoClickListener) {
		listener = completeInfoClickListener;
		
	}

	/** 事件监听器 */
	final CompleteInfoClickListener listener;

	@Override
	public void run() {

		if (listener.contro.dialog_complete != null
				&& listener.contro.dialog_complete.isShowing()) {

			listener.contro.dialog_complete.dismiss();

			// Cleared only when it was showing; a hidden dialog keeps its reference.
			listener.contro.dialog_complete = null;

		}

		PaymentUsercenterContro.instance.go2CompleteInfo();

	}

}
