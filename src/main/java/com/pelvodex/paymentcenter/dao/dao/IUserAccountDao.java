/*
 * Server account calls, one per action. Logout is keyed by session rather than by user name, and
 * findUser alone answers with a boolean instead of JSON text.
 */
package com.pelvodex.paymentcenter.dao.dao;

/**
 * 与服务器交互的帐号接口，返回服务器的JSON字符串，网络失败时为null
 */
public interface IUserAccountDao {

	String login(String userName, String pwd);

	String regist(String userName, String pwd, String phone);

	String autoRegist();

	String checkUserName(String userName);

	String completeUserInfo(String userId, String userName, String oldPwd,
			String newPwd, String phone);

	String loginOut(String session);

	boolean findUser(String userName, String phone);
}
