/*
 * Manages locally stored users across two stores, obtained from DaoFactory with 0 and 1, and
 * fetches a token from the server. whichToUse selects the store: 4 uses store 0, 5 uses store 1,
 * and 6 writes both and succeeds only if both succeed; any other value does nothing and returns
 * false. getInstance must be called first, since it sets the static context that every method
 * uses. getUser runs UserFetchTask on a new thread with this instance and the callback.
 */
package com.pelvodex.paymentcenter.business.account;

import android.content.Context;

import com.pelvodex.paymentcenter.business.dao.IUserDataDao;
import com.pelvodex.paymentcenter.dao.dao.IFindDataCallback;
import com.pelvodex.paymentcenter.dao.dao.IUserDao;
import com.pelvodex.paymentcenter.dao.factory.DaoFactory;
import com.pelvodex.paymentcenter.dao.util.AccountEncryUtil;
import com.pelvodex.paymentcenter.model.UserBean;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterLogin;
import com.pelvodex.paymentcenter.util.ChannelUtil;
import com.pelvodex.paymentcenter.util.HttpRequest;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要是和用户信息相关的各种操作<br>
 * 设计模式：单例模式
 */
public class UserDataBiz implements IUserDataDao {

	/** 上下文对象 */
	static Context context = null;

	/** 该静态类 */
	private static UserDataBiz instance = null;

	private UserDataBiz() {

	}

	/**
	 * 获取UserDataBiz对象
	 * 
	 * @param context
	 *            上下文对象
	 * @return UserDataBiz对象
	 */
	public static UserDataBiz getInstance(Context context) {
		// The context is overwritten on every call, even when the instance already exists.
		UserDataBiz.context = context;
		if (instance == null) {
			instance = new UserDataBiz();
		}
		return instance;
	}

	/**
	 * 请求服务器获取token
	 * 
	 * @return 服务器返回的数据
	 */
	private String requestServer(String url, String uid, String name,
			String sessionId) {
		// The keys and values are parallel arrays: the action gettoken, the user's uid, name and
		// session, and the channel id.
		String[] paramKeys = { "a", "xuid", "xuname", "xsession", "channelId" };
		String[] paramValues = { "gettoken", uid, name, sessionId,
				ChannelUtil.getInstance().getChannelId(context) };
		return HttpRequest.getInstance().request(context, url,
				paramKeys, paramValues, 0);
	}

	/**
	 * 请求TOKEN的方法，并且在请求完成之后保存相关的内容在本地<br>
	 * 
	 * @param callback
	 *            IFindDataCallback的实例
	 * @param lastUser
	 *            需要请求token的用户
	 */
	void fetchToken(IFindDataCallback callback, UserBean lastUser)
			throws JSONException {
		LogUtil.getInstance().log("请求token");
		String token = null;
		// loginType "loginin" is written to the preferences named after the user before the
		// request, whatever its outcome.
		PreferenceHelper helper = new PreferenceHelper(context,
				lastUser.getName());
		helper.put("loginType", "loginin");

		String url = "http://pay.example/user/index.php";
		token = requestServer(url, lastUser.getUid(), lastUser.getName(),
				lastUser.getSessionId());
		LogUtil.getInstance().log("请求服务器 : ");

		// On xsta "1" the token becomes xinfo's xtoken. Any other xsta leaves the raw reply text
		// in token, and an empty or missing reply becomes "". The callback runs on whichever
		// thread called this method.
		if (token != null && token.length() > 0) {
			JSONObject tokenObj = new JSONObject(token);
			String xsta = tokenObj.getString("xsta");
			if (xsta.equals("1")) {
				String xinfo = tokenObj.getString("xinfo");
				JSONObject xinfoObj = new JSONObject(xinfo);
				token = xinfoObj.getString("xtoken");
			}
		} else {
			// 请求失败 或者请求不到服务器
			token = "";
		}
		LogUtil.getInstance().log("回调钱");
		callback.onFindDataFinish(lastUser.getName(), lastUser.getUid(), token);
		LogUtil.getInstance().log("回调后");
	}

	/**
	 * 增加本地还不存在的用户
	 * 
	 * @param users
	 *            需要加入的用户集合
	 * @return 插入的数据是否成功
	 */
	private boolean insertNewUsers(List<UserBean> users, int whichToUse) {
		// Keeps only users with no named row in store 0 and passes them to insertUser, even when
		// that list is empty.
		List<UserBean> toInsert = new ArrayList<UserBean>();
		for (int i = 0; i < users.size(); i++) {
			// 根据uid查看当前系统里面是否有相同的数据
			String findUid = AccountEncryUtil.getInstance().encrypt(
					users.get(i).getUid());
			UserBean user = DaoFactory.getDao(0, context)
					.queryUser("uid=?", new String[] { findUid });
			if (user == null || user.getName() == null
					|| user.getName().trim().length() <= 0) {
				toInsert.add(users.get(i));
			}
		}

		return insertUser(toInsert, whichToUse);
	}

