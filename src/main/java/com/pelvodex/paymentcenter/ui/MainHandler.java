/*
 * Always runs on the main looper, whatever thread sends to it. It closes the activity's progress
 * dialog if shown, and opens login only for NO_USER; USER_FOUND just ends the wait.
 */
package com.pelvodex.paymentcenter.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 示例界面的消息处理：数据同步结束后关闭进度框，没有帐号时打开登录界面
 */
class MainHandler extends Handler {

	/** 没有找到帐号 */
	static final int NO_USER = 0;

	/** 已取得最近登录的帐号 */
	static final int USER_FOUND = 1;

	/** 示例界面 */
	final MainActivity activity;

	MainHandler(MainActivity mainActivity) {

		super(Looper.getMainLooper());

		activity = mainActivity;

	}

	@Override
	public void handleMessage(Message msg) {

		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		if (msg.what == NO_USER) {
			activity.paymentCenter.go2Login(activity);
		}

	}

}
