/*
 * Holds a user's account fields as they move between server replies, the local stores and
 * broadcasts. saveUserInfo writes every field, encrypted, into the preferences named after the
 * given user's name. getLoginTime fills in a default when no login time is set.
 */
package com.pelvodex.paymentcenter.model;

import android.content.Context;

import com.pelvodex.paymentcenter.dao.util.AccountEncryUtil;
import com.pelvodex.paymentcenter.util.PreferenceHelper;

/**
 * 用户信息Bean
 */
public class UserBean {
	/**
	 * 用户编号
	 */
	private String uid;
	/**
	 * 登录类型也就是是否登录
	 */
	private String loginType;
	/**
	 * 用户帐号
	 */
	private String name;
	/**
	 * 用户登录时间
	 */
	private String loginTime;
	/**
	 * 用户类型
	 */
	private String userType;
	/**
	 * 手机号码
	 */
	private String phone;
	/**
	 * 当前用户自动登录和存在登录用户的时候 SessionId
	 */
	private String sessionId;

	/**
	 * 用户的头像
	 */
	private String avator;

	/**
	 * 密码
	 */
	private String password;

	/**
	 * 将用户信息加密后保存到本地
	 * 
	 * @param context
	 *            上下文对象
	 * @param user
	 *            需要保存的用户
	 */
	public void saveUserInfo(Context context, UserBean user) {
		// Reads from the user parameter, not from this object. The avatar goes under "logo", the
		// password under "upass" and the session under "session_id".
		AccountEncryUtil encryUtil = AccountEncryUtil.getInstance();
		PreferenceHelper helper = new PreferenceHelper(context, user.getName());
		helper.put("uid", encryUtil.encrypt(user.getUid()));
		helper.put("name",
				encryUtil.encrypt(user.getName()));
		helper.put("userType",
				encryUtil.encrypt(user.getUserType()));
		helper.put("loginTime", encryUtil.encrypt(user.getLoginTime()));
		helper.put("loginType", encryUtil.encrypt(user.getLoginType()));
		helper.put("phone",
				encryUtil.encrypt(user.getPhone()));
		helper.put("session_id",
				encryUtil.encrypt(user.getSessionId()));
		helper.put("logo",
				encryUtil.encrypt(user.getAvator()));
		helper.put("upass",
				encryUtil.encrypt(user.getPassword()));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoginTime() {
		// A null or blank login time is replaced by "0" and stored back, so this getter changes
		// the field; toString reads the field directly and can still show null before the first
		// call.
		if (loginTime == null || loginTime.trim().equals("")) {
			loginTime = "0";
		}
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		// The password is left out of the text.
		return "UserBean [uid=" + uid + ", name=" + name + ", logintime="
				+ loginTime + ", phone=" + phone + ", sessionId=" + sessionId
				+ ", userType=" + userType + ", loginType=" + loginType
				+ ", avator=" + avator + "]";
	}

}
