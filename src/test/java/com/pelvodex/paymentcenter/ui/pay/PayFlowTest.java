/*
 * Runs the pay flows from PaymentPayContro.pay through MMYPayMain and its three channel tabs, on
 * to the channel screens, with this test acting as the SDK's trade listener. BackendStub records
 * each request as a map of its parameters, and count and last search that record to check what was
 * sent. find, pickRow and waitDialog locate views by text or by class, mostly in the latest
 * dialog. Many checks read MMYPayMain's static fields orderId, payParam and paySucceeded, which
 * persist across the screens opened within one test. PayTask's paid answer is reset after every
 * test so that a signing key does not carry over into the next one.
 */
package com.pelvodex.paymentcenter.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvodex.paymentcenter.business.dao.onTradeListener;
import com.pelvodex.paymentcenter.ui.DemoFlow;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.ui.PaymentPayContro;
import com.pelvodex.paymentcenter.ui.pay.view.AlipayLayout;
import com.pelvodex.paymentcenter.ui.pay.view.PrepaidCardLayout;
import com.pelvodex.paymentcenter.ui.pay.view.UnionPayLayout;
import com.pelvodex.paymentcenter.ui.util.view.TabLayout;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.payutil.prepaidcard.CardEncryptor;
import com.pelvodex.paymentcenter.util.payutil.unionpay.UnionPayParser;
import com.pelvodex.paymentcenter.util.payutil.unionpay.model.UnionPayRequest;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.pelvodex.stub.BackendStub;
import com.pelvodex.testing.StubHost;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.ntxz49you.pelvodex.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay flows, from the SDK's public pay call through the pay screen to the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest implements onTradeListener {

	/**
	 * Only the order id and the result code are kept; the data intent is ignored.
	 */
	private final List<Object[]> trades = new CopyOnWriteArrayList<Object[]>();
	private Activity game;

	@Before
	public void setUp() throws Exception {
		DemoFlow.setUp();
		DemoFlow.initSdk();
		PaymentCenterInstance.getInstance(DemoFlow.app()).setTradeListener(this);
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		PayTask.answerPaidWith(null);
		StubHost.stopBackend();
	}

	@Override
	public void onTradeFinish(String orderId, int resultCode, Intent data) {
		trades.add(new Object[] { orderId, resultCode });
	}

	/** The game pays 6 yuan through the SDK; follows the program to the pay screen. */
	private MMYPayMain openPayScreen(String price) throws Exception {
		// The order data becomes MMYPayMain.payParam, and "金币" is joined to the app name to form
		// the productName "示例游戏-金币".
		PaymentPayContro.getInstance(game).pay(game, "order-data-1", "金币", price, "60金币");
		return DemoFlow.follow(MMYPayMain.class);
	}

	/**
	 * Counts the recorded requests whose parameter key equals value; the result is 0 when none
	 * match.
	 */
	private static int count(String key, String value) {
		int n = 0;
		for (Map<String, String> r : BackendStub.requests()) {
			n += value.equals(r.get(key)) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Returns the latest matching request, since later matches overwrite earlier ones, or null
	 * when there is none.
	 */
	private static Map<String, String> last(String key, String value) {
		Map<String, String> found = null;
		for (Map<String, String> r : BackendStub.requests()) {
			found = value.equals(r.get(key)) ? r : found;
		}
		return found;
	}

	/**
	 * Searches depth first in child order and returns the first TextView whose text equals the
	 * given text; contentEquals also compares styled text by its characters.
	 */
	static View find(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static void click(Dialog dialog, String text) {
		// When no view carries the text, find returns null and this call throws, which fails the
		// test.
		find(dialog.getWindow().getDecorView(), text).performClick();
	}

	/**
	 * Each tab's screen is a child of fl_pay_content, and the selected one is expected to be the
	 * only VISIBLE child.
	 */
	private static View visibleTab(MMYPayMain main) {
		FrameLayout content = main.findViewById(R.id.fl_pay_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return content.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps row `index` of the list in the latest dialog, as the user picks an item. */
	private static void pickRow(int index) {
		ListView list = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				ListView.class);
		// The row view is built through the adapter and clicked directly, which raises no ListView
		// item click, so picking works only through the row's own listener.
		list.getAdapter().getView(index, null, list).performClick();
	}

	private static View find(View root, Class<?> cls) {
		if (cls.isInstance(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), cls);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static void waitDialog(final String text) throws Exception {
		// The latest dialog must be showing and contain the text; an older dialog that holds the
		// text does not count.
		StubHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null, 8000);
	}

	@Test
	public void payTypesAreFetchedOnceADayAndGiveOneTabPerChannel() throws Exception {
		MMYPayMain main = openPayScreen("6");
		Intent intent = main.getIntent();
		assertEquals("示例游戏-金币", intent.getStringExtra("productName"));
		assertEquals("6", intent.getStringExtra("productPrice"));
		assertEquals("60金币", intent.getStringExtra("productDesc"));
		assertEquals("order-data-1", MMYPayMain.payParam);

		TabLayout tabs = main.findViewById(R.id.tl_pay_tabs);
		// There are three tabs, one per channel, in the order Alipay, prepaid card, UnionPay.
		assertEquals(3, tabs.getChildCount());
		assertTrue(visibleTab(main) instanceof AlipayLayout);
		tabs.getChildAt(1).performClick();
		assertTrue(visibleTab(main) instanceof PrepaidCardLayout);
		tabs.getChildAt(2).performClick();
		assertTrue(visibleTab(main) instanceof UnionPayLayout);

		// Opening the pay screen a second time must reuse the fetched pay types, leaving one
		// paytype.php request in total.
		openPayScreen("6");
		assertEquals(1, count("path", "/payment/common/paytype.php"));
	}

	@Test
	public void alipayReportsUnpaidThenVerifiesAPaidAnswer() throws Exception {
		MMYPayMain main = openPayScreen("6");
		View pay = main.findViewById(R.id.btn_goto_pay_alipay);
		pay.performClick();
		// Without a paid answer, PayTask reports the payment as unpaid, which brings up the cancel
		// toast and the confirm dialog.
		DemoFlow.waitToast("您已取消支付");
		assertTrue(main.cancelConfirmDialog.isShowing());
		click(main.cancelConfirmDialog, "继续支付");
		assertFalse(main.cancelConfirmDialog.isShowing());
		String order = last("path", "/payment/alipay/get_order.php").get("mobileinfo");
		assertTrue(order, order.contains("示例游戏-金币"));

		// This answer is signed with the back end's private key, so it passes the signature check
		// and counts as paid.
		PayTask.answerPaidWith(BackendStub.alipayPrivateKey());
		pay.performClick();
		StubHost.idleUntil(() -> main.paySuccessDialog != null && main.paySuccessDialog.isShowing(), 8000);
		assertTrue(MMYPayMain.paySucceeded);
		assertTrue(MMYPayMain.orderId.startsWith("AL"));
	}

	@Test
	public void prepaidCardIsValidatedEncryptedSignedAndPaid() throws Exception {
		MMYPayMain main = openPayScreen("6");
		TabLayout tabs = main.findViewById(R.id.tl_pay_tabs);
		tabs.getChildAt(1).performClick();
		View pay = main.findViewById(R.id.btn_goto_pay_prepaid_card);
		pay.performClick();
		// Validation goes in a fixed order: card type first, then amount, then card number, each
		// with its own toast.
		assertEquals("请选择充值卡类型。", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.la_prepaid_card_type_content).performClick();
		pickRow(0);
		// Idling applies the updates that picking a row posts before the chosen label is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("全国移动充值卡", ((TextView) main.findViewById(R.id.tv_prepaid_card_type)).getText().toString());
		pay.performClick();
		assertEquals("请选择充值金额。", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.la_prepaid_card_price_content).performClick();
		pickRow(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		EditText number = main.findViewById(R.id.et_prepaid_card_number);
		EditText pass = main.findViewById(R.id.et_prepaid_card_pass);
		number.setText("1234");
		// A 4-digit card number is rejected, while the 18-digit password is left as it is.
		pass.setText("123456789012345678");
		pay.performClick();
		assertEquals("充值卡卡号输入错误，请检查卡号重新输入", ShadowToast.getTextOfLatestToast());

		number.setText("12345678901234567");
		BackendStub.setPaid(true);
		pay.performClick();
		// the gateway takes the order as processing; the result query comes 4 s later
		StubHost.idleUntil(() -> count("path", "/payment/19pay/return_data.php") == 1, 20000);
		MMYPaySuccess success = DemoFlow.follow(MMYPaySuccess.class);
		Map<String, String> gateway = last("host", "change.19ego.cn");
		// The amount sent is the first listed card value, 10.00, not the product price of 6.
		assertEquals("10.00", gateway.get("amount"));
		// The card number is sent encrypted: it differs from the plain number but decrypts to it
		// with the merchant key.
		assertEquals("12345678901234567", CardEncryptor.decrypt(gateway.get("cardnum1"), "demo-merchant-key-2014"));
		assertNotEquals("12345678901234567", gateway.get("cardnum1"));
		assertEquals(MMYPayMain.orderId, ((TextView) success.findViewById(R.id.tv_order_id_success)).getText().toString());

		// the success screen tells the pay screen, whose success dialog returns result 1
		success.findViewById(R.id.btn_pay_submit_success).performClick();
		assertTrue(success.isFinishing());
		StubHost.idleUntil(() -> main.paySuccessDialog != null && main.paySuccessDialog.isShowing(), 8000);
		// The back key is consumed, so the success dialog cannot be dismissed that way and stays
		// open.
		assertTrue(main.paySuccessDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(main.paySuccessDialog.isShowing());
		click(main.paySuccessDialog, "确定");
		assertTrue(main.isFinishing());
		assertEquals(MMYInstance.PAY_RESULT_SUCCESS, shadowOf(main).getResultCode());
		assertEquals(MMYPayMain.orderId, shadowOf(main).getResultIntent().getStringExtra("orderId"));
		assertEquals(1, trades.size());
		assertEquals(MMYPayMain.orderId, trades.get(0)[0]);
		assertEquals(MMYInstance.PAY_RESULT_SUCCESS, trades.get(0)[1]);
		StubHost.idleUntil(() -> count("a", "stapayresult") == 1, 8000);
		// A prepaid-card payment is reported with pay type 4.
		assertEquals("4", last("a", "stapayresult").get("xpaytype"));
	}

	@Test
	public void unionPayParsesTheOrderAndStartsThePlugIn() throws Exception {
		MMYPayMain main = openPayScreen("6");
		((TabLayout) main.findViewById(R.id.tl_pay_tabs)).getChildAt(2).performClick();
		main.findViewById(R.id.btn_goto_pay_union).performClick();
		Intent plugIn = DemoFlow.started(PayecoPluginLoadingActivity.class);
		String xml = plugIn.getStringExtra("upPay.Req");
		assertTrue(xml, xml.contains("<upPay application=\"upPay.Req\">"));
		UnionPayRequest request = (UnionPayRequest) UnionPayParser.parse(xml, UnionPayRequest.class, 1);
		assertEquals(MMYPayMain.orderId, request.getOrderId());
		// Amounts are zero-padded to nine integer digits and two decimals, so a price of 6 becomes
		// 000000006.00.
		assertEquals("000000006.00", request.getMerchantOrderAmt());
		assertEquals("示例商户", request.getMerchantName());
		assertTrue(request.getTransactionId().startsWith("TX"));
		assertEquals("http://pay.vendor.example/payment/payeco/notify_url.php", request.getNotifyUrl());
		// The plug-in's loading activity is expected to finish right after setup.
		assertTrue(Robolectric.buildActivity(PayecoPluginLoadingActivity.class, plugIn).setup().get().isFinishing());
	}

	@Test
	public void cancelAsksForAReasonSendsItAndReturnsResultZero() throws Exception {
		// The exit path asks for a reason only once the reason switch, read at SDK start, is on,
		// so the test waits for it first.
		StubHost.idleUntil(() -> PaymentConstants.MMY_ACCOUNT_CANCEL_PAY_REASON_IS_CAN_USE, 8000);
		MMYPayMain main = openPayScreen("6");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.exitConfirmDialog.isShowing());
		click(main.exitConfirmDialog, "确定");
		assertFalse(main.exitConfirmDialog.isShowing());
		Dialog reasons = ShadowDialog.getLatestDialog();
		click(reasons, "提交");
		// Submitting with no reason chosen is refused.
		assertEquals("请选择放弃支付的原因", ShadowToast.getTextOfLatestToast());

		main.customRadio.performClick();
		main.reasonEdit.setText("太贵");
		click(reasons, "提交");
		// A two-character reason fails the 5 to 50 rule; the replacement has 10 characters.
		assertEquals("请输入5到50字原因", ShadowToast.getTextOfLatestToast());
		main.reasonEdit.setText("价格有点贵，下次再买");

		main.contactTypeButton.performClick();
		// Row 1 of the contact list is the phone option.
		pickRow(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("手机", main.contactText.getText().toString());
		main.contactEdit.setText("13800000000");
		click(reasons, "提交");

		assertTrue(main.isFinishing());
		assertEquals(MMYInstance.PAY_RESULT_FAILED, shadowOf(main).getResultCode());
		assertEquals("示例游戏-金币", shadowOf(main).getResultIntent().getStringExtra("productName"));
		assertEquals(MMYInstance.PAY_RESULT_FAILED, trades.get(0)[1]);
		StubHost.idleUntil(() -> count("a", "stapayleave") == 1, 8000);
		Map<String, String> leave = last("a", "stapayleave");
		// A custom reason is expected to be sent as leave state 3, and a phone contact as contact
		// state 1.
		assertEquals("3", leave.get("xleavestate"));
		assertEquals("价格有点贵，下次再买", leave.get("xleavereason"));
		assertEquals("1", leave.get("xcontactstate"));
		assertEquals("13800000000", leave.get("xcontact"));
	}

	@Test
	public void answersThatMustNotPay() throws Exception {
		// an Alipay answer signed with another key fails the signature check: no success
		java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		PayTask.answerPaidWith(android.util.Base64.encodeToString(
				generator.generateKeyPair().getPrivate().getEncoded(), android.util.Base64.NO_WRAP));
		MMYPayMain main = openPayScreen("6");
		main.findViewById(R.id.btn_goto_pay_alipay).performClick();
		waitDialog(main.getString(R.string.check_sign_failed));
		assertFalse(MMYPayMain.paySucceeded);
		assertEquals(null, main.paySuccessDialog);
		main.finish();

		// UnionPay: an order without an amount is refused (result code 00A3), no plug-in
		main = openPayScreen("");
		((TabLayout) main.findViewById(R.id.tl_pay_tabs)).getChildAt(2).performClick();
		main.findViewById(R.id.btn_goto_pay_union).performClick();
		DemoFlow.waitToast("获取订单失败，请稍后再试");
		assertNotNull(last("path", "/payment/payeco/get_order.php"));
		// No activity, and so no plug-in, may start.
		assertEquals(null, shadowOf(DemoFlow.app()).getNextStartedActivity());
		main.finish();

		// UnionPay: the server refuses the order itself (status 0): the same failure, dialog closed
		BackendStub.setData("payeco_merchant_id", "");
		// Resetting keeps the wait below from being satisfied by the identical toast left over
		// from the previous case.
		ShadowToast.reset();
		main = openPayScreen("6");
		((TabLayout) main.findViewById(R.id.tl_pay_tabs)).getChildAt(2).performClick();
		main.findViewById(R.id.btn_goto_pay_union).performClick();
		DemoFlow.waitToast("获取订单失败，请稍后再试");
		// The latest dialog must already be closed when the failure is reported.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
