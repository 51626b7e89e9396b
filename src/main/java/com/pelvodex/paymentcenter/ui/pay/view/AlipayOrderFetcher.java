/*
 * Background task that asks the server for an Alipay order and stores the returned order id and
 * channel credentials in shared static fields. It then signs an order string and hands it to
 * AlipayPayer. Progress and failures are reported as numbered messages through the layout's
 * notifyHandler, which AlipayResultHandler reads. The payer is given the same handler and the code
 * 1 for its result.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.app.Activity;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.payutil.alipay.AlipayPayer;
import com.pelvodex.paymentcenter.util.payutil.alipay.RsaKeyConverter;

import java.net.URLEncoder;

import org.json.JSONObject;

class AlipayOrderFetcher implements Runnable {
	final AlipayLayout layout;

	AlipayOrderFetcher(AlipayLayout alipaylayout) {
		super();
		layout = alipaylayout;
	}

	public void run() {
		// 向服务器请求订单
		String responseString = layout.requestPaymentResponse("http://pay.appstore.example/payment/alipay/get_order.php");
		try {
			// 解析服务器返回的数据
			if (null != responseString && !responseString.equals("")) {
				JSONObject obj = new JSONObject(responseString);
				// When status is not "1" nothing is written, so the static order id and
				// credentials keep whatever an earlier run left.
				if (obj.getString("status").equals("1")) {
					MMYPayMain.orderId = obj.getString("order_id");
					JSONObject channelObj = new JSONObject(obj.getString("pay_channel_info"));
					PaymentConstants.alixPartner = channelObj.getString("alixPartner");
					PaymentConstants.alixSeller = channelObj.getString("alixSeller");
					String RSAPrivate = channelObj.getString("RSAPrivate");
					String RSAPublic = channelObj.getString("RSAPublic");
					PaymentConstants.RSAPrivate = RsaKeyConverter.convert(RSAPrivate);
					PaymentConstants.RSAPublic = RsaKeyConverter.convert(RSAPublic);
				}
			}
		} catch (Exception ex) {
			LogUtil.getInstance().logException("AlipayLayout", ex);
			// The method does not return after this 404, so the credential check below still runs
			// and may send a message of its own.
			layout.notifyHandler(404);
		}
		// 检查支付宝账号
		if (!layout.isAlipayConfigured()) {
			LogUtil.getInstance().log("缺少partner或者seller");
			layout.notifyHandler(404);
		} else {
			LogUtil.getInstance().log("orderId=" + MMYPayMain.orderId);

			if (MMYPayMain.orderId == null || MMYPayMain.orderId.equals("")) {
				layout.notifyHandler(5);
			} else {
				layout.notifyHandler(4);
				try {
					// 构造数据
					String orderInfo = layout.buildOrderParams();
					String sign_type = layout.getSignType();
					String signContent = layout.signContent(sign_type, orderInfo);
					signContent = URLEncoder.encode(signContent);
					// Example: orderInfo a=1 signed as S gives a=1&sign="S", then an ampersand and
					// the getSignType value appended unchanged.
					String orderString = orderInfo + "&sign=" + "\"" + signContent
							+ "\"" + "&" + layout.getSignType();

					// 开始支付
					AlipayPayer alixPay = new AlipayPayer();
					// The cast needs layout.context to be an Activity; a ClassCastException lands
					// in the catch below. Passing 1 makes the payer's result arrive as case 1 in
					// AlipayResultHandler.
					boolean started = alixPay.pay(orderString, layout.handler, 1, (Activity) layout.context);
					if (started) {
						layout.notifyHandler(3);
					}
				} catch (Exception ex) {
					LogUtil.getInstance().logException("AlipayLayout", ex);
					MMYPayMain.isPaying = false;
				}
			}
		}
	}
}
