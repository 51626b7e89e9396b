/*
 * Dialog key listener for the pay screen that consumes every key event, Back included, so keys
 * cannot close the dialog.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 禁用按键事件监听器。
 */
class BlockPayKeyListener implements DialogInterface.OnKeyListener {

	/** 支付主界面 */
	final MMYPayMain payMain;

	/** 禁用按键监听器 */
	BlockPayKeyListener(MMYPayMain mmyPayMain) {
		payMain = mmyPayMain;

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		return true;

	}

}
