/*
 * Turns the cancelling of a dialog into a back-key press on the wrapped Activity.
 */
package com.pelvodex.paymentcenter.ui.pay.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ActivityCancelListener implements DialogInterface.OnCancelListener {
	Activity activity;

	public ActivityCancelListener(Activity activity) {
		this.activity = activity;
	}
	public void onCancel(DialogInterface dialog) {
		// The event argument is null, so the Activity's onKeyDown must not read it.
		this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
