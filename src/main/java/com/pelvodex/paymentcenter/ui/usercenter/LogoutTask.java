/*
 * Performs logout on a worker thread for the user in PaymentConstants.NOW_LOGIN_USER. It calls the
 * account layer and posts 129 or 130 to the PaymentCenter, whose handler closes the loading dialog
 * and shows a toast. On success it also opens the login screen and removes the center from
 * ActivityStack.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.content.Intent;

import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.model.UserBean;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.util.ActivityStack;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;

import org.json.JSONObject;

/**
 * 注销任务
 */
class LogoutTask implements Runnable{
	
	final PaymentCenter center;
	
	LogoutTask(PaymentCenter center){
		this.center = center;
	}

	@Override
	public void run() {
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		try {
			// With no logged-in user, nothing is requested or posted.
			if (user != null) {
				// 网络访问注销请求
				String result = AccountFactory.createFactory(center).loginOut(user.getName());
				if (result == null) {
					center.postMessage(129, "注销失败，请检查网络稍后重试");
				} else {
					JSONObject logoutResult = new JSONObject(result);
					if (logoutResult.getString("loginOutCode").equals("success")) {
						// 注销成功
						Intent loginIntent = new Intent(center,
								PaymentCenterLogin.class);
						center.startActivity(loginIntent);
						ActivityStack.getInstance().removeActivity(center);
						center.postMessage(
								130,
								"注销成功");
					} else {
						center.postMessage(
								129, "注销失败");
					}
					// 通过回调函数返回注销信息
					PaymentCenterInstance.listeners
							.onLoginOut(logoutResult.toString());
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance().logError("PaymentCenter",e);
			center.postMessage(129,
					e.toString());
		}
	}

}
