/*
 * Background task that encrypts the entered card number and password, builds and signs the prepaid
 * card payment request, and reports the outcome to the layout's handler as a message code. It
 * needs the shared order id and price to be non-null and non-empty and a card type to be chosen.
 * If the id or price is empty it posts 2001, and if no type is chosen it posts 2002.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.os.Message;

import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.payutil.prepaidcard.CardEncryptor;
import com.pelvodex.paymentcenter.util.payutil.prepaidcard.ParamSigner;

class PrepaidCardSubmitter implements Runnable {
	final PrepaidCardLayout layout;

	PrepaidCardSubmitter(PrepaidCardLayout prepaidcardlayout) {
		super();
		layout = prepaidcardlayout;
	}

	public void run() {
		if (!MMYPayMain.orderId.equals("") && !MMYPayMain.productPrice.equals("")) {
			if(layout.typeIndex == -1){
				Message msg = new Message();
				msg.what = 2002;
				layout.handler.sendMessage(msg);
			}else{
				LogUtil.getInstance().log("cardMoney-->"+layout.amount);
				try {
					// The encrypted values overwrite cardNumber and cardPassword on the layout, so
					// after this runs those fields hold ciphertext rather than what the user
					// typed.
					layout.cardNumber = CardEncryptor.encrypt(layout.cardNumber, layout.merchantKey);
		            layout.cardPassword = CardEncryptor.encrypt(layout.cardPassword, layout.merchantKey);
	        		String src = "version_id=2.00&merchant_id="+layout.merchantId+"&order_date="+layout.orderDate
	        				+ "&order_id="+MMYPayMain.orderId+"&amount="+layout.amount+"&currency=RMB&cardnum1="+layout.cardNumber
	        				+ "&cardnum2="+layout.cardPassword+"&pm_id="+layout.payModeId+"&pc_id="
	        				+ layout.payChannelId + "&merchant_key=" + layout.merchantKey;
	        		
	        		ParamSigner signer = new ParamSigner();
	        		// The signature covers the whole query string, merchant_key included, and is
	        		// kept in verifyString.
	        		layout.verifyString = signer.sign(src, "");
	        		LogUtil.getInstance().log("充值卡信息验证串加密后:" + layout.verifyString);
	        		
	        		layout.requestUrl = "http://change.19ego.cn/pgworder/orderdirect.do";
	        		int message = layout.fetchPayStatus();
	        		// Code 2006 hands off to queryPayResultWithRetry(1) instead of posting a
	        		// message; every other code goes straight to PrepaidCardHandler.
	        		if(message == 2006){
	        			layout.queryPayResultWithRetry(1);
	        		}else{
	        			Message msg = new Message();
	        			msg.what = message;
		        		layout.handler.sendMessage(msg);
	        		}
				} catch (Exception e) {
					LogUtil.getInstance().logException("PrepaidCardLayout", e);
					Message msg = new Message();
	    			msg.what = 2007;
	        		layout.handler.sendMessage(msg);
				}
			}
		} else {
			Message msg = new Message();
			msg.what = 2001;
			layout.handler.sendMessage(msg);
		}
	}
}
