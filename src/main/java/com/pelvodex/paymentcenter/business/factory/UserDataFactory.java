/*
 * Returns the UserDataBiz from UserDataBiz.getInstance. Callers such as MainUserLoader use it to
 * start the default-account lookup.
 */
package com.pelvodex.paymentcenter.business.factory;

import android.content.Context;

import com.pelvodex.paymentcenter.business.account.UserDataBiz;

/**
 * 用户数据中间件的工厂
 */
public class UserDataFactory {

	public static UserDataBiz createDataControllerFactory(Context context) {
		return UserDataBiz.getInstance(context);
	}
}
