/*
 * Process-wide entry point of the payment SDK, reached through getInstance, which also swaps in
 * the caller's Context on every call. initial copies the app key, name and channel ids into
 * PaymentConstants statics and queues the update, activation and cancel-pay-reason tasks on
 * TaskExecutor. It then initialises MMYInstance and creates a new ListenerRegistry. Listener
 * setters take effect only after initial, since they skip a null registry. showUpdateDialog starts
 * and binds DownService on demand and builds the update dialog, while unbindService releases the
 * binding and stops the service.
 */
package com.pelvodex.paymentcenter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvodex.paymentcenter.business.dao.onLoginListener;
import com.pelvodex.paymentcenter.business.dao.onTradeListener;
import com.pelvodex.paymentcenter.ui.pay.MMYInstance;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterLogin;
import com.pelvodex.paymentcenter.util.ChannelUtil;
import com.pelvodex.paymentcenter.util.ListenerRegistry;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceUtil;
import com.pelvodex.paymentcenter.util.TaskExecutor;
import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.service.DownService;

public class PaymentCenterInstance extends Activity {

	/**
	 * Static and replaced by each getInstance call, so every method here works with whichever
	 * Context asked last.
	 */
	static Context context = null;

	private static PaymentCenterInstance instance = null;

	/**
	 * Null until initial runs. Each initial call replaces it, dropping listeners added before.
	 */
	public static ListenerRegistry listeners = null;

	/**
	 * When non-null, showUpdateDialog skips binding; unbindService clears it together with conn.
	 */
	public static DownService downService = null;

	public static ServiceConnection conn = null;

	/**
	 * Static but assigned only in the constructor, so it is built once with the first Context
	 * given to getInstance.
	 */
	static PaymentCenterHandler mHandler = null;

	public static boolean isCheckUpdate = false;

	public static boolean isCanUpdate = false;

	String update_url = null;

	DownBean downBean = null;

	ProgressBar pb = null;

	TextView tv_remond = null;

	/**
	 * Private: although this type extends Activity, the instance is made here by getInstance, not
	 * launched by the system.
	 */
	private PaymentCenterInstance(Context paramContext) {
		mHandler = new PaymentCenterHandler(this, paramContext);
	}

