/*
 * Handles every control in the cancel-payment reason dialog: each radio, its row button and the
 * custom text field select one of four reasons. A click first resets all reasons. It then sets the
 * shared static leaveState (0 to 3) and leaveReason on MMYPayMain, colours the chosen label black
 * and checks its radio. The contact-type button opens its own dialog instead.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.view.View;

/**
 * 放弃支付原因对话框的单击监听器
 * 
 */
class CancelReasonClickListener implements View.OnClickListener {

	final MMYPayMain payMain;

	CancelReasonClickListener(MMYPayMain payMain) {
		this.payMain = payMain;
	}

	public void onClick(View v) {
		this.payMain.resetReasons(this.payMain.context);
		// The colour is looked up by resource name at run time through resourceUtil, so it
		// resolves against whatever package the context belongs to.
		int blackColor = this.payMain.context.getResources()
				.getColor(
						this.payMain.resourceUtil.getIdentifier(this.payMain.context,
								"color", "paycenter_big_black"));
		// Each radio and its row button lead to the same state, so a change to one reason's text
		// or index must be made in both branches.
		if (v == this.payMain.browseRadio) {
			MMYPayMain.leaveState = 0;
			this.payMain.leaveReason = "就是进来看看";
			this.payMain.browseText.setTextColor(blackColor);
			this.payMain.browseRadio.setChecked(true);
		} else if (v == this.payMain.rechooseRadio) {
			MMYPayMain.leaveState = 1;
			this.payMain.leaveReason = "重新选择其它道具购买";
			this.payMain.rechooseText.setTextColor(blackColor);
			this.payMain.rechooseRadio.setChecked(true);
		} else if (v == this.payMain.noPayRadio) {
			MMYPayMain.leaveState = 2;
			this.payMain.leaveReason = "没有想要的支付方式";
			this.payMain.noPayText.setTextColor(blackColor);
			this.payMain.noPayRadio.setChecked(true);
		} else if (v == this.payMain.customRadio) {
			MMYPayMain.leaveState = 3;
			// The custom reason is copied from the field at click time; text typed afterwards is
			// not picked up by this branch. The field is also enabled and focused so the user can
			// type.
			this.payMain.leaveReason = this.payMain.customInput
					.getText().toString();
			this.payMain.customInput.setEnabled(true);
			this.payMain.customInput.setFocusable(true);
			this.payMain.customInput.requestFocus();
			this.payMain.customText.setTextColor(blackColor);
			this.payMain.customRadio.setChecked(true);
		} else if (v == this.payMain.browseButton) {
			MMYPayMain.leaveState = 0;
			this.payMain.leaveReason = "就是进来看看";
			this.payMain.browseText.setTextColor(blackColor);
			this.payMain.browseRadio.setChecked(true);
		} else if (v == this.payMain.rechooseButton) {
			MMYPayMain.leaveState = 1;
			this.payMain.leaveReason = "重新选择其它道具购买";
			this.payMain.rechooseText.setTextColor(blackColor);
			this.payMain.rechooseRadio.setChecked(true);
		} else if (v == this.payMain.noPayButton) {
			MMYPayMain.leaveState = 2;
			this.payMain.leaveReason = "没有想要的支付方式";
			this.payMain.noPayText.setTextColor(blackColor);
			this.payMain.noPayRadio.setChecked(true);
		} else if (v == this.payMain.customButton) {
			MMYPayMain.leaveState = 3;
			this.payMain.leaveReason = this.payMain.customInput
					.getText().toString();
			this.payMain.customInput.setEnabled(true);
			this.payMain.customInput.setFocusable(true);
			this.payMain.customInput.requestFocus();
			this.payMain.customText.setTextColor(blackColor);
			this.payMain.customRadio.setChecked(true);
		} else if (v == this.payMain.customInput) {
			// Clicking the text field itself selects the custom reason as well, with the same
			// effects as its radio.
			MMYPayMain.leaveState = 3;
			this.payMain.leaveReason = this.payMain.customInput
					.getText().toString();
			this.payMain.customInput.setEnabled(true);
			this.payMain.customInput.setFocusable(true);
			this.payMain.customInput.requestFocus();
			this.payMain.customText.setTextColor(blackColor);
			this.payMain.customRadio.setChecked(true);
		} else if (v == this.payMain.contactTypeButton) {
			// resetReasons has already run for this click too, before the contact-type dialog
			// opens.
			this.payMain.showContactTypeDialog();
		}
	}

}
