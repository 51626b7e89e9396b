/*
 * Account operations for the business layer: quick and normal registration, name check, login,
 * logout and profile completion each return the server's JSON text, while findUser answers with a
 * boolean.
 */
package com.pelvodex.paymentcenter.business.dao;

/**
 * 账户操作接口（注册、登录、注销、完善信息等），返回结果的JSON字符串
 */
public interface IAccountDao {

	String autoRegist();

	String checkUserName(String name);

	String completeInfo(String cname, String cpass, String cinpass,
			String oldPhone, String newPhone);

	boolean findUser(String paymentUname, String paymentUpass);

	String login(String name, String password);

	String loginOut(String name);

	String regist(String nname, String npass, String nphone);
}
