/*
 * Binds a phone number to the current account in three steps. onClick checks the trimmed input and
 * shows the loading dialog on the UI thread. run calls AccountBiz.completeInfo on a TaskExecutor
 * thread. handleMessage parses the JSON reply back on the main looper. The phone field carries the
 * number from onClick to run, and msg.obj carries the reply; it stays null when the call throws.
 */
package com.pelvodex.paymentcenter.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;
import com.pelvodex.paymentcenter.util.LogUtil;
import com.pelvodex.paymentcenter.util.TaskExecutor;
import com.pelvodex.paymentcenter.util.ToastUtil;

import org.json.JSONObject;

/**
 * 绑定手机提示框的提交按钮：在后台线程绑定手机，结果回到主线程提示
 */
class BindPhoneClickListener implements View.OnClickListener, Runnable, Handler.Callback {

	/** 用户中心控制器 */
	final PaymentUsercenterContro contro;

	private final EditText phoneText;

	private final Context context;

	private final LoadingDialog loadingDialog;

	/** 正在绑定的手机号 */
	private String phone;

	BindPhoneClickListener(PaymentUsercenterContro paymentUsercenterContro,
			EditText phoneText, Context context, LoadingDialog loadingDialog) {

		contro = paymentUsercenterContro;

		this.phoneText = phoneText;

		this.context = context;

		this.loadingDialog = loadingDialog;

	}

	@Override
	public void onClick(View v) {

		phone = phoneText.getText().toString().trim();

		// Only the length is checked, so any 11 characters after trimming pass, digits or not.
		if (phone.length() != 11) {
			ToastUtil.getInstance().show(context, "手机号必须是11位。");
			return;
		}

		loadingDialog.show();

		TaskExecutor.getInstance().execute(this);

	}

	@Override
	public void run() {

		Message msg = Message.obtain();

		try {
			// 只修改手机号码，其它四项传null
			msg.obj = AccountFactory.createFactory(context).completeInfo(null, null,
					null, null, phone);
		} catch (Exception e) {
			LogUtil.getInstance().logError("PaymentUserContro", e);
		}

		// The Handler is created on the worker thread but bound to the main looper, so
		// handleMessage runs on the UI thread and can dismiss dialogs and show toasts.
		new Handler(context.getMainLooper(), this).sendMessage(msg);

	}

	@Override
	public boolean handleMessage(Message msg) {

		loadingDialog.dismiss();

		String result = (String) msg.obj;

		// Null covers both an exception thrown in run and a null reply. Either way the loading
		// dialog is already closed and the bind prompt stays open.
		if (result == null || result.equals("")) {
			ToastUtil.getInstance().show(context, "绑定失败，请检查网络稍后重试。");
			return true;
		}

		try {
			JSONObject object = new JSONObject(result);
			// Only a completeCode of "success" closes the bind prompt; otherwise the server's
			// message field is shown. A missing key throws JSONException, which the catch reports
			// as a failure toast.
			if (object.getString("completeCode").equals("success")) {
				ToastUtil.getInstance().show(context, "绑定手机成功。");
				contro.dialog_remindBind.dismiss();
			} else {
				ToastUtil.getInstance().show(context, "绑定失败，" + object.getString("message"));
			}
		} catch (Exception e) {
			LogUtil.getInstance().logError("PaymentUserContro", e);
			ToastUtil.getInstance().show(context, "绑定失败，" + e.getMessage());
		}

		return true;

	}

}
