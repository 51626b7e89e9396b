/*
 * Robolectric tests of UserDataBiz. It writes accounts to the sd-card store, the SQLite store or
 * both (codes 4, 5 and 6), and they are read back through DAO 0 and DAO 1. getUser is tested with
 * and without a stored account. restart() clears the singletons and the current user by reflection
 * but leaves stored data, so the reads that follow show the data can be decoded by fresh
 * instances. Two tests also open the raw account file and database to check that names and
 * passwords are stored encrypted.
 */
package com.pelvodex.paymentcenter.business.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.pelvodex.paymentcenter.dao.dao.IFindDataCallback;
import com.pelvodex.paymentcenter.dao.dao.IUserDao;
import com.pelvodex.paymentcenter.dao.factory.DaoFactory;
import com.pelvodex.paymentcenter.dao.util.AccountEncryUtil;
import com.pelvodex.paymentcenter.dao.util.SdcardPaths;
import com.pelvodex.paymentcenter.model.UserBean;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.testing.StubHost;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** UserDataBiz over both stores (4 sd card, 5 SQLite, 6 both), reading back and getUser. */
@RunWith(RobolectricTestRunner.class)
public class UserDataBizTest {

	private Context context;
	private UserDataBiz data;

	@Before
	public void setUp() throws Exception {
		StubHost.resetSdk();
		StubHost.startBackend();
		context = RuntimeEnvironment.getApplication();
		data = UserDataBiz.getInstance(context);
	}

	@After
	public void tearDown() {
		StubHost.stopBackend();
	}

	/** As after a restart of the app: singletons and the current user gone, stored files kept. */
	private static void restart() throws Exception {
		// Each listed class must have a static field named instance. Setting it to null makes the
		// next getInstance build a new object, and a missing field makes getDeclaredField throw
		// and the test fail.
		for (String name : new String[] { "business.account.AccountBiz", "business.account.UserDataBiz",
				"dao.impl.SdcardUserDao", "dao.impl.SqliteUserDao", "dao.impl.UserAccountDao" }) {
			Field f = Class.forName("com.pelvodex.paymentcenter." + name).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		PaymentConstants.NOW_LOGIN_USER = null;
	}

	/**
	 * Builds a logged-in normal user whose password is "pw" plus the uid and whose login time
	 * orders the stores' lists. Example: user("2", "newer01", "200") has password "pw2".
	 */
	private static UserBean user(String uid, String name, String time) {
		UserBean user = new UserBean();
		user.setUid(uid);
		user.setName(name);
		user.setPassword("pw" + uid);
		user.setLoginType("loginin");
		user.setUserType("normal");
		user.setLoginTime(time);
		return user;
	}

	private IUserDao sd() {
		return DaoFactory.getDao(0, context);
	}

	private IUserDao lite() {
		return DaoFactory.getDao(1, context);
	}

	@Test
	public void insertUpdateDelete_reachTheStoresTheyName() {
		UserBean u = user("7", "frank01", "100");
		assertFalse(data.isUseUserCenter()); // an empty store is no error
		// After one insert into store 4, isUseUserCenter turns true.
		assertTrue(data.insertUser(Arrays.asList(u), 4));
		assertTrue(data.isUseUserCenter());
		assertEquals(1, sd().queryAllUser().size());
		// Code 4 writes only the sd-card store; SQLite stays empty until code 5 is used.
		assertTrue(lite().queryAllUser().isEmpty());
		assertTrue(data.insertUser(Arrays.asList(u), 5));
		assertEquals(1, lite().queryAllUser().size());

		u.setPhone("13900000000");
		// Code 6 updates both stores, as the phone read back from each shows.
		assertTrue(data.updateUser(u, 6));
		assertEquals("13900000000", ((UserBean) sd().queryAllUser().get(0)).getPhone());
		assertEquals("13900000000", ((UserBean) lite().queryAllUser().get(0)).getPhone());

		// Deleting with code 4 clears the sd-card store but leaves the SQLite copy until code 5 is
		// used.
		assertTrue(data.deleteUser(u, 4));
		assertTrue(sd().queryAllUser().isEmpty());
		assertEquals(1, lite().queryAllUser().size());
		assertTrue(data.deleteUser(u, 5));
		assertTrue(lite().queryAllUser().isEmpty());

		data.insertUser(Arrays.asList(u), 6);
		PaymentConstants.NOW_LOGIN_USER = u;
		// A null user with code 6 empties both stores and also clears the current user that was
		// set just before.
		assertTrue(data.deleteUser(null, 6));
		assertTrue(sd().queryAllUser().isEmpty());
		assertTrue(lite().queryAllUser().isEmpty());
		assertNull(PaymentConstants.NOW_LOGIN_USER);
	}

	@Test
	public void storedAccounts_areEncryptedAndReadBackByNewInstances() throws Exception {
		data.insertUser(Arrays.asList(user("1", "older01", "100"), user("2", "newer01", "200")), 6);
		restart();

		for (IUserDao store : new IUserDao[] { sd(), lite() }) {
			List users = store.queryAllUser();
			assertEquals(2, users.size());
			// Both stores list the account with login time "200" before the one with "100", so
			// index 0 is the newest.
			UserBean latest = (UserBean) users.get(0);
			assertEquals("newer01", latest.getName());
			assertEquals("2", latest.getUid());
			assertEquals("pw2", latest.getPassword());
		}
		// stores look accounts up by the encrypted uid
		AccountEncryUtil crypt = AccountEncryUtil.getInstance();
		// queryUser takes a where clause and arguments; here the uid argument is "1" encrypted.
		assertEquals("older01", lite().queryUser("uid=?", new String[] { crypt.encrypt("1") }).getName());

		// The sd-card account is a properties file named after the user with the .payaccount
		// suffix, in ACCOUNT_DIR plus the package name. Its upass value is stored encrypted and
		// decrypts to the plain password.
		Properties file = new Properties();
		try (FileInputStream in = new FileInputStream(new File(SdcardPaths.ACCOUNT_DIR
				+ context.getPackageName(), "newer01.payaccount"))) {
			file.load(in);
		}
		assertFalse(file.getProperty("upass").equals("pw2"));
		assertEquals("pw2", crypt.decrypt(file.getProperty("upass")));

		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("paycenter_user.db")
				.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT name, password FROM user", null)) {
			while (c.moveToNext()) {
				// Every test name ends in "01", so a stored name without that ending shows the
				// name column is encrypted. The password column must decrypt to the "pw" form.
				assertFalse(c.getString(0).endsWith("01"));
				assertTrue(crypt.decrypt(c.getString(1)).startsWith("pw"));
			}
		} finally {
			db.close();
		}
	}

