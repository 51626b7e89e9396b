/*
 * Click handler that asks the bound download service to cancel the item MainActivity is showing.
 * It does nothing until the service is bound and an item is known.
 */
package com.welrerio.ge.down;

import android.view.View;

/**
 * 取消当前的下载
 */
class CancelClickListener implements View.OnClickListener {

	final MainActivity activity;

	CancelClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.downService != null && activity.downBean != null) {
			activity.downService.cancelDown(activity.downBean);
		}
	}
}

