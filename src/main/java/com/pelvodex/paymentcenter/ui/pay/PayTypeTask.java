/*
 * Background task that fetches the pay channel and launches MMYPayMain for a result. On a usable
 * reply it adds the channel to the intent as payType and queues closing of the progress dialog on
 * the main looper. It then starts the activity with request code PAY_RESULT_REQUEST. An empty
 * reply or any exception instead sends PAY_RESULT_REQUEST to PayHandler, which shows an error
 * toast.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.pelvodex.paymentcenter.util.LogUtil;

import org.json.JSONObject;

/**
 * 获取支付方式信息
 */
class PayTypeTask implements Runnable {

	/** 支付实例 */
	final MMYInstance instance;

	/** 意图 */
	private final Intent intent;

	/** 上下文环境 */
	private final Context context;

	/** 获取支付方式任务 */
	PayTypeTask(MMYInstance mmyInstance, Intent intent, Context context) {
		instance = mmyInstance;
		this.intent = intent;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			String payType = instance.getPayType();
			if (payType != null && !payType.equals("")
					&& payType.trim().length() > 0) {
				JSONObject json = new JSONObject(payType);
				String channel = json.getString("pay_channel");
				intent.putExtra("payType", channel);
				Handler handler = new Handler(context.getMainLooper());
				handler.post(new CloseDialogAfterStartTask(this));
				LogUtil.getInstance().log("支付方式>>" + payType);
				((Activity) context).startActivityForResult(intent,
						MMYInstance.PAY_RESULT_REQUEST);

			} else {
				instance.mHandler
						.sendEmptyMessage(MMYInstance.PAY_RESULT_REQUEST);
			}
		} catch (Exception e) {
			// On error, both the close task and PayHandler dismiss the dialog; each checks for
			// null, so the second does nothing.
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new CloseDialogAfterErrorTask(this));
			instance.mHandler
					.sendEmptyMessage(MMYInstance.PAY_RESULT_REQUEST);
			LogUtil.getInstance().logError("MMYPayMain", e);
		}

	}

}
