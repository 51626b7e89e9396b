/*
 * Horizontal strip of equal-width text tabs. Each tab's listener keeps the index it had when
 * added, and a click hands that index to the registered OnClickListener. A click does not change
 * the selection by itself, so the owner must call setCurrentTab, as MMYPayMain.selectTab does.
 */
package com.pelvodex.paymentcenter.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列的选项卡，点击时把选项卡序号交给监听器
 */
public class TabLayout extends LinearLayout {

	/** 选项卡单击监听器 */
	public interface OnClickListener {
		void onClick(int index, View view);
	}

	private final List<TextView> tabs = new ArrayList<TextView>();

	private OnClickListener listener = null;

	/** 当前选中的选项卡 */
	private int currentTab = 0;

	public TabLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** 添加一个选项卡 */
	public void addTab(String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(0, 20, 0, 20);
		// tabs.size() before the add is the new tab's index: the first tab gets 0, the second 1.
		tab.setOnClickListener(new TabItemClickListener(tabs.size()));
		tabs.add(tab);
		addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// Restyles every tab, so the new one looks unselected unless its index equals currentTab.
		setCurrentTab(currentTab);
	}

	/** 选中一个选项卡：选中的为蓝底白字，其余为灰底黑字 */
	public void setCurrentTab(int index) {
		currentTab = index;
		ResourceUtil ru = ResourceUtil.getInstance();
		Context ctx = getContext();
		for (int i = 0; i < tabs.size(); i++) {
			// An index outside 0 to tabs.size() - 1 leaves every tab unselected.
			boolean selected = i == index;
			tabs.get(i).setBackgroundResource(ru.getId(ctx, "color",
					selected ? "paycenter_skin_blue_3" : "paycenter_light_gray"));
			tabs.get(i).setTextColor(getResources().getColor(ru.getId(ctx, "color",
					selected ? "paycenter_white" : "paycenter_big_black")));
		}
	}

	public void setOnTabClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	/** 单个选项卡的点击 */
	private class TabItemClickListener implements View.OnClickListener {

		private final int index;

		TabItemClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// With no listener registered, tab clicks do nothing.
			if (listener != null) {
				listener.onClick(index, v);
			}
		}
	}
}