	/**
	 * 删除用户表中的某个帐号
	 * 
	 * @param user
	 *            需要删除的帐号
	 * @return 删除是否成功
	 */
	@Override
	public boolean deleteUser(UserBean user, int whichToUse) {
		boolean flag = false;

		IUserDao userSp = DaoFactory.getDao(0, context);
		IUserDao userLite = DaoFactory.getDao(1, context);

		// A null user means delete all. With 6, success also clears the current user and the login
		// screen's tempList.
		if (user == null) {
			switch (whichToUse) {
			case 4:
				flag = userSp.deleteAllUser();
				break;
			case 5:
				flag = userLite.deleteAllUser();
				break;
			case 6:
				// Both deletes run even if the first one fails.
				boolean spDelete = userSp.deleteAllUser();
				boolean liteDelete = userLite.deleteAllUser();
				if (spDelete && liteDelete) {
					// 注销的时候还是需要将当前的用户清空的。
					PaymentConstants.NOW_LOGIN_USER = null;
					PaymentCenterLogin.tempList = new ArrayList();
					flag = true;
				}
				break;
			}
		} else {
			switch (whichToUse) {
			case 4:
				flag = userSp.deleteUser(user);
				break;
			case 5:
				flag = userLite.deleteUser(user);
				break;
			case 6:
				boolean spDeleted = userSp.deleteUser(user);
				boolean liteDeleted = userLite.deleteUser(user);
				if (spDeleted && liteDeleted) {
					flag = true;
				}
				break;

			}
		}
		return flag;
	}

	/**
	 * 在子线程中获取默认用户并回调
	 * 
	 * @param callback
	 *            IFindDataCallback的实例
	 */
	@Override
	public void getUser(IFindDataCallback callback) {
		// Returns at once; the result arrives through the callback from the new thread.
		UserFetchTask task = new UserFetchTask(this, callback);
		new Thread(task).start();

	}

	/**
	 * 插入用户数据到数据库中
	 * 
	 * @param users
	 *            需要插入的用户数据
	 */
	@Override
	public boolean insertUser(List<UserBean> users, int whichToUse) {
		IUserDao userSp = DaoFactory.getDao(0, context);
		IUserDao userLite = DaoFactory.getDao(1, context);

		boolean flag = false;
		switch (whichToUse) {
		case 4:
			flag = userSp.addUser(users);
			break;
		case 5:
			flag = userLite.addUser(users);
			break;
		case 6:
			// Both stores are written even if the first write fails, so a false result can leave
			// the stores different.
			boolean spInsert = userSp.addUser(users);
			boolean liteInsert = userLite.addUser(users);
			if (spInsert && liteInsert) {
				flag = true;
			} else {
				flag = false;
			}
			break;
		}
		return flag;
	}

	/**
	 * 判断用户是否使用了用户中心中的插件
	 * 
	 * @return 是否使用了用户中心中的插件
	 */
	@Override
	public boolean isUseUserCenter() {
		boolean flag = false;
		IUserDao userDao = DaoFactory.getDao(0, context);
		List<UserBean> users = userDao.queryAllUser();
		// True only when the first user in store 0 has a non-empty name.
		if (users != null && !users.isEmpty() && users.get(0) != null
				&& users.get(0).getName() != null
				&& !users.get(0).getName().equals("")) {
			LogUtil.getInstance().log("开发者用了用户中心");
			flag = true;
		}

		return flag;
	}

	/**
	 * 更新用户表の帐号
	 * 
	 * @param user
	 *            更新的帐号
	 * @return 更新是否成功
	 */
	@Override
	public boolean updateUser(UserBean user, int whichToUse) {
		boolean flag = false;

		IUserDao userSp = DaoFactory.getDao(0, context);
		IUserDao userLite = DaoFactory.getDao(1, context);

		switch (whichToUse) {
		case 4:
			flag = userSp.updateUser(user);
			break;
		case 5:
			flag = userLite.updateUser(user);
			break;
		case 6:
			// Both updates are attempted; the result is true only if both succeed.
			boolean spUpdate = userSp.updateUser(user);
			boolean liteUpdate = userLite.updateUser(user);
			if (spUpdate && liteUpdate) {
				flag = true;
			} else {
				flag = false;
			}
			break;
		}

		return flag;
	}

}
