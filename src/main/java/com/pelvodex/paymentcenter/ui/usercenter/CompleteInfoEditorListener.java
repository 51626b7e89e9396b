/*
 * Gives the keyboard Done action on the complete-info screen the same effect as the submit button:
 * it reads the three trimmed fields into the activity, validates them and starts CompleteInfoTask
 * behind a loading dialog.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;
import com.pelvodex.paymentcenter.util.LogUtil;

/**
 * 完善资料按下回车的监听器
 */
class CompleteInfoEditorListener implements TextView.OnEditorActionListener{
	
	final PaymentCenterCompleteInfo info;
	
	CompleteInfoEditorListener(PaymentCenterCompleteInfo info){
		this.info = info;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			info.password = info.oldPasswordEdit.getText().toString().trim();
			info.newPassword = info.newPasswordEdit.getText().toString().trim();
			info.newPhone = info.phoneEdit.getText().toString().trim();
			try {
				if (info.validateInput()) {
					// 数据校验完全正确
					info.progressDialog=new LoadingDialog(info);
					info.progressDialog.setMessage("正在完善资料。。");
					info.progressDialog.show();
					new Thread(new CompleteInfoTask(info)).start();
				}
			} catch (Exception e) {
				LogUtil.getInstance().logError("PaymentCenterCompeleteInfo" , e);
			}

			break;
		default:
			break;
		}

		// Returning true marks every editor action as consumed, including actions other than Done
		// that do nothing here.
		return true;	
	}

}
