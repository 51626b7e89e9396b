/*
 * Wraps the account server calls of IUserAccountDao and turns each raw reply into a small JSON
 * result string keyed by a per-operation code such as autoRegistCode, loginCode or registCode.
 * Every reply is read through its xsta field: "0" means failure with a message, while other values
 * carry the user's fields in a nested xinfo JSON string. On success a UserBean is built and made
 * the shared PaymentConstants.NOW_LOGIN_USER, then saved locally through IUserDao or the
 * UserDataFactory controller. getInstance must be called first, because it sets the static context
 * and the two DAOs that every other method reads.
 */
package com.pelvodex.paymentcenter.business.account;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.paymentcenter.business.dao.IAccountDao;
import com.pelvodex.paymentcenter.business.factory.UserDataFactory;
import com.pelvodex.paymentcenter.dao.dao.IUserAccountDao;
import com.pelvodex.paymentcenter.dao.dao.IUserDao;
import com.pelvodex.paymentcenter.dao.factory.DaoFactory;
import com.pelvodex.paymentcenter.dao.factory.UserAccountDaoFactory;
import com.pelvodex.paymentcenter.dao.util.AccountEncryUtil;
import com.pelvodex.paymentcenter.model.UserBean;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterLogin;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentUserInfoUtil;
import com.pelvodex.paymentcenter.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户操作的中间件，用来实现各种账户的操作，例如用户的注册登录等<br>
 * 设计模式：单例模式
 */
public class AccountBiz implements IAccountDao {

	/** 单例 */
	private static AccountBiz instance = null;
	/** 账户操作的实现 */
	private static IUserAccountDao userAccountDao = null;
	/** 用户操作的实现 */
	private static IUserDao userDao = null;
	/** 上下文对象 */
	private static Context context = null;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private AccountBiz() {

	}

	/**
	 * 创建或获取Biz对象
	 * 
	 * @param context
	 *            上下文对象
	 * @return AccountBiz对象
	 */
	public static AccountBiz getInstance(Context context) {
		// The context is replaced on every call, even when the instance already exists, so later
		// local writes and broadcasts use the most recently passed context, while the two DAOs
		// keep the context from the first call.
		AccountBiz.context = context;
		if (instance == null) {
			instance = new AccountBiz();
			// Both DAOs are created once, together with the first instance.
			userAccountDao = UserAccountDaoFactory.create(context);
			userDao = DaoFactory.getDao(0, context);
		}
		return instance;
	}

