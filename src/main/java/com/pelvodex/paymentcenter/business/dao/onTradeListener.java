/*
 * Callback that receives the order id, a result code and the result Intent when a payment ends.
 */
package com.pelvodex.paymentcenter.business.dao;

import android.content.Intent;

/**
 * 支付结果的回调
 */
public interface onTradeListener {

	void onTradeFinish(String orderId, int resultCode, Intent data);
}
