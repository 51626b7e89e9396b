/*
 * Reports one activation to the server from a background thread. The form parameters, paired by
 * index, carry the action name, the app key, the device IMEI from ChannelUtil and the channel. The
 * response is only logged, and any failure is logged and swallowed, so the calling thread never
 * sees an exception.
 */
package com.pelvodex.paymentcenter.ui;

import com.pelvodex.paymentcenter.util.ChannelUtil;
import com.pelvodex.paymentcenter.util.HttpRequest;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;

/**
 * 激活统计任务：向服务器报告一次激活
 */
class ActivateTask implements Runnable {

	/** 支付中心实例 */
	final PaymentCenterInstance instance;

	ActivateTask(PaymentCenterInstance paymentCenterInstance) {

		instance = paymentCenterInstance;

	}

	@Override
	public void run() {

		try {

			String[] params = new String[] { "a", "xappkey", "ximei", "xchannel" };

			String[] values = new String[] { "activate", PaymentConstants.MMY_APPKEY,
					ChannelUtil.getInstance().getImei(PaymentCenterInstance.context),
					PaymentConstants.MMY_CHANNEL };

			String result = HttpRequest.getInstance().request(PaymentCenterInstance.context,
					"http://pay.payment-center.example/user/", params, values, 0);

			LogUtil.getInstance().log("activate result:" + result);

		} catch (Exception e) {
			LogUtil.getInstance().logError("PaymentCenterInstance", e);
		}

	}

}
