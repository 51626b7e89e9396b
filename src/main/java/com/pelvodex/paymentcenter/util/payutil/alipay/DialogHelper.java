/*
 * Shows a one-button alert with the given icon, title and message; the OK button has no listener,
 * so tapping it only dismisses the dialog.
 */
package com.pelvodex.paymentcenter.util.payutil.alipay;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 支付宝支付的提示对话框
 */
public class DialogHelper {

	public static void showDialog(Context context, String title, String message,
			int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title)
				.setMessage(message).setPositiveButton("确定", null).show();
	}
}
