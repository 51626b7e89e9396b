/*
 * Robolectric tests of AccountBiz against a back end that StubHost starts before each test and
 * stops after it, with the SDK state reset first. Each test calls register, login, one-tap
 * register, logout or complete-info and parses the JSON string returned. It checks the answer
 * codes and messages, and the user left in PaymentConstants.NOW_LOGIN_USER. Some tests also check
 * the requests recorded by BackendStub and the accounts held by DAOs 0 and 1. The last test points
 * HTTP at a closed port and expects null with no current user.
 */
package com.pelvodex.paymentcenter.business.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvodex.paymentcenter.dao.factory.DaoFactory;
import com.pelvodex.paymentcenter.model.UserBean;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterLogin;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.stub.BackendStub;
import com.pelvodex.testing.StubHost;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AccountBiz against the stand-in back end: answers, the current user and the stored accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountBizTest {

	private Context context;
	private AccountBiz biz;

	@Before
	public void setUp() throws Exception {
		// Reset comes first; the single-account counts asserted below rely on no account or
		// current user being left from an earlier test.
		StubHost.resetSdk();
		StubHost.startBackend();
		context = RuntimeEnvironment.getApplication();
		biz = AccountBiz.getInstance(context);
	}

	@After
	public void tearDown() {
		StubHost.stopBackend();
	}

	@Test
	public void registThenLogin_answersEachCaseAndStoresTheAccount() throws Exception {
		JSONObject reg = new JSONObject(biz.regist("alice01", "abc123", ""));
		assertEquals("success", reg.getString("registCode"));
		// A successful registration also makes the new account the current user, with type normal.
		assertEquals("normal", PaymentConstants.NOW_LOGIN_USER.getUserType());

		// Registering the same name again fails with the server's message. checkUserName returns
		// that message for a taken name and "OK" for a free one.
		JSONObject again = new JSONObject(biz.regist("alice01", "abc123", ""));
		assertEquals("failed", again.getString("registCode"));
		assertEquals("该用户名已被注册", again.getString("message"));
		assertEquals("该用户名已被注册", biz.checkUserName("alice01"));
		assertEquals("OK", biz.checkUserName("bob0001"));

		JSONObject wrong = new JSONObject(biz.login("alice01", "abc999"));
		assertEquals("failed", wrong.getString("loginCode"));
		assertEquals("密码错误", wrong.getString("message"));

		JSONObject ok = new JSONObject(biz.login("alice01", "abc123"));
		assertEquals("success", ok.getString("loginCode"));
		// Login returns the uid given at registration, a non-empty token, and a session that
		// becomes the current user's session id.
		assertEquals(reg.getString("uid"), ok.getString("uid"));
		assertTrue(ok.getString("token").length() > 0);
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		assertEquals("loginin", user.getLoginType());
		assertEquals(ok.getString("session"), user.getSessionId());

		// the device's channel from the manifest travels with the request
		List<Map<String, String>> requests = BackendStub.requests();
		assertEquals("demo", requests.get(requests.size() - 1).get("channelId"));

		// After both registration and login there is still one stored account, so a login does not
		// add a duplicate. Store 1 returns the password as registered, and store 0 holds the same
		// name.
		List stored = DaoFactory.getDao(1, context).queryAllUser();
		assertEquals(1, stored.size());
		assertEquals("abc123", ((UserBean) stored.get(0)).getPassword());
		assertEquals("alice01", ((UserBean) DaoFactory.getDao(0, context).queryAllUser().get(0)).getName());
	}

	@Test
	public void autoRegist_givesAOneTapAccountThatLogsInAsAuto() throws Exception {
		JSONObject auto = new JSONObject(biz.autoRegist());
		assertEquals("success", auto.getString("autoRegistCode"));
		String name = auto.getString("uname");
		// The generated name must start with the fixed prefix checked here.
		assertTrue(name.startsWith("示例"));
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		assertEquals("auto", user.getUserType());

		// The current user is cleared so the login must set it again. The password is taken from
		// the user object read before clearing, since the one-tap answer is not checked for one.
		PaymentConstants.NOW_LOGIN_USER = null;
		JSONObject login = new JSONObject(biz.login(name, user.getPassword()));
		assertEquals("success", login.getString("loginCode"));
		assertEquals("auto", PaymentConstants.NOW_LOGIN_USER.getUserType());
		// Logging in as the one-tap account still leaves a single stored account.
		assertEquals(1, DaoFactory.getDao(1, context).queryAllUser().size());
	}

	@Test
	public void loginOut_storesTheStateAndRefusesAnUnknownSession() throws Exception {
		biz.regist("carol01", "abc123", "");
		JSONObject out = new JSONObject(biz.loginOut("carol01"));
		assertEquals("success", out.getString("loginOutCode"));
		assertEquals("carol01", out.getString("uname"));
		assertEquals("loginout", PaymentConstants.NOW_LOGIN_USER.getLoginType());
		// Logout leaves one entry in PaymentCenterLogin.tempList, and the stored copy also reads
		// loginout.
		assertEquals(1, PaymentCenterLogin.tempList.size());
		UserBean stored = (UserBean) DaoFactory.getDao(1, context).queryAllUser().get(0);
		assertEquals("loginout", stored.getLoginType());

		// A session id the server never issued makes the next logout fail.
		PaymentConstants.NOW_LOGIN_USER.setSessionId("never-issued");
		JSONObject again = new JSONObject(biz.loginOut("carol01"));
		assertEquals("failed", again.getString("loginOutCode"));
	}

	@Test
	public void completeInfo_turnsAOneTapAccountIntoANormalOne() throws Exception {
		JSONObject auto = new JSONObject(biz.autoRegist());
		String pass = PaymentConstants.NOW_LOGIN_USER.getPassword();
		// Arguments are the new name, the current one-tap password, the new password, an empty
		// fourth value, and a phone number.
		JSONObject done = new JSONObject(biz.completeInfo("dave001", pass, "new123a", "", "13800000000"));
		assertEquals("success", done.getString("completeCode"));
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		assertEquals("dave001", user.getName());
		assertEquals("normal", user.getUserType());
		assertEquals("13800000000", user.getPhone());
		// The stored account keeps the one-tap uid, so the same account was changed rather than a
		// new one created. Login then works with the new name and password.
		assertEquals(auto.getString("uid"), ((UserBean) DaoFactory.getDao(1, context)
				.queryAllUser().get(0)).getUid());
		assertEquals("success", new JSONObject(biz.login("dave001", "new123a")).getString("loginCode"));
	}

	@Test
	public void completeInfo_withAWrongOldPasswordFailsWithTheServerMessage() throws Exception {
		biz.regist("erin001", "abc123", "");
		JSONObject failed = new JSONObject(biz.completeInfo("erin001", "bad999", "new123a", "", ""));
		assertEquals("failed", failed.getString("completeCode"));
		assertEquals("旧密码错误", failed.getString("message"));
		// A failed completion leaves the current user's password unchanged.
		assertEquals("abc123", PaymentConstants.NOW_LOGIN_USER.getPassword());
	}

	@Test
	public void login_withTheServerUnreachableGivesNull() throws Exception {
		StubHost.stopBackend();
		int port;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there.
		// Routing HTTP through that port as a proxy makes every request fail to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			assertNull(biz.login("alice01", "abc123"));
			assertNull(PaymentConstants.NOW_LOGIN_USER);
		} finally {
			// Clearing the proxy properties in finally keeps later tests from being routed to the
			// dead port.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
