/*
 * Singleton user-centre controller. getInstance stores the caller's Context and a new main-looper
 * Handler in static fields on every call, and several methods read that static Context. Background
 * checks for find-password, announcements and account deletion are wrapped in tasks and handed to
 * TaskExecutor. After payment, checkUserState picks between the complete-info dialog and the
 * bind-phone dialog, each built from layouts and ids looked up by name through ResourceUtil.
 * createNoticeDialog shows a single notice whose second button carries a url, and the go2 methods
 * start the SDK's activities.
 */
package com.pelvodex.paymentcenter.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.paymentcenter.ui.pay.MMYInstance;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenter;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterCompleteInfo;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterLogin;
import com.pelvodex.paymentcenter.ui.util.DialogHelper;
import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;
import com.pelvodex.paymentcenter.ui.util.view.MyDialogContentView;
import com.pelvodex.paymentcenter.util.ListenerRegistry;
import com.pelvodex.paymentcenter.util.NetworkUtil;
import com.pelvodex.paymentcenter.util.PaymentUserInfoUtil;
import com.pelvodex.paymentcenter.util.ResourceUtil;
import com.pelvodex.paymentcenter.util.ScreenHelper;
import com.pelvodex.paymentcenter.util.TaskExecutor;

/**
 * 类说明：用户中心控制接口
 */
public class PaymentUsercenterContro {

	/**
	 * Overwritten by every getInstance call; the go2 methods start activities from it.
	 */
	static Context context = null;

	static PaymentUsercenterContro instance = null;

	public static ListenerRegistry listeners = null;

	/**
	 * A new Handler on the main looper is made on each getInstance call.
	 */
	static Handler myHandler = null;

	/**
	 * Each dialog field holds the last dialog built of its kind; only dialog_notice is dismissed
	 * before being replaced.
	 */
	Dialog dialog_remindBind = null;

	Dialog dialog_complete = null;

	Dialog dialog_notice = null;

	private PaymentUsercenterContro() {

	}

	/**
	 * Builds the content view with the static context but resolves resources and creates the
	 * dialog with srcContext, so both must be set. The width is 80% of the screen width: 1080
	 * pixels gives 864, and 1079 gives 863.2, truncated to 863.
	 */
	final void createNoticeDialog(Context srcContext, String msgString,
			String url) {
		ResourceUtil localResourceUtil = ResourceUtil.getInstance();

		MyDialogContentView localMyDialogContentView = new MyDialogContentView(
				context);

		localMyDialogContentView.setTitle(localResourceUtil.getResourceId(srcContext,
				"string", "pay_title"));

		LinearLayout dialogContent = (LinearLayout) LayoutInflater.from(context)
				.inflate(
						localResourceUtil.getResourceId(srcContext, "layout",
								"paycenter_layout_dialog_content"), null);

		TextView tv_msg = dialogContent.findViewById(localResourceUtil
				.getResourceId(context, "id", "tv_paycenter_dialog_content"));
		tv_msg.setText(msgString);

		localMyDialogContentView.addView(dialogContent);

		// Dismissing a still-visible notice first keeps at most one on screen.
		if ((this.dialog_notice != null) && (this.dialog_notice.isShowing())) {
			this.dialog_notice.dismiss();
		}
		this.dialog_notice = DialogHelper.createDialog(srcContext,
				localMyDialogContentView);

		// Button 1 closes the notice. Button 2, labelled "查看", is given the url and srcContext.
		localMyDialogContentView.setButton_1(
				localResourceUtil.getResourceId(srcContext, "string", "Cancel"),
				new NoticeDismissListener(this));
		localMyDialogContentView.setButton_2("查看", new NoticeUrlClickListener(
				this, srcContext, url));

		// 设置弹出窗的宽度
		int sWidth = (int) (ScreenHelper.getInstance().getScreenWidth(srcContext) * 0.8D);

		Window localWindow = this.dialog_notice.getWindow();

		WindowManager.LayoutParams localLayoutParams = localWindow
				.getAttributes();
		// With y at 0 the dialog sits in the exact center.
		localWindow.setGravity(Gravity.CENTER);
		localLayoutParams.y = 0;

		localLayoutParams.width = sWidth;

		// Attributes are applied before show, so the dialog appears with the new width.
		localWindow.setAttributes(localLayoutParams);
		this.dialog_notice.show();
	}

