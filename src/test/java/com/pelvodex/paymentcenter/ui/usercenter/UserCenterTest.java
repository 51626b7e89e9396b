/*
 * Covers the user centre, PaymentCenter, for an account registered or one-tap generated in the
 * test. It checks what the screen shows, how the skin colours it and the login screen, logging
 * out, and completing account details in PaymentCenterCompleteInfo. Results are read from toasts,
 * PaymentConstants.NOW_LOGIN_USER, the saved accounts, the DemoFlow records and the broadcasts the
 * app sent.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.dao.factory.DaoFactory;
import com.pelvodex.paymentcenter.model.UserBean;
import com.pelvodex.paymentcenter.ui.DemoFlow;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.testing.StubHost;

import java.util.List;

import org.cocos2dx.ntxz49you.pelvodex.R;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Before
	public void setUp() throws Exception {
		DemoFlow.setUp();
		DemoFlow.initSdk();
	}

	@After
	public void tearDown() {
		StubHost.stopBackend();
	}

	private static PaymentCenter open() {
		return Robolectric.buildActivity(PaymentCenter.class).setup().get();
	}

	@Test
	public void userCentreShowsNameUidAndAvatar() throws Exception {
		AccountFactory.createFactory(DemoFlow.app()).regist("centre01", "abc123", "");
		final PaymentCenter centre = open();
		assertEquals("centre01", ((TextView) centre.findViewById(R.id.tv_usercenter_name)).getText().toString());
		assertEquals("(UID:" + PaymentConstants.NOW_LOGIN_USER.getUid() + ")",
				((TextView) centre.findViewById(R.id.tv_usercenter_uid)).getText().toString());
		// The avatar arrives after the screen is built, so the test waits until the image view
		// holds a bitmap.
		StubHost.idleUntil(() -> centre.logoImage.getDrawable() instanceof BitmapDrawable, 8000);

		centre.backButton.performClick();
		assertTrue(centre.isFinishing());
	}

	@Test
	public void everySkinColoursTheScreens() {
		String[] skins = { "green", "blue", "red", "orange", "coffee", "black", "blue" };
		// Skin index i pairs with skins[i], and the expected colour comes from the resource named
		// after it; for i = 1 that is paycenter_skin_blue_1, and the last index is checked against
		// blue as well. Both welcome bars, in the user centre and in a newly built login screen,
		// must carry that colour. The skin name is the failure message.
		for (int i = 0; i < skins.length; i++) {
			PaymentCenterInstance.getInstance(DemoFlow.app()).setSkin(i);
			PaymentCenter centre = open();
			int expected = centre.getResources().getColor(centre.getResources()
					.getIdentifier("paycenter_skin_" + skins[i] + "_1", "color", centre.getPackageName()));
			assertEquals(skins[i], expected,
					((ColorDrawable) centre.findViewById(R.id.tv_usercenter_welcome).getBackground()).getColor());
			PaymentCenterLogin login = Robolectric.buildActivity(PaymentCenterLogin.class).setup().get();
			assertEquals(skins[i], expected,
					((ColorDrawable) login.findViewById(R.id.tv_login_welcome).getBackground()).getColor());
		}
	}

	@Test
	public void logOutLeadsToTheLoginScreen() throws Exception {
		AccountFactory.createFactory(DemoFlow.app()).regist("leaver01", "abc123", "");
		PaymentCenter centre = open();
		// Changing account logs out and opens the login screen. The logout record carries
		// loginOutCode "success", the current user is kept with login type "loginout", and its
		// name is offered again.
		centre.changeAccountButton.performClick();
		PaymentCenterLogin login = DemoFlow.follow(PaymentCenterLogin.class);
		DemoFlow.waitToast("注销成功");
		assertEquals("success", new JSONObject(DemoFlow.logouts.get(0)).getString("loginOutCode"));
		assertTrue(centre.isFinishing());
		assertEquals("loginout", PaymentConstants.NOW_LOGIN_USER.getLoginType());
		assertEquals("leaver01", login.userNameEdit.getText().toString());
	}

	@Test
	public void oneTapAccountCompletesItsInfo() throws Exception {
		AccountFactory.createFactory(DemoFlow.app()).autoRegist();
		PaymentCenter centre = open();
		centre.completeInfoButton.performClick();
		PaymentCenterCompleteInfo info = DemoFlow.follow(PaymentCenterCompleteInfo.class);
		// For a one-tap account the old-password field starts disabled and the name field enabled;
		// a normal account has its name field disabled, as checked in the next test.
		assertFalse(info.oldPasswordEdit.isEnabled());
		assertTrue(info.userNameEdit.isEnabled());

		info.userNameEdit.setText("renamed01");
		info.newPasswordEdit.setText("abc1234");
		info.phoneEdit.setText("13700000000");
		info.submitButton.performClick();
		DemoFlow.waitToast("完善资料成功");
		assertTrue(info.isFinishing());
		assertEquals("renamed01", PaymentConstants.NOW_LOGIN_USER.getName());
		assertEquals("13700000000", PaymentConstants.NOW_LOGIN_USER.getPhone());
		List<?> saved = DaoFactory.getDao(0, DemoFlow.app()).queryAllUser(); // the login list's source
		// One saved account, now renamed, means the entry was updated rather than a second one
		// added.
		assertEquals(1, saved.size());
		assertEquals("renamed01", ((UserBean) saved.get(0)).getName());
		Intent sent = null; // the broadcast with the new password stays in the app
		// The loop keeps the last intent with the update action. If none was sent, sent stays null
		// and the package check fails with a NullPointerException.
		for (Intent i : shadowOf(DemoFlow.app()).getBroadcastIntents()) {
			sent = "com.pelvodex.paycenter.updateuser".equals(i.getAction()) ? i : sent;
		}
		assertEquals(DemoFlow.app().getPackageName(), sent.getPackage());
	}

	@Test
	public void completeInfoRulesAndServerRefusal() throws Exception {
		AccountFactory.createFactory(DemoFlow.app()).regist("normal01", "abc123", "");
		PaymentCenterCompleteInfo info = Robolectric.buildActivity(PaymentCenterCompleteInfo.class).setup().get();
		assertFalse(info.userNameEdit.isEnabled());
		// Rows are old password, new password, phone and expected toast. The local checks come
		// first; the last row passes them and is refused by the server for its wrong old password.
		String[][] cases = { { "", "", "1380000", "手机号码好像不对哦，请重新输入" },
				{ "abc123", "abc", "13800000000", "新的密码长度至少六位" },
				{ "abc123", "abc123", "13800000000", "新密码和旧密码一样，请重新输入" },
				{ "abc123", "abcdefg", "13800000000", "新的密码格式不对，必须包含小写字母和数字,不能包含中文" },
				{ "", "abc1234", "", "你没有填写旧密码" }, { "abc123", "", "", "你没有填写新密码" },
				{ "abc999", "abc1234", "", "完善资料失败，旧密码错误" } };
		for (String[] c : cases) {
			info.oldPasswordEdit.setText(c[0]);
			info.newPasswordEdit.setText(c[1]);
			info.phoneEdit.setText(c[2]);
			ShadowToast.reset();
			info.submitButton.performClick();
			DemoFlow.waitToast(c[3]);
		}
		// None of the refusals closes the screen.
		assertFalse(info.isFinishing());
	}
}