	private String[] getUser() throws Exception {
		// The callback may run on another thread. The AtomicReference carries the result back, and
		// idleUntil waits with a limit of 10000 until it is set; if the limit passes, null is
		// returned.
		final AtomicReference<String[]> result = new AtomicReference<String[]>();
		data.getUser(new IFindDataCallback() {
			@Override
			public void onFindDataFinish(String name, String uid, String token) {
				result.set(new String[] { name, uid, token });
			}
		});
		StubHost.idleUntil(() -> result.get() != null, 10000);
		return result.get();
	}

	@Test
	public void getUser_makesTheLatestStoredAccountCurrentWithAFreshToken() throws Exception {
		JSONObject reg = new JSONObject(AccountBiz.getInstance(context).regist("gina001", "abc123", ""));
		// gina001 was stored by registration; old0001 goes only into SQLite, with login time "1".
		data.insertUser(Arrays.asList(user("99", "old0001", "1")), 5);
		restart();
		// no sd card: the SQLite store answers
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The new instance is built after the storage state changes, so it sees no sd card.
		data = UserDataBiz.getInstance(context);

		String[] found = getUser();
		assertEquals("gina001", found[0]);
		assertEquals(reg.getString("uid"), found[1]);
		// A fresh token starting with "T" comes back, and the found account becomes the current,
		// logged-in user.
		assertTrue(found[2].startsWith("T"));
		assertNotNull(PaymentConstants.NOW_LOGIN_USER);
		assertEquals("gina001", PaymentConstants.NOW_LOGIN_USER.getName());
		assertEquals("loginin", PaymentConstants.NOW_LOGIN_USER.getLoginType());
	}

	@Test
	public void getUser_withNoStoredAccountCallsBackEmpty() throws Exception {
		String[] found = getUser();
		// With no stored account, the callback still runs, with three empty strings, and no
		// current user is set.
		assertEquals(Arrays.asList("", "", ""), Arrays.asList(found));
		assertNull(PaymentConstants.NOW_LOGIN_USER);
	}
}
