/*
 * Asks the user server whether password recovery is available and records the answer in the global
 * flag PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE. Only a response whose status is the string 1
 * sets it true; every other path sets it false, including an empty reply, a different status or
 * any exception.
 */
package com.pelvodex.paymentcenter.ui;

import com.pelvodex.paymentcenter.util.HttpRequest;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;

import org.json.JSONObject;

/**
 * 检查找回密码是否可用
 */
class FindPasswordCheckTask implements Runnable {

	/** 用户中心控制器 */
	final PaymentUsercenterContro contro;

	/** 找回密码检查 */
	FindPasswordCheckTask(PaymentUsercenterContro paymentUsercenterContro) {
		
		contro = paymentUsercenterContro;
		
	}

	@Override
	public void run() {

		try {

			String[] params = new String[] { "a" };

			String[] values = new String[] { "modifypass" };

			String result = HttpRequest.getInstance().request(PaymentUsercenterContro.
					context, "http://pay.payment-center.example/user/", params, values, 0);

			if (result != null && result.trim().length() > 0) {

				JSONObject res = new JSONObject(result);

				// A missing status key makes getString throw JSONException, which lands in the
				// catch and sets the flag false.
				String state = res.getString("status");

				if (state.equals("1")) { // 可以找回密码

					PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE = true;

				} else { // 暂时不具备找回密码的能力

					PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE = false;

				}

			} else { // 暂时不具备找回密码的能力

				PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE = false;

			}

		} catch (Exception e) {
			
			LogUtil.getInstance().logError("PaymentUserContro", e);
			
			PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE = false;
			
		}

	}

}
