/*
 * Main-looper handler for MMYInstance: a PAY_RESULT_REQUEST message shows a network error toast
 * and closes and clears the progress dialog; other messages are ignored.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvodex.paymentcenter.util.LogUtil;

/**
 * 处理支付消息，在网络出错时提示用户并关闭进度对话框
 */
class PayHandler extends Handler {

	/** 支付实例 */
	final MMYInstance instance;

	/**
	 * @param mmyInstance 支付实例
	 * @param context 用于取得主线程Looper的上下文
	 */
	public PayHandler(MMYInstance mmyInstance, Context context) {
		super(context.getMainLooper());
		instance = mmyInstance;
	}

	@Override
	public void handleMessage(Message msg) {

		// Any exception here is caught and only its message is logged, so a failing toast or
		// dismiss never reaches the looper.
		try{
		switch (msg.what) {

		case MMYInstance.PAY_RESULT_REQUEST:                
			Toast.makeText(instance.context, "网络链接出错，请稍后重试。。", Toast.LENGTH_SHORT).show();
			if (instance.dialog != null && instance.dialog.isShowing()) {
				instance.dialog.dismiss();
			}

			instance.dialog = null;

			break;

		default:
			break;
		}

		super.handleMessage(msg);
	}catch (Exception e) {
      LogUtil.getInstance().log(e.getMessage());
	}
	}

}
