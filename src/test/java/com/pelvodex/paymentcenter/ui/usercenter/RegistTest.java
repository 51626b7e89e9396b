/*
 * Tests the registration screen, reached the way a player reaches it. setUp builds the login
 * screen, clicks its register link and takes the started PaymentCenterRegist from DemoFlow.follow.
 * A successful registration opens a phone-binding dialog: skipping it completes the login, and
 * binding a number stores the phone on the current user. Input rules and the server's refusal of a
 * taken name are checked through toasts.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.pelvodex.paymentcenter.ui.DemoFlow;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.testing.StubHost;

import org.cocos2dx.ntxz49you.pelvodex.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistTest {

	private PaymentCenterRegist regist;

	@Before
	public void setUp() throws Exception {
		DemoFlow.setUp();
		DemoFlow.initSdk();
		PaymentCenterLogin login = Robolectric.buildActivity(PaymentCenterLogin.class).setup().get();
		login.registerText.performClick();
		regist = DemoFlow.follow(PaymentCenterRegist.class);
	}

	@After
	public void tearDown() {
		StubHost.stopBackend();
	}

	private void submit(String name, String pass) {
		regist.usernameInput.setText(name);
		regist.passwordInput.setText(pass);
		ShadowToast.reset();
		regist.registButton.performClick();
	}

	private Dialog bindDialog() throws Exception {
		// Registration answers asynchronously, so this waits up to 8 s. The dialog counts only
		// once it holds the bind cancel button, so another dialog cannot be taken for it.
		StubHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_bindphone_cancel) != null, 8000);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void registrationThenSkippingTheBindLogsIn() throws Exception {
		submit("newbie01", "abc123");
		Dialog bind = bindDialog();
		// While the dialog is up, no login has been reported; the record appears only after the
		// cancel button is clicked.
		assertTrue(DemoFlow.logins.isEmpty());

		bind.findViewById(R.id.btn_bindphone_cancel).performClick();
		assertEquals("newbie01", DemoFlow.logins.get(0).getString("uname"));
		assertEquals("success", DemoFlow.logins.get(0).getString("login_state"));
		assertFalse(bind.isShowing());
		assertTrue(regist.isFinishing());
	}

	@Test
	public void registrationThenBindingAPhone() throws Exception {
		submit("newbie02", "abc123");
		Dialog bind = bindDialog();
		((EditText) bind.findViewById(R.id.et_paycenter_bindphone_phone)).setText("13900000000");
		bind.findViewById(R.id.btn_bindphone_submit).performClick();
		DemoFlow.waitToast("绑定手机成功。");
		assertEquals("13900000000", PaymentConstants.NOW_LOGIN_USER.getPhone());
		assertEquals("newbie02", DemoFlow.logins.get(0).getString("uname"));
		assertFalse(bind.isShowing());
	}

	@Test
	public void registrationInputRulesAndServerRefusal() throws Exception {
		// Rows are name, password and expected toast. "ab" is under 3 bytes, a name with the
		// reserved prefix is refused, and "abcdefg" has no digit.
		String[][] cases = { { "", "abc123", "用户名不能为空" }, { "ab", "abc123", "用户名长度应为3-15个字节" },
				{ "星河玩家", "abc123", "以星河开头的用户名已被系统保留,请选用其它用户名" },
				{ "newbie03", "", "你忘了填写密码" }, { "newbie03", "abc12", "密码长度应为6-13位" },
				{ "newbie03", "abcdefg", "密码格式不对，必须包含小写字母和数字,不能包含中文" } };
		for (String[] c : cases) {
			submit(c[0], c[1]);
			DemoFlow.waitToast(c[2]);
		}
		// The first valid submit succeeds and its dialog is dismissed. The same name again passes
		// the local rules, reaches the server and is refused as taken.
		submit("newbie03", "abc123");
		bindDialog().dismiss();
		submit("newbie03", "abc123");
		DemoFlow.waitToast("注册失败>>该用户名已被注册");
	}
}
