/*
 * Resolves the current user's fields for the rest of the SDK. The logged-in user held in
 * PaymentConstants is used first; otherwise the first record from DaoFactory's stores is used.
 * Every getter turns a missing user or a null field into an empty string. The singleton keeps the
 * Context from the latest getInstance call and currentUser passes it to the DAOs, so getInstance
 * needs a usable Context before any getter that falls back to stored accounts.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;

import com.pelvodex.paymentcenter.dao.factory.DaoFactory;
import com.pelvodex.paymentcenter.model.UserBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 当前用户的信息：有登录用户时取登录用户的，否则取最近登录的本地帐号，都没有时为空字符串
 */
public class PaymentUserInfoUtil {

	private static PaymentUserInfoUtil instance = null;

	private Context context;

	private PaymentUserInfoUtil() {
	}

	public static synchronized PaymentUserInfoUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PaymentUserInfoUtil();
		}
		// Overwritten on every call, so all holders of the singleton use the most recently
		// supplied Context.
		instance.context = context;
		return instance;
	}

	/**
	 * 登录状态（loginin / loginout），只看当前登录用户，没有时为空字符串
	 */
	public String getUserLoginType() {
		// Unlike the other getters, this one does not fall back to stored accounts.
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		return user == null ? "" : orEmpty(user.getLoginType());
	}

	public String getUserName() {
		UserBean user = currentUser();
		return user == null ? "" : orEmpty(user.getName());
	}

	public String getUserPhone() {
		UserBean user = currentUser();
		return user == null ? "" : orEmpty(user.getPhone());
	}

	public String getUserUid() {
		UserBean user = currentUser();
		return user == null ? "" : orEmpty(user.getUid());
	}

	public String getAvator() {
		UserBean user = currentUser();
		return user == null ? "" : orEmpty(user.getAvator());
	}

	public String getPass() {
		UserBean user = currentUser();
		return user == null ? "" : orEmpty(user.getPassword());
	}

	/**
	 * 按登录时间排序，最近登录的在前
	 * 
	 * @param users UserBean的列表，就地排序
	 */
	public static void filterUserLoginTime(List users) {
		if (users == null) {
			return;
		}
		Collections.sort((List<UserBean>) users, new Comparator<UserBean>() {
			@Override
			public int compare(UserBean a, UserBean b) {
				// The arguments are swapped to sort in descending order: with a at 200 and b at
				// 100, Long.compare(100, 200) is negative, so the newer a sorts first.
				return Long.compare(time(b), time(a));
			}
		});
	}

	private static long time(UserBean user) {
		try {
			// A login time that is not a number counts as 0 and sorts last. Only
			// NumberFormatException is caught, so a null login time propagates as a
			// NullPointerException out of the sort.
			return Long.parseLong(user.getLoginTime().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	/** 当前登录用户，没有时取最近登录的本地帐号（先sdcard，后数据库） */
	private UserBean currentUser() {
		if (PaymentConstants.NOW_LOGIN_USER != null) {
			return PaymentConstants.NOW_LOGIN_USER;
		}
		// The second store is queried only when the first returns null or an empty list; element 0
		// of whichever list is non-empty becomes the user.
		List users = DaoFactory.getDao(0, context).queryAllUser();
		if (users == null || users.isEmpty()) {
			users = DaoFactory.getDao(1, context).queryAllUser();
		}
		return users == null || users.isEmpty() ? null : (UserBean) users.get(0);
	}
}
