/*
 * Click handler for the notice link: it opens the stored URL through the controller and then
 * closes the notice dialog.
 */
package com.pelvodex.paymentcenter.ui;

import android.content.Context;
import android.view.View;

/**
 * 地址监听器
 */
class NoticeUrlClickListener implements View.OnClickListener {

	/** 创建打开公告地址的监听器 */
	NoticeUrlClickListener(PaymentUsercenterContro paymentUsercenterContro, Context context, String url) {
		contro = paymentUsercenterContro;
		
		this.context = context;
		
		this.url = url;
		
	}

	/** 用户中心 */
	final PaymentUsercenterContro contro;

	private final Context context;

	private final String url;

	@Override
	public void onClick(View v) {

		contro.gotoUrl(context, url);

		// Runs after gotoUrl, so a throw there leaves the dialog open.
		contro.dialog_notice.dismiss();

	}

}
