/*
 * Vertical layout used as dialog content with DialogHelper: a colored title bar, a content area
 * that takes the remaining height, and a row of two equal-width buttons. Both buttons start hidden
 * and appear only once setButton_1 or setButton_2 gives them text and a listener. addView is
 * overridden so views that callers add land in the content area instead of after the buttons.
 */
package com.pelvodex.paymentcenter.ui.util.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.ResourceUtil;

/**
 * 对话框内容：标题、内容区和两个按钮（设置后才显示）
 */
public class MyDialogContentView extends LinearLayout {

	private final TextView titleText;

	private final LinearLayout content;

	private final Button button1;

	private final Button button2;

	public MyDialogContentView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		ResourceUtil ru = ResourceUtil.getInstance();
		titleText = new TextView(context);
		titleText.setPadding(20, 20, 20, 20);
		titleText.setTextColor(getResources().getColor(ru.getResourceId(context, "color", "paycenter_white")));
		titleText.setBackgroundResource(ru.getResourceId(context, "color", "paycenter_skin_blue_3"));
		// The frame is added with super.addView because the overridden addView would put it inside
		// the content area.
		super.addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		content = new LinearLayout(context);
		content.setOrientation(VERTICAL);
		// Height 0 with weight 1 lets the content area fill whatever height the title and buttons
		// leave.
		super.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		button1 = new Button(context);
		button1.setVisibility(GONE);
		// Width 0 with weight 1 gives each visible button half the row; a GONE button takes no
		// space, so one button alone spans the whole row.
		buttons.addView(button1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		button2 = new Button(context);
		button2.setVisibility(GONE);
		buttons.addView(button2, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		super.addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(int resId) {
		titleText.setText(resId);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	/** 放入内容区 */
	@Override
	public void addView(View child) {
		content.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setButton_1(int textRes, View.OnClickListener listener) {
		button1.setText(textRes);
		button1.setOnClickListener(listener);
		button1.setVisibility(VISIBLE);
	}

	public void setButton_2(String text, View.OnClickListener listener) {
		button2.setText(text);
		button2.setOnClickListener(listener);
		button2.setVisibility(VISIBLE);
	}

}
