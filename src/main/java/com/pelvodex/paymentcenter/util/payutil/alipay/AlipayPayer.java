/*
 * Runs an Alipay PayTask on a new thread and posts its raw result string back through the caller's
 * Handler.
 */
package com.pelvodex.paymentcenter.util.payutil.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 调用支付宝客户端支付，结果字符串以消息发回
 */
public class AlipayPayer {

	/**
	 * 在后台线程中调用支付宝客户端
	 * 
	 * @param orderString 已签名的订单信息
	 * @param handler 接收支付结果的Handler
	 * @param what 结果消息的what
	 * @param activity 发起支付的界面
	 * @return 是否已发起支付
	 */
	public boolean pay(final String orderString, final Handler handler,
			final int what, final Activity activity) {
		// PayTask.pay blocks until the payment flow finishes, so it runs off the caller's thread.
		new Thread(new Runnable() {
			public void run() {
				String result = new PayTask(activity).pay(orderString, true);
				// The message's obj is the result string and its what is the caller's code; the
				// Handler's Looper decides which thread receives it.
				Message msg = handler.obtainMessage(what, result);
				handler.sendMessage(msg);
			}
		}).start();
		// Always true; it only means the thread was started.
		return true;
	}
}