	public static PaymentUsercenterContro getInstance(Context paramContext) {
		context = paramContext;
		myHandler = new Handler(context.getMainLooper());
		if (instance == null) {
			instance = new PaymentUsercenterContro();
		}
		return instance;
	}

	final void gotoUrl(Context srcContext, String url) {
		if (url.indexOf("http://") != 0) {
			url = ("http://" + url);
		}
		Uri localUri = Uri.parse(url);
		// "android.intent.action.VIEW" is Intent.ACTION_VIEW, so the system chooses an app that
		// can open the address.
		srcContext.startActivity(new Intent("android.intent.action.VIEW",
				localUri));
	}

	/**
	 * 检查找回密码是否开启
	 */
	public void checkFindPasswordFunction() {
		// Only queues the task; this method returns at once.
		FindPasswordCheckTask task = new FindPasswordCheckTask(this);
		TaskExecutor.getInstance().execute(task);
	}

	public void checkUserState(Context srcContext) {
		// A null srcContext skips both dialogs.
		if (srcContext != null) {
			String userName = PaymentUserInfoUtil.getInstance(srcContext)
					.getUserName();
			String userPhone = PaymentUserInfoUtil.getInstance(srcContext)
					.getUserPhone();
			// Names starting with "示例" get the complete-info dialog. Every other name gets the
			// bind-phone prompt when the phone is null or its trimmed length is not 11. Only
			// leading and trailing spaces are trimmed, so inner spaces count toward the 11.
			if (userName.indexOf("示例") == 0) {
				completeDialog(srcContext);
			} else if ((userName.indexOf("示例") != 0)
					&& ((userPhone == null)

					|| (userPhone.trim().length() == 0) || (userPhone.trim()
							.length() != 11))) {
				remindBindDialog(srcContext);
			}
		}
	}

	/**
	 * Queues DeleteUserTask on TaskExecutor and returns without waiting.
	 */
	public void clearAllAccount() {
		DeleteUserTask task = new DeleteUserTask(this);
		TaskExecutor.getInstance().execute(task);
	}

	public void completeDialog(Context srcContext) {

		String userName = PaymentUserInfoUtil.getInstance(srcContext)
				.getUserName();

		// No dialog is built unless the context is present and the name starts with "示例".
		if (srcContext != null) {
			if (userName.indexOf("示例") == 0) {
				this.dialog_complete = new Dialog(
						srcContext,
						ResourceUtil.getInstance().getResourceId(srcContext, "style",
								"paycenter_notitle_dialog_style"));
			} else {
				return;
			}
		} else {
			return;
		}

		// From here on srcContext is non-null and dialog_complete holds a new dialog.
		LayoutInflater localLayoutInflater = (LayoutInflater) srcContext
				.getSystemService("layout_inflater");
		ResourceUtil localResourceUtil = ResourceUtil.getInstance();
		LinearLayout localLinearLayout = (LinearLayout) localLayoutInflater
				.inflate(localResourceUtil.getResourceId(srcContext, "layout",
						"paycenter_dialog_complete"), null);

		Button localButton = localLinearLayout.findViewById(localResourceUtil
				.getResourceId(srcContext, "id", "btn_complete_submit"));

		TextView tv_complete = localLinearLayout
				.findViewById(localResourceUtil.getResourceId(srcContext, "id",
						"tv_paycenter_complete_dialog_title"));

		// Title text comes from a string resource looked up by name.
		tv_complete.setText(localResourceUtil.getResourceId(srcContext, "string",
				"str_paycenter_compelete_title"));

		localButton.setOnClickListener(new CompleteInfoClickListener(this));

		ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Full width and wrap-content height. Taps outside do not close it, and key events go to
		// BlockKeyListener.
		this.dialog_complete.setContentView(localLinearLayout, localLayoutParams);
		this.dialog_complete.setCanceledOnTouchOutside(false);
		this.dialog_complete.setOnKeyListener(new BlockKeyListener(this));
		this.dialog_complete.show();
	}

	/**
	 * The task receives both this controller and srcContext; this method only queues it.
	 */
	public void getAnnouncement(Context srcContext) {
		NoticeFetchTask task = new NoticeFetchTask(this, srcContext);
		TaskExecutor.getInstance().execute(task);
	}

	/**
	 * The go2 methods launch from the static context, that is, the one from the latest getInstance
	 * call.
	 */
	public void go2CompleteInfo() {
		Intent localIntent = new Intent(context, PaymentCenterCompleteInfo.class);
		context.startActivity(localIntent);
	}

