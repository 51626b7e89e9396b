/*
 * Main-thread handler for the numbered messages from AlipayOrderFetcher and for the result posted
 * with what 1, the code that fetcher passes to AlipayPayer. Codes 4, 5 and 404 close the progress
 * dialog with a log entry or a toast. For code 1 it checks the result's signature and broadcasts
 * the outcome with the shared order id. Codes not listed, such as 3, reach the default branch and
 * do nothing.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.payutil.alipay.DialogHelper;
import com.pelvodex.paymentcenter.util.payutil.alipay.SignResultParser;

class AlipayResultHandler extends Handler {
	final AlipayLayout layout;

	AlipayResultHandler(AlipayLayout alipaylayout) {
		super();
		layout = alipaylayout;
	}

	public void handleMessage(Message message) {
		try {
			Intent i;
			String result = (String) message.obj;
			switch (message.what) {
			case 1:
				// 隐藏progressDialog
				layout.dismissProgress();

				try {
					String tmp = "resultStatus=";
					int start = result.indexOf(tmp) + tmp.length();
					int end = result.indexOf("};memo=");
					// Example: for resultStatus={9000};memo=... start lands on the brace after the
					// equals sign, the +1 skips it, and end stops at "};memo=", giving 9000. If
					// either marker is missing, substring throws and the inner catch logs it.
					String status = result.substring(start + 1, end);

					SignResultParser resultParser = new SignResultParser(
							result);
					if (resultParser.checkSign() == 1) {
						LogUtil.getInstance().log("验签失败");
						DialogHelper.showDialog(layout.context, "提示",
								layout.getResources().getString(layout.resourceUtil.getIdentifier(layout.context, "string", "check_sign_failed")),
								android.R.drawable.ic_dialog_alert);
					} else {
						LogUtil.getInstance().log("验签成功");
						i = new Intent();
						i.setAction("com.pelvodex.payment.pay.alipay");
						i.putExtra("orderId", MMYPayMain.orderId);
						// Only 9000 is treated as success; 6001 is marked failed with isCancelPay
						// true, and any other status is marked failed with it false.
						if (status.equals("9000")) {
							i.putExtra("payState", "success");
						} else if (status.equals("6001")) {
							i.putExtra("payState", "failed");
							i.putExtra("isCancelPay", true);
						} else {
							i.putExtra("payState", "failed");
							i.putExtra("isCancelPay", false);
						}
						layout.context.sendBroadcast(i);
					}
				} catch (Exception e) {
					LogUtil.getInstance().logException("AlipayLayout", e);
					MMYPayMain.isPaying = false;
				}
				break;

			case 4:
				layout.dismissProgress();
				LogUtil.getInstance().log("成功获取订单");
				break;

			case 5:
				layout.dismissProgress();
				Toast.makeText(layout.context, "获取订单失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
				LogUtil.getInstance().log(message.what + "获取订单失败");
				break;

			case 404:
				Toast.makeText(layout.context, "获取订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
				layout.dismissProgress();
				LogUtil.getInstance().log(message.what + "获取订单失败");
				break;

			default:
				break;
			}
			super.handleMessage(message);
		} catch (Exception e) {
			LogUtil.getInstance().logException("AlipayLayout", e);
		}
	}
}
