/*
 * Hosts the payment screen. onCreate copies the order from the launching Intent into static
 * fields, builds one tab and pay view per channel code in the payType extra, and registers
 * PayResultReceiver for result broadcasts until onDestroy. The receiver, the tab listener and the
 * many click listeners call back into the package-private methods here to open the success,
 * cancel-confirm, contact-type and cancel-reason dialogs. Leaving goes through exitPay, which
 * hands the order extras and the failed code both to the calling activity and to
 * PaymentCenterInstance.listeners. Order data and pay flags are static, so they are shared by all
 * instances and keep their values until the next onCreate overwrites them.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.ui.pay.view.AlipayLayout;
import com.pelvodex.paymentcenter.ui.pay.view.PrepaidCardLayout;
import com.pelvodex.paymentcenter.ui.pay.view.UnionPayLayout;
import com.pelvodex.paymentcenter.ui.util.DenominationAdapter;
import com.pelvodex.paymentcenter.ui.util.DialogHelper;
import com.pelvodex.paymentcenter.ui.util.view.MyDialogContentView;
import com.pelvodex.paymentcenter.ui.util.view.TabLayout;
import com.pelvodex.paymentcenter.util.HttpRequest;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceUtil;
import com.pelvodex.paymentcenter.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 支付主界面：每种支付方式一个选项卡（0：支付宝 | 4：充值卡 | 5：银联），
 * 支付成功时返回结果1，放弃支付时返回结果0
 */
public class MMYPayMain extends Activity {

	/** 订单号 */
	public static String orderId = "";

	/** 商品名称 */
	public static String productName = "";

	/** 商品价格 */
	public static String productPrice = "";

	/** 商品描述 */
	public static String productDesc = "";

	/** 调用方的订单数据 */
	public static String payParam = "";

	/** 是否已支付成功 */
	public static boolean paySucceeded = false;

	/** 是否正在支付 */
	public static boolean isPaying = false;

	/** 支付宝界面是否已显示 */
	public static boolean alipayShown = false;

	/** 充值卡、银联界面的标记 */
	public static boolean layoutFlag = false;

	/** 放弃支付的原因：-1：未选择 | 0：看看 | 1：重选道具 | 2：没有想要的支付方式 | 3：自行填写 */
	public static int leaveState = -1;

	/** 联系方式类型，contactNames中的序号 */
	public static int contactType = 0;

	/** 上下文环境 */
	Context context = null;

	/**
	 * Looks up layouts, ids, strings and colors by name at runtime; it is set in onCreate before
	 * any view lookup uses it.
	 */
	ResourceUtil resourceUtil = null;

	/** 按返回键时的退出确认对话框 */
	Dialog exitConfirmDialog = null;

	/** 在支付宝中取消支付后的确认对话框 */
	Dialog cancelConfirmDialog = null;

	/** 支付成功对话框 */
	Dialog paySuccessDialog = null;

	/** 联系方式类型选择对话框 */
	Dialog contactDialog = null;

	/** 退出时是否可以询问放弃原因 */
	boolean canShowCancelReason = true;

	/** 放弃支付的原因 */
	String leaveReason = "";

	/** 联系方式 */
	String contact = "";

	/**
	 * customRadio and otherReasonRadio are assigned the same view in showCancelPayCustomDialog, so
	 * there are only four distinct reason buttons.
	 */
	RadioButton browseRadio, rechooseRadio, noPayRadio, customRadio, otherReasonRadio;

	/**
	 * As with the radios, customText and otherReasonText end up as the same view.
	 */
	TextView browseText, rechooseText, noPayText, customText, otherReasonText;

	/** 各原因所在的整行 */
	View browseButton, rechooseButton, noPayButton, customButton;

	/** 自行填写原因的输入框 */
	EditText customInput, reasonEdit;

	/**
	 * Paired by index with reasonTexts; resetReasons walks both with one index, so they must keep
	 * the same length and order. Each reason dialog replaces it with a fixed-size list.
	 */
	List<RadioButton> reasonRadioButtons = new ArrayList<RadioButton>();

	List<TextView> reasonTexts = new ArrayList<TextView>();

	/**
	 * Where the user types the contact value for the chosen contact type.
	 */
	EditText contactEdit = null;

	/**
	 * Shows the name of the current contactType; ContactTypeHandler rewrites it after a pick.
	 */
	TextView contactText = null;

