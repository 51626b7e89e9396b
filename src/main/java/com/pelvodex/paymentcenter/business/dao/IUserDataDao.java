/*
 * Local user data operations. Delete, insert and update take a storage selector from the constants
 * above, and getUser reports the default account through IFindDataCallback.
 */
package com.pelvodex.paymentcenter.business.dao;

import com.pelvodex.paymentcenter.dao.dao.IFindDataCallback;
import com.pelvodex.paymentcenter.model.UserBean;

import java.util.List;

/**
 * 本地用户数据操作接口<br>
 * whichToUse：4 = sdcard，5 = 数据库，6 = 两者都用
 */
public interface IUserDataDao {

	boolean deleteUser(UserBean user, int whichToUse);

	void getUser(IFindDataCallback callback);

	boolean insertUser(List<UserBean> users, int whichToUse);

	boolean isUseUserCenter();

	boolean updateUser(UserBean user, int whichToUse);
}
