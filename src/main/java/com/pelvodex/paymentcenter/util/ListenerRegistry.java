/*
 * Holds the login and trade listeners registered by the host, and sends each login, logout or
 * payment result to all of them in registration order. Both lists are CopyOnWriteArrayList, so a
 * listener can be added while a dispatch is iterating without a ConcurrentModificationException;
 * that pass does not see the new listener.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Intent;
import android.os.Bundle;

import com.pelvodex.paymentcenter.business.dao.onLoginListener;
import com.pelvodex.paymentcenter.business.dao.onTradeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 接入方注册的登录和支付监听，结果分发给每个监听
 */
public class ListenerRegistry {

	private final List<onLoginListener> loginListeners = new CopyOnWriteArrayList<onLoginListener>();

	private final List<onTradeListener> tradeListeners = new CopyOnWriteArrayList<onTradeListener>();

	/**
	 * Duplicates are not filtered, so a listener registered twice receives every event twice.
	 */
	public void addLoginListener(onLoginListener listener) {
		loginListeners.add(listener);
	}

	public void addTradeListener(onTradeListener listener) {
		tradeListeners.add(listener);
	}

	/** 登录结果 */
	public void dispatch(Bundle data) {
		for (onLoginListener listener : loginListeners) {
			listener.onLogin(data);
		}
	}

	/** 注销结果 */
	public void onLoginOut(String result) {
		for (onLoginListener listener : loginListeners) {
			listener.onLoginOut(result);
		}
	}

	/** 支付结果，订单号取自data的orderId */
	public void onPayResult(String payType, int result, Intent data) {
		// A null Intent is tolerated: each listener then gets a null order id and null data.
		String orderId = data == null ? null : data.getStringExtra("orderId");
		for (onTradeListener listener : tradeListeners) {
			listener.onTradeFinish(orderId, result, data);
		}
	}
}