	/** 选择联系方式类型的按钮 */
	Button contactTypeButton = null;

	/**
	 * Fixed-size list that contactType indexes into, so the valid types are 0 to 2.
	 */
	List<String> contactNames = Arrays.asList("QQ", "手机", "邮箱");

	/**
	 * Receives message 104 from the contact-type list; created in onCreate, before
	 * showContactTypeDialog can pass it to the adapter.
	 */
	ContactTypeHandler handler = null;

	/**
	 * Tab index i always matches payViews index i, because both are appended together.
	 */
	private TabLayout tabLayout = null;

	/** 各选项卡的支付界面 */
	private final List<View> payViews = new ArrayList<View>();

	/**
	 * Kept so onDestroy unregisters the same instance onCreate registered.
	 */
	private PayResultReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise the platform throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		resourceUtil = ResourceUtil.getInstance();
		handler = new ContactTypeHandler(this, this);

		Intent intent = getIntent();
		// valueOf turns a missing extra into an empty string, so the text views, the messages and
		// resultIntent never see null; payParam is not wrapped and can stay null.
		orderId = valueOf(intent.getStringExtra("orderId"));
		productName = valueOf(intent.getStringExtra("productName"));
		productPrice = valueOf(intent.getStringExtra("productPrice"));
		productDesc = valueOf(intent.getStringExtra("productDesc"));
		payParam = intent.getStringExtra("skin");
		// The static value would otherwise carry over from an earlier pay screen.
		leaveState = -1;

		setContentView(resourceUtil.getId(this, "layout", "paycenter_activity_pay_main"));
		((TextView) findViewById(resourceUtil.getId(this, "id", "tv_pay_product_name")))
				.setText(productName);
		((TextView) findViewById(resourceUtil.getId(this, "id", "tv_pay_product_price")))
				.setText(productPrice + "元");
		tabLayout = findViewById(resourceUtil.getId(this, "id", "tl_pay_tabs"));
		FrameLayout content = findViewById(resourceUtil.getId(this, "id",
				"fl_pay_content"));

		// Missing payType becomes an empty string, which splits into one empty code that matches
		// no channel, so the screen then has no tabs.
		String payType = valueOf(intent.getStringExtra("payType"));
		// Codes are trimmed, so "0, 5" gives an Alipay tab followed by a UnionPay tab; unknown
		// codes are skipped and do not take a tab index.
		for (String channel : payType.split(",")) {
			View payView = null;
			String title = null;
			if (channel.trim().equals("0")) {
				payView = new AlipayLayout(this);
				title = "支付宝";
			} else if (channel.trim().equals("4")) {
				payView = new PrepaidCardLayout(this);
				title = "充值卡";
			} else if (channel.trim().equals("5")) {
				payView = new UnionPayLayout(this);
				title = "银联";
			}
			// Only recognised channels reach here, which keeps tab titles, payViews and the
			// content children in step.
			if (payView != null) {
				tabLayout.addTab(title);
				payViews.add(payView);
				content.addView(payView);
			}
		}
		tabLayout.setOnTabClickListener(new TabClickListener(this));
		// With no tabs both loops in selectTab are empty, so this does not fail.
		selectTab(0);

		receiver = new PayResultReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelvodex.payment.pay.alipay");
		filter.addAction("com.pelvodex.payment.pay.prepaid");
		// On Android 13 and later the export flag can be passed; RECEIVER_NOT_EXPORTED keeps apps
		// other than this one from delivering these two actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Must pair with the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Maps null to an empty string and passes every other value through unchanged.
	 */
	private static String valueOf(String s) {
		return s == null ? "" : s;
	}

