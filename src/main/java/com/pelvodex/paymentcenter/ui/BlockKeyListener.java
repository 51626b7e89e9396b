/*
 * Dialog key listener that consumes every key event, so keys such as Back never reach the dialog.
 */
package com.pelvodex.paymentcenter.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 禁用按键监听器
 */
class BlockKeyListener implements DialogInterface.OnKeyListener {

	/** 创建一个禁用按键监听器 */
	BlockKeyListener(PaymentUsercenterContro paymentUsercenterContro) {
		
		contro = paymentUsercenterContro;
		
	}

	/** 用户中心 */
	final PaymentUsercenterContro contro;

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		// True for every key code and action, Back included.
		return true;

	}

}
