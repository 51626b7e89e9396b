/*
 * Returns the UserAccountDao singleton typed as IUserAccountDao, so callers depend only on the
 * interface for server account calls.
 */
package com.pelvodex.paymentcenter.dao.factory;

import android.content.Context;

import com.pelvodex.paymentcenter.dao.dao.IUserAccountDao;
import com.pelvodex.paymentcenter.dao.impl.UserAccountDao;

/**
 * 网络帐号操作的工厂
 */
public class UserAccountDaoFactory {

	public static IUserAccountDao create(Context context) {
		return UserAccountDao.getInstance(context);
	}
}
