/*
 * Makes a Dialog with the paycenter_dialogstyle theme and the given view as content, without
 * showing it, so callers can add options and listeners before show.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelvodex.paymentcenter.util.ResourceUtil;

/**
 * 对话框工具类
 */
public class DialogHelper {

	/**
	 * 创建一个无标题的对话框，内容为传入的View，由调用者设置窗口并显示
	 */
	public static Dialog createDialog(Context context, View content) {
		Dialog dialog = new Dialog(context, ResourceUtil.getInstance().getResourceId(
				context, "style", "paycenter_dialogstyle"));
		dialog.setContentView(content);
		return dialog;
	}

}
