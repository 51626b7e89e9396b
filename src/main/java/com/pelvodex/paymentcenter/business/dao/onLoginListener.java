package com.pelvodex.paymentcenter.business.dao;

import android.os.Bundle;

/**
 * 登录、注销结果的回调
 */
public interface onLoginListener {

	/** 登录结果（login_state、uname、uid、token、session） */
	void onLogin(Bundle data);

	/** 注销结果的JSON字符串 */
	void onLoginOut(String result);
}
