/*
 * Handler for the registration screen, bound to the looper of the thread that constructs it. Codes
 * 101, 77 and 103 close the progress dialog and toast the text under toast. Code 102 closes it and
 * opens the bind-phone dialog with the message data. Code 66 writes the stored user name and
 * password back into the inputs.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RegistHandler extends Handler {

	final PaymentCenterRegist registActivity;

	public RegistHandler(PaymentCenterRegist registActivity) {
		super();
		this.registActivity = registActivity;
		registActivity.getMainLooper();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 101:
		case 77:
		case 103:
			String toast = msg.getData().getString("toast");
			// The dialog is cleared after dismissal, so later messages find null and skip it.
			if (registActivity.progressDialog != null) {
				registActivity.progressDialog.dismiss();
				registActivity.progressDialog = null;
			}
			Toast.makeText(registActivity, toast, Toast.LENGTH_SHORT).show();
			break;
		// The message data goes unchanged to showBindPhoneDialog, and later reaches the bind and
		// skip listeners as their bundle.
		case 102:
			if (registActivity.progressDialog != null) {
				registActivity.progressDialog.dismiss();
				registActivity.progressDialog = null;
			}
			registActivity.showBindPhoneDialog(registActivity, msg.getData());
			break;
		// Code 66 restores the values last copied onto the activity by the click or editor
		// listener.
		case 66:
			registActivity.usernameInput.setText(registActivity.username);
			registActivity.passwordInput.setText(registActivity.password);
			break;
		}

	}

}
