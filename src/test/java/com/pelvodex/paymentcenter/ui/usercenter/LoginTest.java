package com.pelvodex.paymentcenter.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.View;

import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.model.UserBean;
import com.pelvodex.paymentcenter.ui.DemoFlow;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.stub.BackendStub;
import com.pelvodex.testing.StubHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		DemoFlow.setUp();
		DemoFlow.initSdk();
	}

	@After
	public void tearDown() {
		StubHost.stopBackend();
	}

	private static PaymentCenterLogin open() {
		return Robolectric.buildActivity(PaymentCenterLogin.class).setup().get();
	}

	private static void submit(PaymentCenterLogin login, String name, String pass) throws Exception {
		login.userNameEdit.setText(name);
		login.passwordEdit.setText(pass);
		// Earlier toasts are forgotten just before the click, so the toast a caller then waits for
		// can only come from this submission.
		ShadowToast.reset();
		login.loginButton.performClick();
	}

	@Test
	public void loginFillsTheCurrentUserAndTellsTheListeners() throws Exception {
		// Registering first also leaves the account saved, which is why the newly built screen
		// already shows its name and password.
		AccountFactory.createFactory(DemoFlow.app()).regist("player01", "abc123", "");
		PaymentCenterLogin login = open();
		assertEquals("player01", login.userNameEdit.getText().toString());
		assertEquals("abc123", login.passwordEdit.getText().toString());

		login.loginButton.performClick();
		DemoFlow.waitToast("登陆成功，帐号：player01");
		assertEquals("success", DemoFlow.logins.get(0).getString("login_state"));
		assertEquals("player01", DemoFlow.logins.get(0).getString("uname"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordIsReportedToUserAndListeners() throws Exception {
		AccountFactory.createFactory(DemoFlow.app()).regist("player02", "abc123", "");
		PaymentCenterLogin login = open();
		submit(login, "player02", "abc999");
		DemoFlow.waitToast("登录失败>>密码错误");
		assertEquals("failed", DemoFlow.logins.get(0).getString("login_state"));
	}

	@Test
	public void savedAccountsDropDownFillsThePickedAccount() throws Exception {
		List<UserBean> saved = new ArrayList<UserBean>();
		for (String name : new String[] { "first001", "second02" }) {
			UserBean user = new UserBean();
			user.setName(name);
			user.setPassword(name + "pw");
			saved.add(user);
		}
		// Set before open, so the activity is created with the two accounts to offer.
		PaymentCenterLogin.tempList = saved; // as a logout leaves it
		PaymentCenterLogin login = open();
		login.userListIcon.performClick();
		assertTrue(login.userPopupWindow.isShowing());

		// Builds the row at index 1, the "second02" account, and clicks it. The looper is then
		// idled so the work the click posts fills both fields and closes the popup.
		login.accountAdapter.getView(1, null, login.userListView).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("second02", login.userNameEdit.getText().toString());
		assertEquals("second02pw", login.passwordEdit.getText().toString());
		assertFalse(login.userPopupWindow.isShowing());
	}

	@Test
	public void passwordIconShowsAndHidesThePassword() {
		PaymentCenterLogin login = open();
		login.showPasswordIcon.performClick();
		// Masking with TYPE_MASK_VARIATION compares only the variation bits, since the input type
		// also carries the text class bits.
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				login.passwordEdit.getInputType() & InputType.TYPE_MASK_VARIATION);
		login.showPasswordIcon.performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD,
				login.passwordEdit.getInputType() & InputType.TYPE_MASK_VARIATION);
	}

	@Test
	public void oneTapRegistrationLogsInAGeneratedAccount() throws Exception {
		PaymentCenterLogin login = open();
		login.autoRegisterText.performClick();
		// One-tap registration runs in the background, so the test idles for up to 8 s.
		// String.valueOf turns a missing toast into the text "null", which never matches the
		// prefix.
		StubHost.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("一键注册成功，帐号：示例"), 8000);
		assertTrue(PaymentConstants.NOW_LOGIN_USER.getName().startsWith("示例"));
		assertEquals(PaymentConstants.NOW_LOGIN_USER.getName(), DemoFlow.logins.get(0).getString("uname"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void findPasswordFollowsTheServerSwitch() throws Exception {
		BackendStub.setData("find_password", "0");
		PaymentCenterInstance.getInstance(DemoFlow.app()).getUsercenterApi();
		// With the switch at "0", the test waits until a request naming modifypass has reached the
		// stub, so the screen is opened only after the switch has been fetched.
		StubHost.idleUntil(() -> BackendStub.requests().toString().contains("modifypass"), 8000);
		assertEquals(View.GONE, open().findPasswordText.getVisibility());

		BackendStub.setData("find_password", "1");
		PaymentCenterInstance.getInstance(DemoFlow.app()).getUsercenterApi();
		// The second fetch is awaited through the flag it sets rather than the request log, which
		// already holds the earlier request.
		StubHost.idleUntil(() -> PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE, 8000);
		PaymentCenterLogin login = open();
		assertEquals(View.VISIBLE, login.findPasswordText.getVisibility());
		login.findPasswordText.performClick();
		assertEquals(View.VISIBLE, login.findPasswordWebView.getVisibility());
		assertEquals("u.account.example/m/forgetpass.php",
				shadowOf(login.findPasswordWebView).getLastLoadedUrl());
	}

	@Test
	public void loginInputRules() throws Exception {
		PaymentCenterLogin login = open();
		// Each row is name, password and the expected toast; the 17-letter name is two over the
		// 15-byte limit.
		String[][] cases = { { "", "abc123", "用户名不能为空" },
				{ "abcdefghijklmnopq", "abc123", "用户名长度应为3-15个字节" },
				{ "player03", "", "你忘了填写密码" }, { "player03", "abc12", "密码长度应为6-13位" } };
		for (String[] c : cases) {
			submit(login, c[0], c[1]);
			DemoFlow.waitToast(c[2]);
		}
		// No login request reached the stub, so every one of these rules is checked before any
		// server call.
		for (Map<String, String> request : BackendStub.requests()) {
			assertFalse("login".equals(request.get("a")));
		}
	}
}
