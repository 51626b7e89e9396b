/*
 * Fetches an order through the layout, parses the JSON reply and reports the outcome with
 * layout.sendMessage, which UnionPayHandler acts on. Code 200 means success and 201 means any
 * failure. On success it also stores the order id in MMYPayMain.orderId and replaces
 * layout.orderInfo, and both are set before 200 is sent.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.payutil.unionpay.UnionPayParser;
import com.pelvodex.paymentcenter.util.payutil.unionpay.model.UnionPayOrder;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 获取订单
 *
 */
class UnionPayOrderRunnable implements Runnable {

    final UnionPayLayout layout;

    UnionPayOrderRunnable(UnionPayLayout unionpaylayout) {
        super();
        this.layout = unionpaylayout;
    }

    public void run() {
        try {
            //取订单信息
            final String fetchOrder = layout.fetchOrderNumber();
            // A null, empty or whitespace-only reply counts as a failure.
            if (fetchOrder == null || fetchOrder.trim().length() <= 0 || fetchOrder.equals("")) {
                LogUtil.getInstance().log("=====请求订单  返回报文====== null");
                layout.sendMessage(201);
                return;
            }
            JSONObject obj;
            obj = new JSONObject(fetchOrder);
            // Only status "1" goes on. A missing key makes getString throw, and the catch turns
            // that into 201.
            if (obj.getString("status").equals("1")) {
                MMYPayMain.orderId = obj.getString("order_id");
                // pay_channel_info holds a second JSON document as a string, and its postdata
                // field is URL-encoded in UTF-8.
                JSONObject channelObj = new JSONObject(obj.getString("pay_channel_info"));
                String trxData = URLDecoder.decode(channelObj.getString("postdata"), "UTF-8");
                LogUtil.getInstance().log("=====请求订单  返回报文======" + trxData);
                layout.orderInfo = (UnionPayOrder) UnionPayParser.parse(trxData, UnionPayOrder.class, 1);
                layout.orderInfo.setMerchantId(channelObj.getString("merchantId"));
                layout.orderInfo.setMerchantName(channelObj.getString("merchantName"));
                layout.orderInfo.setMerchantPublicCert(channelObj.getString("merchantPublicCert"));
                layout.orderInfo.setSign(channelObj.getString("sign"));
                layout.orderInfo.setTransTimeout(channelObj.getString("transTimeout"));
                layout.orderInfo.setMerchantOrderTime(channelObj.getString("merchantOrderTime"));
                // Only result code "0000" yields 200; "00A4", "00A3" and every other code send
                // 201.
                final String status = layout.orderInfo.getResultCode();
                    if ("0000".equals(status)) { // 创单成功
                        layout.sendMessage(200);
                    } else if ("00A4".equals(status)) {
                        layout.sendMessage(201);
                    } else if ("00A3".equals(status)) {
                        layout.sendMessage(201);
                    } else { // 创单失败
                        layout.sendMessage(201);
                    }
            } else {
                layout.sendMessage(201);
            }
        } catch (Exception e) {
            LogUtil.getInstance().log("UnionPayLayout", e);
            // Sending 201 here lets the handler close the progress dialog after any parse or
            // network error.
            layout.sendMessage(201);
        }
    }
}
