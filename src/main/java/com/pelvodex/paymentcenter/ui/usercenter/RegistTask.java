/*
 * Sends the registration request on a worker thread, using the name and password stored on the
 * activity, then reports to its handler. A success reply is copied into a bundle and sent as 102;
 * a null or failed reply is sent as a 103 toast.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvodex.paymentcenter.util.LogUtil;

/**
 * 注册任务,进行注册联网请求，并发送消息回注册窗口处理
 */
class RegistTask implements Runnable{
	
	final PaymentCenterRegist activity;
	
	RegistTask(PaymentCenterRegist activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		//联网注册请求
		String resultString = activity.accountDao.regist(activity.username, activity.password, "");
		if (resultString == null) {
			activity.sendToastMessage(103, "注册失败,请检查手机网络稍后重试.");
		} else {
			try {
				JSONObject registResult = new JSONObject(resultString);
				// Trimming registCode tolerates surrounding whitespace in the reply.
				if (registResult.getString("registCode").trim().equals("success")) {
					//注册成功
					String uid = registResult.getString("uid");
					String uname = registResult.getString("uname");
					String token = registResult.getString("token");
					String session = registResult.getString("session");
					Bundle bundle = new Bundle();
					bundle.putString("uid", uid);
					bundle.putString("username", uname);
					bundle.putString("token", token);
					bundle.putString("session", session);
					// All four keys must be present; a missing one throws JSONException, which is
					// only logged.
					activity.sendBundleMessage(102, bundle);

				} else {
					// 注册失败
					Bundle bundle = new Bundle();
					bundle.putString("login_state", "failed");
					String messageString = registResult.getString("message");
					activity.sendToastMessage(103,
							"注册失败>>" + messageString);
				}
			} catch (JSONException e) {
				LogUtil.getInstance().logError("PaymentCenterRegist",e);
			}
		}
	}

}
