/*
 * Background task that requests a prepaid card order from the server. It stores the order id in
 * MMYPayMain, and today's date, the merchant id and the merchant key on the layout for the
 * submitter's signed request. A failed parse or a missing order id posts 100; otherwise it calls
 * startQueryThread.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

class PrepaidOrderFetcher implements Runnable {
	final PrepaidCardLayout layout;

	PrepaidOrderFetcher(PrepaidCardLayout prepaidcardlayout) {
		super();
		layout = prepaidcardlayout;
	}
	/**
	 * 向服务器请求获取订单号
	 */
	public void run() {
		// 向服务器请求订单
		String result = layout.requestWithMobileInfo("http://pay.appstore.example/payment/19pay/get_order.php");
		
		// 解析服务器返回的数据
		if (null != result && !result.equals("")) {
			try {
				JSONObject obj = new JSONObject(result);
				String status = obj.getString("status");
				if(!status.equals("1")){
					throw new Exception("服务器返回失败 status:"+status);
				}
	            MMYPayMain.orderId = obj.getString("order_id");
	            // orderDate is the device's current day as eight digits: year, then month, then
	            // day.
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	            Date today = new Date(System.currentTimeMillis());
				layout.orderDate = sdf.format(today);
				JSONObject channelObj = new JSONObject(obj.getString("pay_channel_info"));
				layout.merchantId = channelObj.getString("merchant_id");		// 商户ID
				layout.merchantKey = channelObj.getString("merchant_key");
			} catch (Exception e) {
				LogUtil.getInstance().logException("PrepaidCardLayout", e);
				layout.sendMessage(100);
				return;
			}
		}
		// Also reached when the reply was null or empty, in which case the check below uses
		// whatever orderId an earlier run left.
		LogUtil.getInstance().log("orderId=" + MMYPayMain.orderId);
		// 检查支付平台账号
		if (MMYPayMain.orderId == null || MMYPayMain.orderId.equals("")) {
			layout.sendMessage(100);
		} else {
			layout.startQueryThread();
		}
	}
}