	/**
	 * 绑定服务
	 */
	private void bindService() {
		Intent localIntent = new Intent(context, DownService.class);
		// Starting the service before binding keeps it running after the binding is dropped, until
		// unbindService calls stopService.
		context.startService(localIntent);
		conn = new DownServiceConnection(this);
		context.bindService(localIntent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		isCheckUpdate = true;
		UpdateCheckTask task = new UpdateCheckTask(this);
		TaskExecutor.getInstance().execute(task);
	}

	private void clearCache() {
		unbindService();
	}

	private void countActivating() {
		ActivateTask task = new ActivateTask(this);
		TaskExecutor.getInstance().execute(task);
	}

	/**
	 * Only the first call constructs the instance. Later calls return it but still overwrite the
	 * static context.
	 */
	public static PaymentCenterInstance getInstance(Context paramContext) {
		context = paramContext;
		if (instance == null) {
			instance = new PaymentCenterInstance(paramContext);
		}
		return instance;
	}

	/**
	 * Queues three independent tasks; the order they run in is up to TaskExecutor.
	 */
	private void initHttpPost() {
		checkUpdate();
		countActivating();
		checkAccountCancelPayReasonIsCanUse();
	}

	/**
	 * Requires downService to be non-null, or setOnDownListener throws.
	 */
	final void setDownListener() {
		DownloadListenerImpl impl = new DownloadListenerImpl(this);
		downService.setOnDownListener(impl);
	}

	private void showWelcome() {

	}

	/**
	 * Unbinds first and then stops the service. Both fields are cleared, so a second call does
	 * nothing.
	 */
	private void unbindService() {
		if (conn != null) {
			context.unbindService(conn);
			conn = null;
		}

		if (downService != null) {
			Intent localIntent = new Intent(context, DownService.class);
			context.stopService(localIntent);
			downService = null;
		}
	}

	public void checkAccountCancelPayReasonIsCanUse() {
		CheckCancelPayReasonTask task = new CheckCancelPayReasonTask(this);
		TaskExecutor.getInstance().execute(task);
	}

	/**
	 * 支付API
	 */
	public PaymentPayContro getPayApi() {
		return PaymentPayContro
				.getInstance(context);
	}

	/**
	 * 用户中心API
	 */
	public PaymentUsercenterContro getUsercenterApi() {

		// getInstance rebinds the controller's static Context to the one held here before both
		// background tasks are queued.
		PaymentUsercenterContro control = PaymentUsercenterContro
				.getInstance(context);
		control.checkFindPasswordFunction();
		control.getAnnouncement(context);
		return control;
	}

	public void go2Login(Context srcContext) {
		Intent localIntent = new Intent(srcContext, PaymentCenterLogin.class);
		srcContext.startActivity(localIntent);
	}

	/**
	 * 初始化工作
	 */
	public void initial(String theTradeAppKey, String theTradeAppName) {

		PaymentConstants.MMY_APPKEY = theTradeAppKey;
		PaymentConstants.MMY_APP_NAME = theTradeAppName;

		// 获取渠道ID
		PaymentConstants.MMY_CHANNEL = ChannelUtil.getInstance().getChannel(context);
		// 获取AD渠道
		PaymentConstants.MMY_AD_CHANNEL = ChannelUtil.getInstance().getAdChannel(context);

		LogUtil.getInstance().log("myChannel" + PaymentConstants.MMY_CHANNEL);

		// The HTTP tasks are queued before MMYInstance setup and before the listener registry
		// exists.
		initHttpPost();

		MMYInstance.getMMYInstance().initialMayiPay(context);

		listeners = new ListenerRegistry();

		showWelcome();

	}

	public void setListeners(onLoginListener loginListener) {
		if (listeners != null) {
			listeners.addLoginListener(loginListener);
		}
	}

	public void setSkin(int skinIndex) {
		PaymentConstants.MMY_USERCENTER_SKIN_INDEX = skinIndex;
	}

	public void setTestMode(boolean testMode) {
		PaymentConstants.MMY_TESTMODE = testMode;
	}

	public void setTradeListener(onTradeListener tradeListener) {
		if (listeners != null) {
			listeners.addTradeListener(tradeListener);
		}
	}

	public void showUpdateDialog() {
		// Does nothing until getInstance has supplied a Context.
		if (context != null) {
			if (downService == null) {
				bindService();
			}
			LogUtil.getInstance().log("升级对话框");
			Dialog dialog = new Dialog(
					context,
					ResourceUtil.getInstance().getResourceId(context, "style",
							"paycenter_notitle_dialog_style"));
			// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
			LayoutInflater localLayoutInflater = (LayoutInflater) context
					.getSystemService("layout_inflater");
			ResourceUtil localResourceUtil = ResourceUtil.getInstance();
			LinearLayout localLinearLayout = (LinearLayout) localLayoutInflater
					.inflate(localResourceUtil.getResourceId(context, "layout",
							"paycenter_update_dialog"), null);

			Button btn_submit = localLinearLayout
					.findViewById(localResourceUtil.getResourceId(context, "id",
							"btn_update_submit"));
			Button btn_cancel = localLinearLayout
					.findViewById(localResourceUtil.getResourceId(context, "id",
							"btn_update_cancel"));
			tv_remond = localLinearLayout.findViewById(localResourceUtil
					.getResourceId(context, "id", "tv_paycenter_update_dialog_remond"));
			TextView tv_title = localLinearLayout
					.findViewById(localResourceUtil.getResourceId(context, "id",
							"tv_paycenter_update_dialog_title"));

			pb = localLinearLayout.findViewById(localResourceUtil
					.getResourceId(context, "id", "pb_update_download"));

			// Progress is shown on a 0 to 100 scale.
			pb.setMax(100);

			tv_remond.setVisibility(View.VISIBLE);
			// setText with an int looks up a string resource id, resolved here through
			// ResourceUtil by name.
			btn_submit.setText(localResourceUtil.getResourceId(context, "string",
					"str_paycenter_update_submit"));
			btn_cancel.setText(localResourceUtil.getResourceId(context, "string",
					"str_paycenter_login_exit"));
			tv_remond.setText(localResourceUtil.getResourceId(context, "string",
					"str_paycenter_update_dialog"));
			tv_title.setText(localResourceUtil.getResourceId(context, "string",
					"str_paycneter_update_title"));

			// The cancel listener receives the dialog so it can act on it; the submit listener
			// only gets this instance.
			btn_cancel.setOnClickListener(new ExitClickListener(this, dialog));
			btn_submit.setOnClickListener(new DownloadClickListener(this));

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.setContentView(localLinearLayout, layoutParams);
			// Taps outside do not close the dialog, and key events go to KeyBlockListener,
			// attached after show.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			dialog.setOnKeyListener(new KeyBlockListener(this));
		}
	}
}
