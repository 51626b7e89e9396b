/*
 * Fetches the game notice from the user server. On success it posts a ShowNoticeDialogTask to the
 * main looper of the supplied context, so the dialog is built on the UI thread. The HTTP call uses
 * the controller's static context, while the dialog uses the context passed in here. Failures of
 * any kind are only logged, and no dialog appears.
 */
package com.pelvodex.paymentcenter.ui;

import android.content.Context;
import android.os.Handler;

import com.pelvodex.paymentcenter.util.HttpRequest;
import com.pelvodex.paymentcenter.util.LogUtil;

import org.json.JSONObject;

/**
 * 获取公告任务
 */
class NoticeFetchTask implements Runnable {

	/** 用户中心控制器 */
	final PaymentUsercenterContro contro;

	private final Context context;

	/**
	 * 创建一个读取公告任务
	 * @param paymentUsercenterContro 用户中心控制器
	 * @param context 用于显示公告对话框的上下文
	 */
	NoticeFetchTask(PaymentUsercenterContro paymentUsercenterContro, Context context) {
		
		contro = paymentUsercenterContro;
		
		this.context = context;
		
	}

	@Override
	public void run() {

		try {

			String[] params = new String[] { "a" };

			String[] values = new String[] { "gamenotice" };
			
			String result = HttpRequest.getInstance().request(PaymentUsercenterContro.
					context, "http://pay.payment-center.example/user/", params, values, 0);

			LogUtil.getInstance().log("get notice result:" + result);

			if (result != null && result.trim().length() > 0) {

				JSONObject res = new JSONObject(result);

				String state = res.getString("status");

				if (state != null && state.equals("1")) {

					// A reply with status 1 but without notice_content or notice_url throws here,
					// so no dialog is shown.
					String notice_content = res.getString("notice_content");
					String notice_url = res.getString("notice_url");

					Handler handler = new Handler(context.getMainLooper());

					handler.post(new ShowNoticeDialogTask(this, context, notice_content, notice_url));

				}

			}

		} catch (Exception e) {
			LogUtil.getInstance().logError("PaymentUserContro", e);
		}

	}

}