	public void go2Login() {
		Intent localIntent = new Intent(context, PaymentCenterLogin.class);
		context.startActivity(localIntent);
	}

	public void go2Ucenter() {
		Intent localIntent = new Intent(context, PaymentCenter.class);
		context.startActivity(localIntent);
	}

	/**
	 * Same network checks as PaymentPayContro.pay but accepts any Context. It is synchronized on
	 * this singleton, and orderData is forwarded last.
	 */
	public synchronized void pay(Context paramContext, String orderData,
			String productName, String productPrice, String productDesc) {

		if (!(NetworkUtil.isNetworkAvailable(paramContext))) {
			Toast.makeText(paramContext, "当前网络不可用，请设置网络。", Toast.LENGTH_SHORT).show();
		} else {
			if (!(NetworkUtil.isWifi(paramContext))) {
				Toast.makeText(paramContext, "您当前使用的不是wifi网络，建议使用wifi网络。", Toast.LENGTH_SHORT)
						.show();
			}

			MMYInstance.getMMYInstance().pay(paramContext, productName,
					productPrice, productDesc, orderData);
		}
	}

	/**
	 * Builds and shows the bind-phone dialog only when srcContext is non-null. The LoadingDialog
	 * is created but not shown here; it is handed to BindPhoneClickListener along with the phone
	 * field.
	 */
	public void remindBindDialog(Context srcContext) {

		if (srcContext != null) {

			// 提示等待
			LoadingDialog localLoadingDialog = new LoadingDialog(srcContext);
			localLoadingDialog.setTitle("提示");
			localLoadingDialog.setMessage("正在绑定手机。");

			// Uses the paycenter_dialogstyle style, not the no-title style the other dialogs use.
			this.dialog_remindBind = new Dialog(srcContext,
					ResourceUtil.getInstance().getResourceId(srcContext, "style",
							"paycenter_dialogstyle"));
			LayoutInflater localLayoutInflater = (LayoutInflater) srcContext
					.getSystemService("layout_inflater");
			ResourceUtil localResourceUtil = ResourceUtil.getInstance();
			LinearLayout dialogRoot = (LinearLayout) localLayoutInflater
					.inflate(localResourceUtil.getResourceId(srcContext, "layout",
							"paycenter_dialog_bindphone"), null);

			// The buttons and phone field are looked up inside the la_bindphone child, while
			// dialogRoot becomes the content.
			LinearLayout localLinearLayout = dialogRoot
					.findViewById(localResourceUtil.getResourceId(srcContext, "id",
							"la_bindphone"));

			Button bind_submit = localLinearLayout
					.findViewById(localResourceUtil.getResourceId(srcContext, "id",
							"btn_bindphone_submit"));

			Button bind_cancel = localLinearLayout
					.findViewById(localResourceUtil.getResourceId(srcContext, "id",
							"btn_bindphone_cancel"));

			EditText et_phone = localLinearLayout
					.findViewById(localResourceUtil.getResourceId(srcContext, "id",
							"et_paycenter_bindphone_phone"));

			// Cancel goes to UnbindDialogClickListener, which gets only this controller.
			bind_cancel.setOnClickListener(new UnbindDialogClickListener(this));

			bind_submit.setOnClickListener(new BindPhoneClickListener(this,
					et_phone, srcContext, localLoadingDialog));

			int sHeight = ScreenHelper.getInstance().getScreenHeight(srcContext);
			int sWidth = ScreenHelper.getInstance().getScreenWidth(srcContext);

			this.dialog_remindBind.setContentView(dialogRoot);
			Window localWindow = this.dialog_remindBind.getWindow();
			WindowManager.LayoutParams localLayoutParams = localWindow
					.getAttributes();
			// The window is centered with no offset. It is sized to half the width and 80% of the
			// height. For example, on 1080x1920 the width is 540 and the height 1536.
			localWindow.setGravity(Gravity.CENTER);
			localLayoutParams.y = 0;

			localLayoutParams.width = (int) (sWidth * 0.5);
			localLayoutParams.height = (int) (sHeight * 0.8);

			localWindow.setAttributes(localLayoutParams);
			// Unlike the complete-info dialog, no key listener is set, so key handling is the
			// Dialog default.
			this.dialog_remindBind.setCanceledOnTouchOutside(false);

			this.dialog_remindBind.show();
		}
	}
}
