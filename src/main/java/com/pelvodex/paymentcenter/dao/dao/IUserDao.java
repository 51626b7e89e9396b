/*
 * Contract for the local account stores that DaoFactory hands out. Lists are raw and hold
 * UserBean, and the boolean methods report success. The condition overloads take a where clause
 * with ? placeholders plus matching arguments, which SqliteUserDao passes straight to its query.
 */
package com.pelvodex.paymentcenter.dao.dao;

import com.pelvodex.paymentcenter.model.UserBean;

import java.util.List;

/**
 * 本地帐号存储接口（sdcard或数据库），列表中的元素为UserBean
 */
public interface IUserDao {

	boolean addUser(List userList);

	boolean deleteAllUser();

	boolean deleteUser(UserBean userBean);

	List queryAllUser();

	UserBean queryUser(String conditionStr, String[] selectionArgs);

	List queryUserListByCondition(String conditionStr, String[] selectionArgs);

	List queryUserListByCondition(String conditionStr, String[] selectionArgs,
			String groupBy, String orderBy, String having);

	boolean updateUser(UserBean user);
}
