/*
 * Exercises PaymentUsercenterContro's account prompts and its announcement dialog, hosted in a
 * plain Activity after the SDK has been initialised as the demo does it. The tests read the
 * dialogs from the controller's public fields, which the controller sets as a prompt opens and
 * clears or replaces later. They also expect how each dialog reacts to its buttons, its input
 * checks and the back end's answers.
 */
package com.pelvodex.paymentcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterCompleteInfo;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.stub.BackendStub;
import com.pelvodex.testing.StubHost;

import org.cocos2dx.ntxz49you.pelvodex.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentUsercenterControTest {

	private Activity game;
	private PaymentUsercenterContro contro;

	@Before
	public void setUp() throws Exception {
		DemoFlow.setUp();
		DemoFlow.initSdk();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		contro = PaymentUsercenterContro.getInstance(game);
	}

	@After
	public void tearDown() {
		StubHost.stopBackend();
	}

	@Test
	public void oneTapAccountIsAskedToCompleteItsInfo() throws Exception {
		// autoRegist creates a one-tap account, which checkUserState answers with the
		// complete-info dialog rather than the bind prompt.
		AccountFactory.createFactory(game).autoRegist();
		contro.checkUserState(game);
		assertTrue(contro.dialog_complete.isShowing());
		assertEquals(game.getString(R.string.str_paycenter_compelete_title), ((TextView) contro.dialog_complete
				.findViewById(R.id.tv_paycenter_complete_dialog_title)).getText().toString());

		contro.dialog_complete.findViewById(R.id.btn_complete_submit).performClick();
		DemoFlow.started(PaymentCenterCompleteInfo.class);
		// After submitting, the controller is expected to drop both of its dialog references.
		assertNull(contro.dialog_complete);
		assertNull(contro.dialog_remindBind);
	}

	@Test
	public void normalAccountWithoutPhoneIsAskedToBindOne() throws Exception {
		AccountFactory.createFactory(game).regist("phone001", "abc123", "");
		contro.checkUserState(game);
		// The dialog is kept in a local because the next checkUserState may put a new one in the
		// field.
		final Dialog first = contro.dialog_remindBind;
		first.findViewById(R.id.btn_bindphone_cancel).performClick();
		assertFalse(first.isShowing());

		contro.checkUserState(game);
		final Dialog prompt = contro.dialog_remindBind;
		EditText phone = prompt.findViewById(R.id.et_paycenter_bindphone_phone);
		// Seven digits fail the 11-digit rule; the error toast shows and the prompt stays open.
		phone.setText("1380000");
		prompt.findViewById(R.id.btn_bindphone_submit).performClick();
		DemoFlow.waitToast("手机号必须是11位。");
		assertTrue(prompt.isShowing());

		// Eleven digits are accepted, and the bound number is expected on NOW_LOGIN_USER.
		phone.setText("13800000000");
		prompt.findViewById(R.id.btn_bindphone_submit).performClick();
		DemoFlow.waitToast("绑定手机成功。");
		assertFalse(prompt.isShowing());
		assertEquals("13800000000", PaymentConstants.NOW_LOGIN_USER.getPhone());

		contro.checkUserState(game); // a bound phone: no prompt
		// assertSame shows that no new prompt was built once a phone is bound.
		assertSame(prompt, contro.dialog_remindBind);
	}

	@Test
	public void announcementIsShownAndItsLinkOpened() throws Exception {
		BackendStub.setData("notice_url", "pay.payment-center.example/notice.html");
		contro.getAnnouncement(game);
		StubHost.idleUntil(() -> contro.dialog_notice != null && contro.dialog_notice.isShowing(), 8000);
		TextView text = contro.dialog_notice.findViewById(R.id.tv_paycenter_dialog_content);
		assertEquals("欢迎使用支付中心示例，本周充值享受九折优惠。", text.getText().toString());

		// The link button is found by its label text, searching from the dialog's decor view.
		TextView look = findButton(contro.dialog_notice.getWindow().getDecorView(), "查看");
		look.performClick();
		Intent view = org.robolectric.Shadows.shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://pay.payment-center.example/notice.html", view.getDataString());
		assertFalse(contro.dialog_notice.isShowing());
	}

	/**
	 * Searches the views depth first, in child order, and returns the first TextView whose text
	 * equals the label (buttons are TextViews), or null when none matches.
	 */
	private static TextView findButton(android.view.View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findButton(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
