/*
 * Returns whatever AccountBiz.getInstance gives for the context and adds no state of its own.
 */
package com.pelvodex.paymentcenter.business.factory;

import android.content.Context;

import com.pelvodex.paymentcenter.business.account.AccountBiz;

/**
 * 账户操作中间件的工厂
 */
public class AccountFactory {

	public static AccountBiz createFactory(Context context) {
		return AccountBiz.getInstance(context);
	}
}
