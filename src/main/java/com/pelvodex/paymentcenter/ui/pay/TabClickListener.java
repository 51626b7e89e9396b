/*
 * Forwards each tab click to MMYPayMain.selectTab with the clicked index; the view argument is
 * ignored.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.view.View;

import com.pelvodex.paymentcenter.ui.util.view.TabLayout;

/**
 * 封装的Tab选项卡单击监听器
 * 
 */
final class TabClickListener implements TabLayout.OnClickListener {
	final MMYPayMain payMain;

	TabClickListener(MMYPayMain payMain) {
		this.payMain = payMain;
	}

	public void onClick(int index, View view) {
		this.payMain.selectTab(index);
	}
}
