/*
 * Asks the server in the background whether a version newer than ChannelUtil's version code
 * exists. When the JSON status is the string "1", it sets the global isCanUpdate flag and stores
 * update_url for DownloadClickListener. It then posts showUpdateDialog to the main handler so the
 * dialog is built on the UI thread. Any other reply changes nothing, and errors are only logged.
 */
package com.pelvodex.paymentcenter.ui;

import com.pelvodex.paymentcenter.util.ChannelUtil;
import com.pelvodex.paymentcenter.util.HttpRequest;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;

import org.json.JSONObject;

/**
 * 检查更新任务：有新版本时在主线程显示升级对话框
 */
class UpdateCheckTask implements Runnable {

	/** 支付中心实例 */
	final PaymentCenterInstance instance;

	UpdateCheckTask(PaymentCenterInstance paymentCenterInstance) {

		instance = paymentCenterInstance;

	}

	@Override
	public void run() {

		try {

			String[] params = new String[] { "a", "xappkey", "xversioncode" };

			String[] values = new String[] { "checkupdate", PaymentConstants.MMY_APPKEY,
					ChannelUtil.getInstance().getVersionCode(PaymentCenterInstance.context) };

			String result = HttpRequest.getInstance().request(PaymentCenterInstance.context,
					"http://pay.payment-center.example/user/", params, values, 0);

			LogUtil.getInstance().log("check update result:" + result);

			if (result != null && result.trim().length() > 0) {

				JSONObject res = new JSONObject(result);

				if ("1".equals(res.getString("status"))) { // 有新版本

					PaymentCenterInstance.isCanUpdate = true;

					// Stored before the post, so update_url is already set when the dialog's
					// download button can be pressed.
					instance.update_url = res.getString("update_url");

					PaymentCenterInstance.mHandler.post(instance::showUpdateDialog);

				}

			}

		} catch (Exception e) {
			LogUtil.getInstance().logError("PaymentCenterInstance", e);
		}

	}

}
