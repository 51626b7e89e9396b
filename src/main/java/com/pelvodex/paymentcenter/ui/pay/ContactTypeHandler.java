/*
 * Runs on the main looper and reacts only to message 104, which the contact-type list sends when a
 * row is clicked: it closes the picker dialog, stores the chosen index in the shared static
 * contactType and shows that name in the cancel-reason form.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvodex.paymentcenter.util.LogUtil;

class ContactTypeHandler extends Handler {

	final MMYPayMain payMain;

	public ContactTypeHandler(MMYPayMain payMain, Context context) {
		super(context.getMainLooper());
		this.payMain = payMain;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 104:
			// a contact type was picked in the dialog; arg1 holds its index
			if (this.payMain.contactDialog != null
					&& this.payMain.contactDialog.isShowing()) {
				this.payMain.contactDialog.dismiss();
				MMYPayMain.contactType = msg.arg1;
				this.payMain.contactText.setText(this.payMain.contactNames
						.get(MMYPayMain.contactType));
				LogUtil.getInstance().log("联系方式 : " + MMYPayMain.contactType);
			}
			break;
		}

		super.handleMessage(msg);
	}
}
