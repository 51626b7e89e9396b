/*
 * Sends the cancel-reason form to the user server: the leave state, reason text, contact type and
 * contact, each paired by index with its parameter name. A status other than 1 is only logged, and
 * there is no retry.
 */
package com.pelvodex.paymentcenter.ui.pay;

import com.pelvodex.paymentcenter.util.HttpRequest;
import com.pelvodex.paymentcenter.util.LogUtil;

import org.json.JSONObject;

/**
 * 提交放弃支付原因的任务。
 */
class SubmitCancelPayTask implements Runnable {

	/** 支付主界面 */
	final MMYPayMain payMain;

	/**
	 * 提交放弃支付的信息
	 * @param mmyPayMain 支付主界面
	 */
	SubmitCancelPayTask(MMYPayMain mmyPayMain) {
		payMain = mmyPayMain;
		
	}

	@Override
	public void run() {
		try {
			String[] params = new String[] { "a", "xleavestate",
					"xleavereason", "xcontactstate", "xcontact" };

			String[] values = new String[] { "stapayleave",
					String.valueOf(MMYPayMain.leaveState),
					payMain.leaveReason,
					String.valueOf(MMYPayMain.contactType),
					payMain.contact };
			String result = HttpRequest.getInstance().request(payMain.context,
					"http://pay.payment-center.example/user/", params, values,
					0);
			LogUtil.getInstance().log(
					"PaymentCenterInstance submitAccountCancelPay  result : "
							+ result);
			// A null reply makes the JSONObject constructor throw; that and any other failure is
			// caught and logged.
			JSONObject res = new JSONObject(result);
			String state = res.getString("status");
			if (state == null || !state.equals("1")) { // 保存失败
				
				LogUtil.getInstance().log(
						"PaymentCenterInstance submitAccountCancelPay  state: "
								+ state);
			}

		} catch (Exception e) {
			LogUtil.getInstance().logError("MMYPayMain", e);
		}

	}

}
