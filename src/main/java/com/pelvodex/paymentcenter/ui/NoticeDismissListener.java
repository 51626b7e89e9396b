/*
 * Click handler that closes the controller's notice dialog; dialog_notice must already be set when
 * the click arrives, or the call throws.
 */
package com.pelvodex.paymentcenter.ui;

import android.view.View;

/**
 * 点击事件监听器
 */
class NoticeDismissListener implements View.OnClickListener {

	/**
	 * @param paymentUsercenterContro 用户中心控制器
	 */
	NoticeDismissListener(PaymentUsercenterContro paymentUsercenterContro) {
		super();
		contro = paymentUsercenterContro;
		
	}

	/** 用户中心控制器 */
	final PaymentUsercenterContro contro;

	@Override
	public void onClick(View v) {

		contro.dialog_notice.dismiss();
		
	}

}
