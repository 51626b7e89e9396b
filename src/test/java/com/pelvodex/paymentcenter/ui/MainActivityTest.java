/*
 * Drives the demo MainActivity end to end: its data sync at start-up, the logo button, the pay
 * button with the results that come back to it, and the cancel button. Every test starts from
 * DemoFlow.setUp and stops the back end afterwards. Screens the demo opens are reached through
 * DemoFlow.follow, which consumes the intent that started them.
 */
package com.pelvodex.paymentcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.ui.pay.MMYInstance;
import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenter;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterLogin;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentUserInfoUtil;
import com.pelvodex.testing.StubHost;

import org.cocos2dx.ntxz49you.pelvodex.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		DemoFlow.setUp();
	}

	@After
	public void tearDown() {
		StubHost.stopBackend();
	}

	/**
	 * setup() takes the activity through create, start and resume, so the demo's own start-up
	 * work, SDK initialisation included, has run before this returns.
	 */
	private static MainActivity startDemo() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void dataSyncWithoutStoredUserEndsOnLoginScreen() throws Exception {
		MainActivity demo = startDemo();
		DemoFlow.follow(PaymentCenterLogin.class);
		// When no user is stored, the sync's progress dialog must be closed by the time the login
		// screen has started.
		assertFalse(demo.progressDialog.isShowing());
	}

	@Test
	public void dataSyncKeepsTheStoredUser() throws Exception {
		DemoFlow.initSdk();
		// Registering and then logging out leaves exactly one logged-out account on file for the
		// restart that follows.
		AccountFactory.createFactory(DemoFlow.app()).regist("keeper01", "abc123", "");
		AccountFactory.createFactory(DemoFlow.app()).loginOut("keeper01");
		StubHost.resetSdk(); // the app restarts with one logged-out account on file

		final MainActivity demo = startDemo();
		// The wait is on the progress dialog rather than on an intent, because with a stored user
		// no screen is expected to start.
		StubHost.idleUntil(() -> !demo.progressDialog.isShowing(), 8000);
		assertNull(shadowOf(demo).getNextStartedActivity());
		assertEquals("keeper01", PaymentUserInfoUtil.getInstance(demo).getUserName());
		// The stored user comes back logged in, with "loginin" as its login type.
		assertEquals("loginin", PaymentUserInfoUtil.getInstance(demo).getUserLoginType());

		// Opening the user centre directly and tapping "change account" is expected to log out,
		// return to the login screen and show the logout toast.
		Robolectric.buildActivity(PaymentCenter.class).setup().get()
				.findViewById(R.id.btn_usercenter_changeaccount).performClick();
		DemoFlow.follow(PaymentCenterLogin.class);
		DemoFlow.waitToast("注销成功");
	}

	@Test
	public void logoOpensLoginWhenLoggedOutAndUserCentreWhenLoggedIn() throws Exception {
		MainActivity demo = startDemo();
		DemoFlow.follow(PaymentCenterLogin.class);
		// While logged out, the logo opens the login screen a second time.
		demo.ivLogo.performClick();
		DemoFlow.follow(PaymentCenterLogin.class);

		// Registering logs the new account in, so the next tap on the logo goes to the user centre
		// instead.
		AccountFactory.createFactory(demo).regist("logo0001", "abc123", "");
		demo.ivLogo.performClick();
		DemoFlow.follow(PaymentCenter.class);
	}

	@Test
	public void payButtonOpensThePayScreenAndItsResultsAreToasted() throws Exception {
		MainActivity demo = startDemo();
		DemoFlow.follow(PaymentCenterLogin.class);
		demo.etInput.setText("6");
		demo.btnPay.performClick();
		Intent request = DemoFlow.started(MMYPayMain.class);
		// The entered price reaches the pay screen unchanged as the productPrice extra.
		assertEquals("6", request.getStringExtra("productPrice"));

		Intent result = new Intent().putExtra("productName", "示例游戏-金币")
				.putExtra("productPrice", "6").putExtra("orderId", "o1");
		PaymentConstants.MMY_PAY_TYPE = "4"; // as the prepaid-card tab sets it
		// receiveResult calls the demo's onActivityResult as if the pay screen had finished with
		// this code and intent.
		shadowOf(demo).receiveResult(request, MMYInstance.PAY_RESULT_SUCCESS, result);
		DemoFlow.waitToast("示例游戏-金币 支付成功,支付金额：6");
		// a payment is followed by the account check: no phone bound yet, so the bind prompt
		assertTrue(demo.usercenterControl.dialog_remindBind.isShowing());

		shadowOf(demo).receiveResult(request, MMYInstance.PAY_RESULT_FAILED, result);
		// The failure toast carries only the product name, with no amount.
		DemoFlow.waitToast("示例游戏-金币 支付失败");

		PaymentConstants.MMY_PAY_TYPE = "2"; // a success without extras shows no price, no crash
		shadowOf(demo).receiveResult(request, MMYInstance.PAY_RESULT_SUCCESS, new Intent());
		// With no extras, the name and price parts are empty, and pay type 2 uses the message that
		// adds a 元 amount and the actually credited part.
		DemoFlow.waitToast(" 支付成功,支付金额：元，实际充值为");
	}

	@Test
	public void cancelButtonClearsEverySavedAccount() throws Exception {
		final MainActivity demo = startDemo();
		DemoFlow.follow(PaymentCenterLogin.class);
		AccountFactory.createFactory(demo).regist("gone0001", "abc123", "");
		AccountFactory.createFactory(demo).loginOut("gone0001"); // the login screen's list now offers it
		// Cancel is expected to clear all three traces of a saved account: the current user, the
		// login screen's account list and the stored user name.
		demo.btnCancel.performClick();
		StubHost.idleUntil(() -> PaymentConstants.NOW_LOGIN_USER == null && PaymentCenterLogin.tempList.isEmpty()
				&& PaymentUserInfoUtil.getInstance(demo).getUserName().equals(""), 8000);
	}
}
