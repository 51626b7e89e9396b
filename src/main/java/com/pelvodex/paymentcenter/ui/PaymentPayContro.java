/*
 * Singleton pay controller that checks connectivity before handing an order to MMYInstance;
 * getInstance replaces the stored Context on each call.
 */
package com.pelvodex.paymentcenter.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.pelvodex.paymentcenter.ui.pay.MMYInstance;
import com.pelvodex.paymentcenter.util.ListenerRegistry;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.NetworkUtil;

/**
 * 类说明：支付控制类
 */
public class PaymentPayContro {

	private static Context context = null;

	private static PaymentPayContro instance = null;

	public static ListenerRegistry listeners = null;

	private PaymentPayContro() {

	}

	public static PaymentPayContro getInstance(Context paramContext) {
		context = paramContext;
		if (instance == null) {
			instance = new PaymentPayContro();
		}
		return instance;
	}

	/**
	 * 开发调用接口
	 * 
	 * @param productName
	 *            商品名称
	 * @param productPrice
	 *            商品单价
	 * @param productDesc
	 *            商品描述
	 */
	public synchronized void pay(Activity paramActivity, String orderData,
			String productName, String productPrice, String productDesc) {

		// Synchronized on the singleton, so concurrent pay calls run one at a time. Without a
		// network only a toast appears and nothing is sent. Off Wi-Fi an advisory toast is shown
		// and the payment still goes ahead.
		LogUtil.getInstance().log("准备支付");

		if (!(NetworkUtil.isNetworkAvailable(paramActivity))) {
			Toast.makeText(paramActivity, "当前网络不可用，请设置网络。", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (!(NetworkUtil.isWifi(paramActivity))) {
				Toast.makeText(paramActivity, "您当前使用的不是wifi网络，建议使用wifi网络。",
						Toast.LENGTH_SHORT).show();
			}

			// orderData moves from second to last place when forwarded.
			MMYInstance.getMMYInstance().pay(paramActivity, productName,
					productPrice, productDesc, orderData);
		}
	}
}
