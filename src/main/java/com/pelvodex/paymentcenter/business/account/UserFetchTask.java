/*
 * Runs off the main thread to load stored accounts, first from the SD-card store and then from the
 * database store if that gives none. It makes the first account the current login user and asks
 * UserDataBiz to fetch its token, which reports back through the callback.
 */
package com.pelvodex.paymentcenter.business.account;

import com.pelvodex.paymentcenter.dao.dao.IFindDataCallback;
import com.pelvodex.paymentcenter.dao.factory.DaoFactory;
import com.pelvodex.paymentcenter.model.UserBean;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;

import java.util.List;

/**
 * 在子线程中取出最近登录的本地帐号，设为当前登录用户并请求token
 */
class UserFetchTask implements Runnable {

	final UserDataBiz biz;

	final IFindDataCallback callback;

	UserFetchTask(UserDataBiz biz, IFindDataCallback callback) {
		this.biz = biz;
		this.callback = callback;
	}

	@Override
	public void run() {
		// 先找sdcard，再找数据库；列表已按登录时间排好，最近的在前
		List users = DaoFactory.getDao(0, UserDataBiz.context).queryAllUser();
		if (users == null || users.isEmpty()) {
			users = DaoFactory.getDao(1, UserDataBiz.context).queryAllUser();
		}
		if (users == null || users.isEmpty()) {
			callback.onFindDataFinish("", "", "");
			return;
		}
		UserBean lastUser = (UserBean) users.get(0);
		// The bean is marked logged in and published globally before the token request, so it
		// stays set even if that request throws.
		lastUser.setLoginType("loginin");
		PaymentConstants.NOW_LOGIN_USER = lastUser;
		try {
			biz.fetchToken(callback, lastUser);
		} catch (Exception e) {
			LogUtil.getInstance().log(UserFetchTask.class.getSimpleName(), e);
			callback.onFindDataFinish(lastUser.getName(), lastUser.getUid(), "");
		}
	}
}
