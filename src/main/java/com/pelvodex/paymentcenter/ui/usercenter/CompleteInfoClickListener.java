/*
 * Handles the two buttons of the complete-info screen. Exit removes the activity through
 * ActivityStack. Submit copies the trimmed field values into the activity and validates them; if
 * they pass, it shows a loading dialog and starts CompleteInfoTask on a new thread.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.view.View;

import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;
import com.pelvodex.paymentcenter.util.ActivityStack;
import com.pelvodex.paymentcenter.util.LogUtil;

/**
 * 完善资料界面按钮的监听器
 * 配置两个按钮的监听情况
 */
class CompleteInfoClickListener implements View.OnClickListener{
	
	final PaymentCenterCompleteInfo info;
	
	CompleteInfoClickListener(PaymentCenterCompleteInfo info){
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		if (v == info.exitButton) {
			ActivityStack.getInstance().removeActivity(info);
		} else if (v == info.submitButton) {
			// 按下提交数据按钮
			info.password = info.oldPasswordEdit.getText().toString().trim();
			// CompleteInfoTask reads password, newPassword and newPhone from the activity, so they
			// are set here before the thread starts.
			info.newPassword = info.newPasswordEdit.getText().toString().trim();
			info.newPhone = info.phoneEdit.getText().toString().trim();
			// 进行数据验证
			try {
				if (info.validateInput()) {
					// 数据校验完全正确
					info.progressDialog = new LoadingDialog(info);
					info.progressDialog.setMessage("正在完善资料。。");
					info.progressDialog.show();
					new Thread(new CompleteInfoTask(info)).start();
				}
			} catch (Exception e) {
				// An exception from this block is only logged; no toast is shown from here.
				LogUtil.getInstance().logError("PaymentCenterCompeleteInfo" , e);
			}

		}

	}

}
