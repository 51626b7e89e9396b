/*
 * Stores local accounts in one SQLite table whose columns follow the field order of
 * UserProperties.fieldsOf. Every value, including the uid key, is encrypted with AccountEncryUtil
 * on write and decrypted on read. Writes go through addUser, which inserts or replaces rows inside
 * one transaction, and updateUser reuses it. Reads go through the five-argument query, which the
 * other query methods wrap. Because the encryption always gives the same ciphertext for the same
 * text, lookups must compare against encrypted arguments, as deleteUser does for uid.
 */
package com.pelvodex.paymentcenter.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvodex.paymentcenter.dao.dao.IUserDao;
import com.pelvodex.paymentcenter.dao.util.AccountEncryUtil;
import com.pelvodex.paymentcenter.dao.util.UserProperties;
import com.pelvodex.paymentcenter.model.UserBean;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentUserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库帐号管理类，每个字段都加密保存，按uid插入或替换
 */
public class SqliteUserDao implements IUserDao {

	private static final String TABLE = "user";

	/** 列名，顺序与UserProperties.fieldsOf相同 */
	private static final String[] COLUMNS = { "uid", "name", "user_type",
			"login_time", "login_type", "phone", "session_id", "avator",
			"password" };

	/**
	 * Created lazily under the class lock in getInstance; any context passed to later calls is
	 * ignored.
	 */
	private static SqliteUserDao instance = null;

	/**
	 * Built from the application context, not the caller's, so this long-lived singleton holds no
	 * reference to an Activity.
	 */
	private final SQLiteOpenHelper helper;

	private SqliteUserDao(Context context) {
		helper = new UserDbHelper(context.getApplicationContext());
	}

	/**
	 * 获取实例
	 */
	public static synchronized SqliteUserDao getInstance(Context context) {
		if (instance == null) {
			instance = new SqliteUserDao(context);
		}
		return instance;
	}

	@Override
	public boolean addUser(List userList) {
		// Null or empty input returns false without opening the database.
		if (userList == null || userList.isEmpty()) {
			return false;
		}
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// If anything in the loop throws, setTransactionSuccessful is skipped, endTransaction
			// rolls back every row of this batch, and the method returns false.
			db.beginTransaction();
			try {
				for (Object user : userList) {
					// Null elements are skipped. A row whose encrypted uid already exists is
					// replaced rather than duplicated.
					if (user != null) {
						db.insertWithOnConflict(TABLE, null,
								toValues((UserBean) user),
								SQLiteDatabase.CONFLICT_REPLACE);
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return true;
		} catch (Exception e) {
			LogUtil.getInstance().logException("SqliteUserDao", e);
		}
		return false;
	}

	@Override
	public boolean deleteAllUser() {
		try {
			helper.getWritableDatabase().delete(TABLE, null, null);
			return true;
		} catch (Exception e) {
			LogUtil.getInstance().logException("SqliteUserDao", e);
		}
		return false;
	}

	@Override
	public boolean deleteUser(UserBean userBean) {
		try {
			// The uid is encrypted before matching because only ciphertext is stored; encrypting
			// the same uid again yields the same text. A null bean throws inside the try, so the
			// method returns false.
			helper.getWritableDatabase().delete(TABLE, "uid=?",
					new String[] { encrypt(userBean.getUid()) });
			return true;
		} catch (Exception e) {
			LogUtil.getInstance().logException("SqliteUserDao", e);
		}
		return false;
	}

	@Override
	public List queryAllUser() {
		// Any ordering or filtering by login time is left to
		// PaymentUserInfoUtil.filterUserLoginTime, which gets the fetched list.
		List<UserBean> users = queryUserListByCondition(null, null);
		PaymentUserInfoUtil.filterUserLoginTime(users);
		return users;
	}

	/**
	 * 查询指定用户信息
	 * 
	 * @param conditionStr 条件，如：uid=?
	 * @param selectionArgs 条件对应的值（加密后的值）
	 * @return 找到的用户，没有找到则为null
	 */
	@Override
	public UserBean queryUser(String conditionStr, String[] selectionArgs) {
		List<UserBean> users = queryUserListByCondition(conditionStr,
				selectionArgs);
		// A failed query (null) and a query with no match both give null.
		return users == null || users.isEmpty() ? null : users.get(0);
	}

	@Override
	public List queryUserListByCondition(String conditionStr,
			String[] selectionArgs) {
		// Passes null for grouping, ordering and having, so rows come back in the database's own
		// order.
		return queryUserListByCondition(conditionStr, selectionArgs, null,
				null, null);
	}

	/**
	 * 按条件查询用户
	 * 
	 * @param groupBy 分组
	 * @param orderBy 排序
	 * @param having 分组的筛选条件
	 */
	@Override
	public List queryUserListByCondition(String conditionStr,
			String[] selectionArgs, String groupBy, String orderBy,
			String having) {
		Cursor cursor = null;
		try {
			// SQLiteDatabase.query expects groupBy, having and orderBy in that order, which is why
			// the last two arguments are swapped relative to this method's parameters.
			cursor = helper.getReadableDatabase().query(TABLE, COLUMNS,
					conditionStr, selectionArgs, groupBy,
					having, orderBy);
			List<UserBean> users = new ArrayList<UserBean>();
			while (cursor.moveToNext()) {
				users.add(toUser(cursor));
			}
			// An empty list means nothing matched. Null, returned after logging, means the query
			// itself failed. The finally block closes the cursor on both paths.
			return users;
		} catch (Exception e) {
			LogUtil.getInstance().logException("SqliteUserDao", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public boolean updateUser(UserBean user) {
		// The update is an insert-or-replace of one row keyed by encrypted uid, so updating a user
		// that is not stored adds it.
		if (user == null) {
			return false;
		}
		List<UserBean> list = new ArrayList<UserBean>();
		list.add(user);
		return addUser(list);
	}

	private static String encrypt(String value) {
		return AccountEncryUtil.getInstance().encrypt(value);
	}

	private static ContentValues toValues(UserBean user) {
		// Relies on fieldsOf returning exactly COLUMNS.length values in the same order; adding a
		// column means changing both arrays. A null field stays null through encrypt and is stored
		// as NULL.
		String[] fields = UserProperties.fieldsOf(user);
		ContentValues values = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			values.put(COLUMNS[i], encrypt(fields[i]));
		}
		return values;
	}

	private static UserBean toUser(Cursor cursor) {
		AccountEncryUtil encryUtil = AccountEncryUtil.getInstance();
		String[] f = new String[COLUMNS.length];
		for (int i = 0; i < COLUMNS.length; i++) {
			// A NULL column comes back null and passes through decrypt unchanged. Text that fails
			// to decrypt becomes null in the bean.
			f[i] = encryUtil.decrypt(cursor.getString(i));
		}
		return UserProperties.userOf(f);
	}

	/** 建表 */
	private static class UserDbHelper extends SQLiteOpenHelper {

		UserDbHelper(Context context) {
			super(context, "paycenter_user.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The primary key on uid is what makes CONFLICT_REPLACE replace a row. The key holds
			// ciphertext, which is unique for each plaintext uid.
			db.execSQL("CREATE TABLE user (uid TEXT PRIMARY KEY, name TEXT,"
					+ " user_type TEXT, login_time TEXT, login_type TEXT,"
					+ " phone TEXT, session_id TEXT, avator TEXT, password TEXT)");
		}

		/**
		 * The database is at version 1. Raising that number runs this empty method and leaves the
		 * existing table as it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
