/*
 * Queries the server once in the background and stores in the global
 * MMY_ACCOUNT_CANCEL_PAY_REASON_IS_CAN_USE whether the cancel-payment reason feature is on.
 * Anything other than a JSON reply whose status is exactly the string "1" leaves the flag false.
 * That includes an empty reply, another status, a parse error or a network error.
 */
package com.pelvodex.paymentcenter.ui;

import com.pelvodex.paymentcenter.util.HttpRequest;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;

import org.json.JSONObject;

/**
 * 检查取消支付原因功能是否可用
 */
class CheckCancelPayReasonTask implements Runnable {

	/** 支付中心实例 */
	final PaymentCenterInstance instance;

	CheckCancelPayReasonTask(PaymentCenterInstance paymentCenterInstance) {

		instance = paymentCenterInstance;

	}

	@Override
	public void run() {

		try {

			String[] params = new String[] { "a" };

			String[] values = new String[] { "paycancelreason" };

			String result = HttpRequest.getInstance().request(PaymentCenterInstance.context,
					"http://pay.payment-center.example/user/", params, values, 0);

			if (result != null && result.trim().length() > 0) {

				JSONObject res = new JSONObject(result);

				// 1 表示可以填写取消支付的原因
				PaymentConstants.MMY_ACCOUNT_CANCEL_PAY_REASON_IS_CAN_USE = "1"
						.equals(res.getString("status"));

			} else {

				PaymentConstants.MMY_ACCOUNT_CANCEL_PAY_REASON_IS_CAN_USE = false;

			}

		} catch (Exception e) {

			LogUtil.getInstance().logError("PaymentCenterInstance", e);

			PaymentConstants.MMY_ACCOUNT_CANCEL_PAY_REASON_IS_CAN_USE = false;

		}

	}

}
