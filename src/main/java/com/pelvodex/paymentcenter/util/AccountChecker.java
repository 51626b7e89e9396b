/*
 * Lazily created singleton that checks passwords with three regex searches.
 */
package com.pelvodex.paymentcenter.util;

import java.util.regex.Pattern;

/**
 * 帐号输入的校验
 */
public class AccountChecker {

	private static AccountChecker instance = null;

	private static final Pattern LOWER = Pattern.compile("[a-z]");
	private static final Pattern DIGIT = Pattern.compile("[0-9]");
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	private AccountChecker() {
	}

	public static synchronized AccountChecker getInstance() {
		if (instance == null) {
			instance = new AccountChecker();
		}
		return instance;
	}

	/**
	 * 密码必须包含小写字母和数字，不能包含中文
	 */
	public boolean isValidPassword(String password) {
		// find() searches for one match anywhere, so "abc1" passes, "ABC1" fails for lacking a
		// lowercase letter, and any character in the CJK range fails it.
		return password != null && LOWER.matcher(password).find()
				&& DIGIT.matcher(password).find()
				&& !CHINESE.matcher(password).find();
	}
}