	/** 显示第index个选项卡的支付界面 */
	final void selectTab(int index) {
		tabLayout.setCurrentTab(index);
		for (int i = 0; i < payViews.size(); i++) {
			payViews.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyDialogContentView view = messageView("提示", "确定要放弃本次支付吗？");
			view.setButton_1(resourceUtil.getId(this, "string", "pay_confirm"),
					new CancelPayConfirmListener(this));
			exitConfirmDialog = DialogHelper.createDialog(this, view);
			exitConfirmDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 在支付宝中取消支付后，确认是否放弃本次支付 */
	final void showCancelConfirmDialog() {
		MyDialogContentView view = messageView("提示", "您已取消支付，是否放弃本次支付？");
		view.setButton_1(resourceUtil.getId(this, "string", "pay_confirm"),
				new ConfirmCancelClickListener(this));
		// The second button keeps the user on the screen; its handling lives in
		// DismissDialogClickListener.
		view.setButton_2("继续支付", new DismissDialogClickListener(this));
		cancelConfirmDialog = DialogHelper.createDialog(this, view);
		cancelConfirmDialog.show();
	}

	/** 支付成功：确定后返回结果1 */
	final void showPaySuccessDialog() {
		MyDialogContentView view = messageView("支付成功", "订单号：" + orderId + "\n支付金额："
				+ productPrice + "元");
		view.setButton_1(resourceUtil.getId(this, "string", "pay_confirm"),
				new PaySuccessClickListener(this, resultIntent()));
		paySuccessDialog = DialogHelper.createDialog(this, view);
		// Outside taps cannot close the dialog and key events go to BlockPayKeyListener, leaving
		// the confirm button as the intended way out.
		paySuccessDialog.setCanceledOnTouchOutside(false);
		paySuccessDialog.setOnKeyListener(new BlockPayKeyListener(this));
		paySuccessDialog.show();
	}

	/** 带标题和一段文字的对话框内容 */
	private MyDialogContentView messageView(String title, String message) {
		MyDialogContentView view = new MyDialogContentView(this);
		view.setTitle(title);
		TextView text = new TextView(this);
		// Padding values are in pixels, not dp, so the margin looks smaller on dense screens.
		text.setPadding(30, 30, 30, 30);
		text.setText(message);
		view.addView(text);
		return view;
	}

	/** 返回给调用方的订单信息 */
	private Intent resultIntent() {
		// Carries the same four extras the launching Intent supplied, with empty strings in place
		// of any that were missing.
		Intent intent = new Intent();
		intent.putExtra("orderId", orderId);
		intent.putExtra("productName", productName);
		intent.putExtra("productPrice", productPrice);
		intent.putExtra("productDesc", productDesc);
		return intent;
	}

	/** 放弃支付：返回结果0 */
	final void exitPay() {
		Intent intent = resultIntent();
		// setResult must come before finish for the caller of startActivityForResult to receive
		// it; the same Intent also goes to the global listener.
		setResult(MMYInstance.PAY_RESULT_FAILED, intent);
		PaymentCenterInstance.listeners.onPayResult(PaymentConstants.MMY_PAY_TYPE,
				MMYInstance.PAY_RESULT_FAILED, intent);
		LogUtil.getInstance().log("pay_cancel");
		finish();
	}

	/** 向服务器报告支付成功 */
	final void reportPayResult(int retry) {
		// Names pair with values by index: a=stapayresult, xorderid=orderId, xpaytype=pay type,
		// xresult=success code.
		String[] params = new String[] { "a", "xorderid", "xpaytype", "xresult" };
		String[] values = new String[] { "stapayresult", orderId,
				PaymentConstants.MMY_PAY_TYPE, String.valueOf(MMYInstance.PAY_RESULT_SUCCESS) };
		// The reply is only logged; nothing here checks it or changes state on failure. retry is
		// passed straight to HttpRequest.
		String result = HttpRequest.getInstance().request(context,
				"http://pay.payment-center.example/user/", params, values, retry);
		LogUtil.getInstance().log("reportPayResult result : " + result);
	}

	/** 提交放弃支付的原因 */
	final void submitCancelPay() {
		// Runs SubmitCancelPayTask on TaskExecutor, so this returns before the submission
		// finishes.
		TaskExecutor.getInstance().execute(new SubmitCancelPayTask(this));
	}

	/** 取消所有原因的选中状态 */
	final void resetReasons(Context ctx) {
		// Both lists are walked with one index, so every reason is unchecked and its label turned
		// gray.
		int gray = ctx.getResources().getColor(
				resourceUtil.getId(ctx, "color", "paycenter_dark_gray_text"));
		for (int i = 0; i < reasonRadioButtons.size(); i++) {
			reasonRadioButtons.get(i).setChecked(false);
			reasonTexts.get(i).setTextColor(gray);
		}
	}

	/** 选择联系方式类型 */
	final void showContactTypeDialog() {
		MyDialogContentView view = new MyDialogContentView(context);
		view.setTitle("请选择联系方式");
		ListView list = new ListView(context);
		// Code 104 must match the case in ContactTypeHandler; clicking row i sends arg1 = i, so
		// the second row selects contactNames.get(1).
		list.setAdapter(new DenominationAdapter(context, 104, contactNames, handler));
		view.addView(list);
		contactDialog = DialogHelper.createDialog(context, view);
		contactDialog.show();
	}

	/** 放弃支付原因对话框 */
	final void showCancelPayCustomDialog(Context ctx) {
		// Clears the earlier answer so a reopened dialog starts with no reason and the first
		// contact type.
		leaveState = -1;
		leaveReason = "";
		contactType = 0;
		View content = LayoutInflater.from(ctx).inflate(
				resourceUtil.getId(ctx, "layout", "paycenter_layout_cancel_reason"), null);
		browseButton = content.findViewById(resourceUtil.getId(ctx, "id", "ll_reason_browse"));
		browseRadio = content.findViewById(resourceUtil.getId(ctx, "id",
				"rb_reason_browse"));
		browseText = content.findViewById(resourceUtil.getId(ctx, "id",
				"tv_reason_browse"));
		rechooseButton = content.findViewById(resourceUtil.getId(ctx, "id",
				"ll_reason_rechoose"));
		rechooseRadio = content.findViewById(resourceUtil.getId(ctx, "id",
				"rb_reason_rechoose"));
		rechooseText = content.findViewById(resourceUtil.getId(ctx, "id",
				"tv_reason_rechoose"));
		noPayButton = content.findViewById(resourceUtil.getId(ctx, "id", "ll_reason_nopay"));
		noPayRadio = content.findViewById(resourceUtil.getId(ctx, "id",
				"rb_reason_nopay"));
		noPayText = content.findViewById(resourceUtil.getId(ctx, "id",
				"tv_reason_nopay"));
		customButton = content.findViewById(resourceUtil.getId(ctx, "id", "ll_reason_other"));
		// Chained assignment stores the same "other" view under both names; the same happens for
		// its text and input below.
		customRadio = otherReasonRadio = content.findViewById(resourceUtil.getId(
				ctx, "id", "rb_reason_other"));
		customText = otherReasonText = content.findViewById(resourceUtil.getId(ctx,
				"id", "tv_reason_other"));
		customInput = reasonEdit = content.findViewById(resourceUtil.getId(ctx,
				"id", "et_reason_other"));
		contactText = content.findViewById(resourceUtil.getId(ctx, "id",
				"tv_contact_type"));
		contactTypeButton = content.findViewById(resourceUtil.getId(ctx, "id",
				"btn_contact_type"));
		contactEdit = content.findViewById(resourceUtil.getId(ctx, "id",
				"et_contact"));
		// This order, browse, rechoose, no pay, other, sets the reason index shared with
		// reasonTexts and resetReasons.
		reasonRadioButtons = Arrays.asList(browseRadio, rechooseRadio, noPayRadio,
				otherReasonRadio);
		reasonTexts = Arrays.asList(browseText, rechooseText, noPayText, otherReasonText);
		// contactType was just reset to 0, so this always shows the first name.
		contactText.setText(contactNames.get(contactType));

		// One listener serves every radio, row, the input and the contact-type button;
		// CancelReasonClickListener tells them apart.
		CancelReasonClickListener listener = new CancelReasonClickListener(this);
		View[] clickables = { browseRadio, rechooseRadio, noPayRadio, customRadio,
				browseButton, rechooseButton, noPayButton, customButton, customInput,
				contactTypeButton };
		for (View v : clickables) {
			v.setOnClickListener(listener);
		}
		reasonEdit.setOnFocusChangeListener(new ReasonFocusListener(this));

		MyDialogContentView view = new MyDialogContentView(ctx);
		view.setTitle("请告诉我们您放弃支付的原因");
		view.addView(content);
		view.setButton_1(resourceUtil.getId(ctx, "string", "pay_reason_submit"),
				new CancelReasonSubmitListener(this));
		Dialog dialog = DialogHelper.createDialog(ctx, view);
		// Cancelling the dialog with the back key or an outside tap goes to CancelDialogListener
		// rather than to the submit button.
		dialog.setOnCancelListener(new CancelDialogListener(this));
		dialog.show();
	}
}
