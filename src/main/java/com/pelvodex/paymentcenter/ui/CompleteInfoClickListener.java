/*
 * Click handler that hands the complete-profile flow to a CompleteInfoRunnable on the controller's
 * static handler.
 */
package com.pelvodex.paymentcenter.ui;

import android.view.View;

/**
 * 完善用户资料
 */
class CompleteInfoClickListener implements View.OnClickListener {

	/** 用户中心控制器 */
	final PaymentUsercenterContro contro;

	/** 完善用户资料事件 */
	CompleteInfoClickListener(PaymentUsercenterContro paymentUsercenterContro) {
		
		contro = paymentUsercenterContro;
		
	}

	@Override
	public void onClick(View v) {

		// Posted rather than run inline, so it executes later on that handler's thread.
		PaymentUsercenterContro.myHandler.post(new CompleteInfoRunnable(this));

	}

}