	/**
	 * 自动注册
	 * 
	 * @return 自动注册结果的JSON字符串
	 */
	@Override
	public String autoRegist() {
		// Stays null when the server gives no reply or when any exception is thrown, for example a
		// missing JSON key, since the catch only logs.
		String result = null;
		JSONObject jObj = new JSONObject();
		String resultStr = userAccountDao.autoRegist();
		try {
			if (resultStr != null) {
				JSONObject obj = new JSONObject(resultStr);
				String xsta = obj.getString("xsta");
				// Only "0" counts as failure; any other xsta is treated as success, and the
				// server's message is passed on unchanged.
				if (xsta.equals("0")) {
					jObj.put("autoRegistCode",
							"failed");
					jObj.put("message", obj
							.getString("message"));
					result = jObj.toString();
				} else {
					// xinfo is itself a JSON string, so it is parsed a second time to reach the
					// user fields.
					String xinfo = obj.getString("xinfo");
					JSONObject jinfo = new JSONObject(xinfo);
					String uid = jinfo.getString("xuid");
					String uname = jinfo.getString("xname");
					String xsession = jinfo
							.getString("xsession");
					String xpass = jinfo
							.getString("xpass");
					String xavatar = jinfo
							.getString("xavatar");
					String xtoken = jinfo.getString("xtoken");

					UserBean loginUser = new UserBean();
					loginUser.setUid(uid);
					loginUser.setAvator(xavatar);
					loginUser.setName(uname);
					loginUser.setPassword(xpass);
					loginUser.setSessionId(xsession);
					// An auto-registered user is marked "auto" and gets an empty phone, because
					// this reply carries no phone field.
					loginUser.setLoginType("loginin");
					loginUser.setUserType("auto");
					loginUser.setPhone("");
					loginUser.setLoginTime(TimeUtil.getCurrentTime());

					// Published as the current user before the local save, so it stays set even if
					// the save below throws.
					PaymentConstants.NOW_LOGIN_USER = loginUser;

					// 根据uid查看当前系统里面是否有相同的数据
					String findUid = AccountEncryUtil.getInstance().encrypt(
							loginUser.getUid());
					// The lookup uses the encrypted uid, and a local row counts as existing only
					// if it also has a non-blank name.
					UserBean user = userDao.queryUser("uid=?",
							new String[] { findUid });
					// A found row with a blank name is treated as missing, so the user is inserted
					// through the controller with 6 rather than updated.
					if (user != null && user.getName() != null
							&& user.getName().trim().length() > 0) {
						// 更新用户表现
						userDao.updateUser(loginUser);
					} else {
						ArrayList<UserBean> users = new ArrayList<UserBean>();
						users.add(loginUser);
						UserDataFactory.createDataControllerFactory(context)
								.insertUser(users, 6);
					}

					// The success result echoes the server's name, uid, token and session to the
					// caller.
					jObj.put("autoRegistCode",
							"success");
					jObj.put("uname", uname);
					jObj.put("uid", uid);
					jObj.put("token", xtoken);
					jObj.put("session", xsession);

					result = jObj.toString();
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance().log(AccountBiz.class.getSimpleName(), e);
		}
		return result;
	}

	/**
	 * 检查用户是否被注册过，如果被注册过就返回失败信息，否则返回OK
	 * 
	 * @param name
	 *            查看是否被注册过的名字
	 * @return 返回的结果
	 */
	@Override
	public String checkUserName(String name) {
		// Returns the server message when xsta is "0", "OK" for any other xsta, and null when
		// there is no reply or the JSON cannot be parsed.
		String result = null;
		try {
			String resultStr = userAccountDao.checkUserName(name);
			if (resultStr != null) {
				JSONObject jObj = new JSONObject(resultStr);
				String xsta = jObj.getString("xsta");
				result = xsta.equals("0") ? jObj
						.getString("message") : "OK";
			}
		} catch (JSONException e) {
			LogUtil.getInstance().log(AccountBiz.class.getSimpleName(), e);
		}
		return result;
	}

	/**
	 * 完善用户信息（用户名、密码、手机号码）
	 * 
	 * @param cname 用户名
	 * @param cpass 当前的密码
	 * @param cinpass 输入框中输入的新密码
	 * @param oldPhone 原来的手机号码
	 * @param newPhone 新的手机号码，如果只修改手机号码那么就只用传手机号码
	 * @return 完善信息结果的JSON字符串
	 */
	@Override
	public String completeInfo(String cname, String cpass, String cinpass,
			String oldPhone, String newPhone) {
		String result = null;

		String nphone = "";// 新的手机号码

		// Works on the shared current user, which must already be set; a null here throws before
		// the try block is reached.
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		String nname;
		// A name is sent only for users whose type is not "normal" and only when the new name does
		// not start with 示例 or a new password was typed. For example, an auto user named 示例123
		// with a blank new password sends null as the name.
		if (!user.getUserType().equals("normal")
				&& (cname.indexOf("示例") != 0 || !cinpass
						.trim().equals(""))) {
			nname = cname;
		} else {
			nname = null;
		}

		// The phone is sent only when it is non-empty and differs from the old one; when they are
		// equal, "" is sent.
		if (!newPhone.equals("") && !newPhone.equals(oldPhone)) {
			nphone = newPhone;
		}

		LogUtil.getInstance().log("完善信息 - 修改的name:" + nname);
		// Both the current and the new password are passed as given, even when they are equal.
		String resultStr = userAccountDao.completeUserInfo(user.getUid(),
				nname, cpass, cinpass, nphone);
		try {
			if (resultStr != null) {
				LogUtil.getInstance().log("完善信息:" + resultStr);
				JSONObject jObj = new JSONObject(resultStr);
				String xsta = jObj.getString("xsta");
				JSONObject robj = new JSONObject();
				// Only xsta "1" counts as success here, unlike the other methods; any other value
				// goes through the re-login check in handleCompleteResult.
				if (xsta.equals("1")) {
					LogUtil.getInstance().log("完善信息成功");
					robj.put("completeCode",
							"success");
					user.setLoginType("loginin");
					notifyUserUpdated(cname, cinpass, nphone, user);
				} else {
					robj = handleCompleteResult(cname, cpass, cinpass, nphone,
							user, resultStr, jObj);
				}
				result = robj.toString();
			} else {
				// With no reply at all, jObj is null, so a failure falls back to the fixed network
				// message.
				JSONObject robj = handleCompleteResult(cname, cpass, cinpass,
						nphone, user, resultStr, null);
				result = robj.toString();
			}
		} catch (Exception e) {
			LogUtil.getInstance().log(AccountBiz.class.getSimpleName(), e);
		}
		return result;
	}

	/**
	 * Settles a failed or unanswered completeInfo. When cinpass is non-null, it logs in with cname
	 * and the new password if that differs from cpass, otherwise with cpass; a successful login is
	 * taken to mean the change did apply. That login replaces NOW_LOGIN_USER with a fresh bean,
	 * while user still refers to the earlier one, so notifyUserUpdated updates both. When cinpass
	 * is null, only a server reply with an 11-character phone yields "failed"; otherwise an empty
	 * object is returned.
	 */
	private JSONObject handleCompleteResult(String cname, String cpass,
			String cinpass, String nphone, UserBean user, String resultStr,
			JSONObject jObj) throws JSONException {
		JSONObject robj = new JSONObject();
		// 如果是只修改手机号码 出现的那就直接判断就行了， 而不需要走登录判断
		// 如果JSONObject jObj不为空，那说明是服务器错误，不是连接上服务器的错误
		if (cinpass != null) {
			LogUtil.getInstance().log(
					"完善信息失败，用帐号登录一次." + resultStr);
			String lResultStr = null;
			if (cinpass != null && !cinpass.equals(cpass)) {
				lResultStr = login(cname, cinpass);
			} else {
				lResultStr = login(cname, cpass);
			}

			// login returns a JSON string with a loginCode field, which decides between success
			// and failure.
			JSONObject obj = new JSONObject(lResultStr);
			if (obj.getString("loginCode").trim()
					.equals("success")) {
				LogUtil.getInstance().log("登录成功,说明完善信息其实是成功的。");
				robj.put("completeCode",
						"success");
				user.setLoginType("loginin");
				notifyUserUpdated(cname, cinpass, nphone, user);
			} else {
				LogUtil.getInstance().log("登录失败，完善信息其实是失败的。");
				// A server reply supplies its own message; without one, the failure is reported as
				// a network problem.
				String message = jObj != null ? jObj.getString("message") : "完善资料失败,请检查手机网络稍后重试.";
				robj.put("completeCode",
						"failed");
				robj.put("message", message);
			}
		} else if (jObj != null && nphone != null
				&& nphone.trim().length() == 11) {
			LogUtil.getInstance().log(
					"完善信息失败，因为是只修改手机号，所以不做登录验证操作。");
			String message = jObj.getString("message");
			robj.put("completeCode",
					"failed");
			robj.put("message", message);
		}
		return robj;
	}

	/**
	 * 在更新完用户信息之后 需要更新一下上一层的用户信息
	 * 
	 * @param nname 用户名
	 * @param cinpass 新的密码
	 * @param newPhone 新的手机号码
	 * @param user 需要更新的用户
	 */
	private void notifyUserUpdated(String nname, String cinpass,
			String newPhone, UserBean user) {
		// The phone is copied to both the passed user and the current user, which can be different
		// objects after the re-login in handleCompleteResult.
		if (!newPhone.equals("")) {
			user.setPhone(newPhone);
			PaymentConstants.NOW_LOGIN_USER.setPhone(newPhone);
		}

		// 如果修改了密码那么就同步到本地
		if (cinpass != null && !cinpass.equals("")) {
			user.setUserType("normal");
			user.setPassword(cinpass);
			UserDataFactory.createDataControllerFactory(context).deleteUser(user, 4);
			user.setName(nname);
			PaymentConstants.NOW_LOGIN_USER.setUserType("normal");
			PaymentConstants.NOW_LOGIN_USER.setName(nname);
			PaymentConstants.NOW_LOGIN_USER.setPassword(cinpass);

			LogUtil.getInstance().log(
					"修改帐号名>> uname:" + nname + "   uid:" + user.getUid());
		}

		// The broadcast is limited by setPackage to this application's package and carries the
		// phone, name, login and user types, uid and the new password, which may be null or empty.
		Intent intent = new Intent();
		intent.putExtra("phone", user.getPhone());
		intent.setAction("com.pelvodex.paycenter.updateuser");
		intent.setPackage(context.getPackageName()); // 带有新密码，只发给本应用
		intent.putExtra("pkgname", context.getPackageName());
		intent.putExtra("username", user.getName());
		intent.putExtra("logintype", user.getLoginType());
		intent.putExtra("usertype", user.getUserType());
		intent.putExtra("uid", user.getUid());
		intent.putExtra("userpass", cinpass);
		context.sendBroadcast(intent);

		// Saved with 6 only after the broadcast has been sent.
		UserDataFactory.createDataControllerFactory(context).updateUser(user,
				6);
	}

	/**
	 * 查找用户，当前始终返回false
	 * 
	 * @param paymentUname
	 *            登帐号
	 * @param paymentUpass
	 *            登录密码
	 * @return 是否找到相应的用户
	 */
	@Override
	public boolean findUser(String paymentUname, String paymentUpass) {
		return false;
	}

	/**
	 * 登录，登录成功后保存用户信息，并根据帐号名设置用户类型（auto或normal）
	 * 
	 * @param name
	 *            帐号
	 * @param password
	 *            密码
	 * @return 登录结果的JSON字符串
	 */
	@Override
	public String login(String name, String password) {
		// Returns null when there is no reply or when any exception is caught, including a reply
		// without xphone, because getString throws on missing keys.
		String result = null;
		try {
			String resultStr = userAccountDao.login(name, password);
			if (resultStr != null) {
				JSONObject jobj = new JSONObject(resultStr);
				String xsta = jobj.getString("xsta");
				JSONObject rObj = new JSONObject();
				if (xsta.equals("0")) {
					String message = jobj
							.getString("message");
					rObj.put("loginCode",
							"failed");
					rObj.put("message", message);
					result = rObj.toString();
				} else {
					String xinfo = jobj.getString("xinfo");
					JSONObject jinfo = new JSONObject(xinfo);
					String xuid = jinfo.getString("xuid");
					String xuname = jinfo.getString("xname");
					String xsession = jinfo
							.getString("xsession");
					String xavatar = jinfo
							.getString("xavatar");
					String xtoken = jinfo.getString("xtoken");
					String xphone = jinfo.getString("xphone");

					UserBean loginUser = new UserBean();
					loginUser.setUid(xuid);
					loginUser.setPhone(xphone);
					loginUser.setAvator(xavatar);
					loginUser.setName(xuname);
					// The stored password is the one the caller passed in; the reply does not
					// supply one.
					loginUser.setPassword(password);
					loginUser.setSessionId(xsession);
					// The user type comes from the name: 示例abc is "auto", while abc示例 or any other
					// name is "normal".
					if (xuname.indexOf("示例") == 0) {
						loginUser.setUserType("auto");
					} else {
						loginUser.setUserType("normal");
					}
					loginUser.setLoginType("loginin");
					loginUser.setLoginTime(TimeUtil.getCurrentTime());

					LogUtil.getInstance().log("登录之后的uid:" + xuid);
					// Becomes the current user before the local save, so it stays set even if the
					// save fails.
					PaymentConstants.NOW_LOGIN_USER = loginUser;

					// 根据uid查看当前系统里面是否有相同的数据
					String findUid = AccountEncryUtil.getInstance().encrypt(
							loginUser.getUid());

					// Same rule as autoRegist: an existing row with a non-blank name is updated,
					// otherwise the user is inserted with 6.
					UserBean user = userDao.queryUser("uid=?",
							new String[] { findUid });
					if (user != null && user.getName() != null
							&& user.getName().trim().length() > 0) {
						// 更新用户表现
						userDao.updateUser(loginUser);
					} else {
						ArrayList<UserBean> users = new ArrayList<UserBean>();
						users.add(loginUser);
						UserDataFactory.createDataControllerFactory(context)
								.insertUser(users, 6);
					}

					rObj.put("loginCode",
							"success");
					rObj.put("uname", xuname);
					rObj.put("uid", xuid);
					rObj.put("token", xtoken);
					rObj.put("session", xsession);
					result = rObj.toString();
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance().log(AccountBiz.class.getSimpleName(), e);
		}
		return result;
	}

	/**
	 * 注销当前登录的用户
	 * 
	 * @param name
	 * @return 注销结果的JSON字符串
	 */
	@Override
	public String loginOut(String name) {
		// Logs out by the current user's session id; a null current user throws inside the try
		// block, and the method then returns null.
		String result = null;
		try {
			String resultStr = userAccountDao
					.loginOut(PaymentConstants.NOW_LOGIN_USER
							.getSessionId());
			if (resultStr != null) {
				JSONObject jObj = new JSONObject(resultStr);
				String xsta = jObj.getString("xsta");
				JSONObject logoutObj = new JSONObject();
				// A failed logout carries no message, only the code.
				if (xsta.equals("0")) {
					logoutObj
							.put("loginOutCode",
									"failed");
				} else {
					logoutObj
							.put("loginOutCode",
									"success");
					logoutObj.put("uid",
							PaymentConstants.NOW_LOGIN_USER.getUid());
					logoutObj.put("uname",
							PaymentConstants.NOW_LOGIN_USER.getName());

					// The user is kept but marked "loginout". The login screen's tempList is then
					// reloaded from store 0 and filtered before updateUser runs, so the list
					// reflects the stored state from before this logout is written.
					PaymentConstants.NOW_LOGIN_USER
							.setLoginType("loginout");

					LogUtil.getInstance().log("获取登陆过的帐号信息");
					PaymentCenterLogin.tempList = DaoFactory.getDao(
							0, context).queryAllUser();
					PaymentUserInfoUtil
							.filterUserLoginTime(PaymentCenterLogin.tempList);
					UserDataFactory.createDataControllerFactory(context)
							.updateUser(PaymentConstants.NOW_LOGIN_USER,
									6);
				}
				result = logoutObj.toString();
			}
		} catch (Exception e) {
			LogUtil.getInstance().log(AccountBiz.class.getSimpleName(), e);
		}
		return result;
	};

	/**
	 * 注册新用户，注册成功返回用户信息<br>
	 * 失败返回失败
	 * 
	 * @param nname
	 *            注册帐号
	 * @param npass
	 *            注册密码
	 * @param nphone
	 *            注册手机号
	 * @return 用户信息，或者失败
	 */
	@Override
	public String regist(String nname, String npass, String nphone) {
		// Returns null on no reply or on any caught exception; otherwise a JSON string with
		// registCode.
		String result = null;
		try {
			String resultStr = userAccountDao.regist(nname, npass, nphone);
			if (resultStr != null) {
				JSONObject jObj = new JSONObject();
				JSONObject obj = new JSONObject(resultStr);
				String xsta = obj.getString("xsta");
				// Failure carries the server message; success builds a "normal" user from xinfo
				// with the password the caller passed in.
				if (xsta.equals("0")) {
					String message = obj.getString("message");
					jObj.put("registCode",
							"failed");
					jObj.put("message", message);
					result = jObj.toString();
				} else {
					String xinfo = obj.getString("xinfo");
					JSONObject jinfo = new JSONObject(xinfo);
					String xuid = jinfo.getString("xuid");
					String xuname = jinfo.getString("xname");
					String xsession = jinfo
							.getString("xsession");
					String xavatar = jinfo
							.getString("xavatar");
					String xtoken = jinfo.getString("xtoken");

					UserBean loginUser = new UserBean();
					loginUser.setUid(xuid);
					loginUser.setAvator(xavatar);
					loginUser.setName(xuname);
					loginUser.setPassword(npass);
					loginUser.setSessionId(xsession);
					loginUser.setLoginType("loginin");
					loginUser.setUserType("normal");
					loginUser.setLoginTime(TimeUtil.getCurrentTime());
					LogUtil.getInstance().log("uid到底是" + xuid);
					PaymentConstants.NOW_LOGIN_USER = loginUser;

					// 插入登录用户信息
					ArrayList<UserBean> users = new ArrayList<UserBean>();
					users.add(loginUser);
					// A new registration is inserted with 6 directly, without the existence check
					// that login and autoRegist use.
					UserDataFactory.createDataControllerFactory(context)
							.insertUser(users, 6);

					PaymentConstants.NOW_LOGIN_USER = loginUser;

					jObj.put("registCode",
							"success");
					jObj.put("uname", xuname);
					jObj.put("uid", xuid);
					jObj.put("token", xtoken);
					jObj.put("session", xsession);

					result = jObj.toString();
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance().log(AccountBiz.class.getSimpleName(), e);
		}
		return result;
	}
	
}
