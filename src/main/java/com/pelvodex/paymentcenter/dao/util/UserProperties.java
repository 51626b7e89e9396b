/*
 * Reads and writes one account per file in java.util.Properties format, encrypting each value with
 * AccountEncryUtil. It also provides fieldsOf and userOf, the shared field order that this file
 * format and SqliteUserDao's columns both depend on. saveUser writes only non-null fields, and
 * loadUser turns a missing key back into null, so null fields survive a round trip.
 */
package com.pelvodex.paymentcenter.dao.util;

import android.content.Context;

import com.pelvodex.paymentcenter.model.UserBean;
import com.pelvodex.paymentcenter.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 帐号文件的读写：java.util.Properties格式，每个值都加密保存
 */
public class UserProperties {

	/** 文件中的键，与UserBean.saveUserInfo所用的键相同 */
	private static final String[] KEYS = { "uid", "name", "userType",
			"loginTime", "loginType", "phone", "session_id", "logo", "upass" };

	/**
	 * getInstance ignores its context, and every caller gets the same stateless object.
	 */
	private static UserProperties instance = null;

	private UserProperties() {
	}

	public static synchronized UserProperties getInstance(Context context) {
		if (instance == null) {
			instance = new UserProperties();
		}
		return instance;
	}

	/**
	 * 保存帐号到文件
	 * 
	 * @param path 文件路径
	 * @param user 帐号
	 */
	public void saveUser(String path, UserBean user) throws IOException {
		AccountEncryUtil encryUtil = AccountEncryUtil.getInstance();
		String[] values = fieldsOf(user);
		Properties properties = new Properties();
		for (int i = 0; i < KEYS.length; i++) {
			// Null fields are left out entirely, because Properties does not accept null values.
			if (values[i] != null) {
				properties.setProperty(KEYS[i], encryUtil.encrypt(values[i]));
			}
		}
		// An existing file at the path is overwritten. A missing parent directory makes
		// FileOutputStream throw, and the caller receives that IOException.
		OutputStream out = new FileOutputStream(path);
		try {
			properties.store(out, null);
		} finally {
			out.close();
		}
	}

	/**
	 * 从文件读取帐号
	 * 
	 * @param file 帐号文件
	 * @return 解密后的帐号，读不出时为null
	 */
	public UserBean loadUser(File file) {
		Properties properties = new Properties();
		try {
			// A missing or unreadable file is logged and gives null instead of an exception.
			InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LogUtil.getInstance().logException("UserProperties", e);
			return null;
		}
		AccountEncryUtil encryUtil = AccountEncryUtil.getInstance();
		String[] f = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			// getProperty returns null for an absent key and decrypt passes null through, so
			// absent fields come back null.
			f[i] = encryUtil.decrypt(properties.getProperty(KEYS[i]));
		}
		return userOf(f);
	}

	/**
	 * 帐号的各字段：uid、帐号、用户类型、登录时间、登录类型、手机、session、头像、密码
	 */
	public static String[] fieldsOf(UserBean user) {
		// KEYS and SqliteUserDao.COLUMNS pair with this array by index, so reordering it breaks
		// both. A null user throws NullPointerException.
		return new String[] { user.getUid(), user.getName(), user.getUserType(),
				user.getLoginTime(), user.getLoginType(), user.getPhone(),
				user.getSessionId(), user.getAvator(), user.getPassword() };
	}

	/**
	 * 由fieldsOf顺序的各字段组成帐号
	 */
	public static UserBean userOf(String[] f) {
		// Expects at least nine entries in fieldsOf order; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		UserBean user = new UserBean();
		user.setUid(f[0]);
		user.setName(f[1]);
		user.setUserType(f[2]);
		user.setLoginTime(f[3]);
		user.setLoginType(f[4]);
		user.setPhone(f[5]);
		user.setSessionId(f[6]);
		user.setAvator(f[7]);
		user.setPassword(f[8]);
		return user;
	}
}
