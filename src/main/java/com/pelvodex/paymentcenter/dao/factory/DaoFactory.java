/*
 * Picks a local account store. Type 0 gives the SD-card singleton, and any other value, not just
 * 1, gives the SQLite singleton, so this factory never returns null.
 */
package com.pelvodex.paymentcenter.dao.factory;

import android.content.Context;

import com.pelvodex.paymentcenter.dao.dao.IUserDao;
import com.pelvodex.paymentcenter.dao.impl.SdcardUserDao;
import com.pelvodex.paymentcenter.dao.impl.SqliteUserDao;

/**
 * 本地帐号存储的工厂：0 = sdcard，1 = 数据库
 */
public class DaoFactory {

	public static IUserDao getDao(int type, Context context) {
		if (type == 0) {
			return SdcardUserDao.getInstance(context);
		}
		return SqliteUserDao.getInstance(context);
	}
}
