/*
 * Handler bound to the context's main looper: anything posted to it runs on the UI thread,
 * whatever thread posted it. It adds no message handling of its own.
 */
package com.pelvodex.paymentcenter.ui;

import android.content.Context;
import android.os.Handler;

/**
 * 运行在主线程上的支付中心Handler
 */
class PaymentCenterHandler extends Handler {

	/** 支付中心实例 */
	final PaymentCenterInstance instance;

	/**
	 * @param paymentCenterInstance 支付中心实例
	 * @param context 用于取得主线程Looper的上下文
	 */
	public PaymentCenterHandler(PaymentCenterInstance paymentCenterInstance,
			Context context) {
		
		super(context.getMainLooper());
		
		instance = paymentCenterInstance;
	}

}
