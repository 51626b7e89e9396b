/*
 * When run, starts the stored-account lookup through UserDataBiz. As its own callback, it turns
 * the result into a NO_USER or USER_FOUND message for MainHandler. A name that is null, empty or
 * only spaces counts as no user, whatever uid and token say.
 */
package com.pelvodex.paymentcenter.ui;

import com.pelvodex.paymentcenter.business.factory.UserDataFactory;
import com.pelvodex.paymentcenter.dao.dao.IFindDataCallback;

/**
 * 数据同步任务：读取最近登录的帐号，结果交给示例界面的Handler
 */
class MainUserLoader implements Runnable, IFindDataCallback {

	/** 示例界面 */
	final MainActivity activity;

	MainUserLoader(MainActivity mainActivity) {

		activity = mainActivity;

	}

	@Override
	public void run() {

		UserDataFactory.createDataControllerFactory(activity).getUser(this);

	}

	@Override
	public void onFindDataFinish(String name, String uid, String token) {

		// 没有保存的帐号时打开登录界面
		if (name == null || name.trim().length() == 0) {
			activity.sendMessage(MainHandler.NO_USER);
		} else {
			activity.sendMessage(MainHandler.USER_FOUND);
		}

	}

}
