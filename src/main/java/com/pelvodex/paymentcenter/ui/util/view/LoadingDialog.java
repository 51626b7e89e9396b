/*
 * Waiting dialog built in code with the paycenter_notitle_dialog_style theme: an optional title
 * above a row holding a spinner and a message. Outside taps do not close it.
 */
package com.pelvodex.paymentcenter.ui.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.ResourceUtil;

/**
 * 等待提示框：可选的标题、转圈进度和提示文字
 */
public class LoadingDialog extends Dialog {

	private final TextView titleText;

	private final TextView messageText;

	public LoadingDialog(Context context) {
		super(context, ResourceUtil.getInstance().getResourceId(context, "style",
				"paycenter_notitle_dialog_style"));
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(30, 30, 30, 30);
		titleText = new TextView(context);
		// The title stays hidden until setTitle is called, so an untitled dialog shows only the
		// spinner row.
		titleText.setVisibility(View.GONE);
		root.addView(titleText);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(new ProgressBar(context));
		messageText = new TextView(context);
		messageText.setPadding(20, 0, 0, 0);
		row.addView(messageText);
		root.addView(row);
		setContentView(root);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overrides Dialog.setTitle so the text goes into this dialog's own TextView instead of a
		// window title, and reveals it.
		titleText.setText(title);
		titleText.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

}
