/*
 * Returning true from onKey marks every key event as handled, Back included. The dialog therefore
 * ignores the keys and stays open until a button dismisses it.
 */
package com.pelvodex.paymentcenter.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 升级对话框的按键监听：屏蔽所有按键，对话框只能通过按钮关闭
 */
class KeyBlockListener implements DialogInterface.OnKeyListener {

	/** 支付中心实例 */
	final PaymentCenterInstance owner;

	KeyBlockListener(PaymentCenterInstance paymentCenterInstance) {

		owner = paymentCenterInstance;

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		return true;

	}

}
