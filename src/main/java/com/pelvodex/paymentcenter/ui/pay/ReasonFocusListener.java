/*
 * When the custom-reason box gains focus, switches the form to the typed-reason choice. It
 * unchecks and grays every preset reason, sets leaveState to 3, copies the current text into
 * leaveReason and highlights the other-reason option. Losing focus changes nothing.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.view.View;

/**
 * 放弃支付的原因编辑框的焦点监听器
 */
class ReasonFocusListener implements View.OnFocusChangeListener {

	/** 支付主界面 */
	final MMYPayMain payMain;

	/** 放弃原因编辑框获得焦点监听器 */
	ReasonFocusListener(MMYPayMain mmyPayMain) {
		payMain = mmyPayMain;
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {

			for (int i = 0; i < payMain.reasonRadioButtons.size(); i++) {

				payMain.reasonRadioButtons.get(i).setChecked(false);

			}

			int txtcolor = payMain.getResources().getColor(
					payMain.resourceUtil.getId(payMain, "color",
							"paycenter_dark_gray_text"));

			for (int i = 0; i < payMain.reasonTexts.size(); i++) {

				payMain.reasonTexts.get(i).setTextColor(txtcolor);

			}

			int black = payMain.getResources().getColor(
					payMain.resourceUtil.getId(payMain, "color", "paycenter_big_black"));

			// 3：用户自行填写放弃原因
			MMYPayMain.leaveState = 3;
			payMain.leaveReason = payMain.reasonEdit.getText().toString();
			payMain.reasonEdit.setEnabled(true);
			payMain.reasonEdit.setFocusable(true);
			payMain.reasonEdit.requestFocus();

			payMain.otherReasonText.setTextColor(black);

			// Checked after the loop that unchecks everything, so this radio ends checked even if
			// it is in reasonRadioButtons.
			payMain.otherReasonRadio.setChecked(true);

		}

	}

}
