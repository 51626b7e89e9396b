/*
 * Turns result codes posted for the complete-info screen into feedback on the thread whose looper
 * the handler was created on. Codes 100 to 103 each dismiss and clear the loading dialog and show
 * a toast built from the message's toast entry; 103 also closes the screen through ActivityStack.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvodex.paymentcenter.util.ActivityStack;
import com.pelvodex.paymentcenter.util.LogUtil;

class CompleteInfoHandler extends Handler{
	
	final PaymentCenterCompleteInfo info;
	
	public CompleteInfoHandler(PaymentCenterCompleteInfo info) {
		this.info = info;
		info.getMainLooper();

	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		String toastString = bundle.getString("toast");
		switch (msg.what) {
		case 100:
		case 101:
			if (info.progressDialog != null) {
				info.progressDialog.dismiss();
				info.progressDialog = null;
			}
			Toast.makeText(info,
					toastString, Toast.LENGTH_SHORT).show();
			break;
		case 102:
			if (info.progressDialog != null) {
				info.progressDialog.dismiss();
				info.progressDialog = null;
			}
			// Blank or missing text falls back to a generic failure toast, for example when a
			// failure carries no message.
			if (toastString != null&&toastString.trim().length()>0) {
				Toast.makeText(info,
						"完善资料失败，" + toastString,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(info,
						"完善资料失败，请稍后重试。", Toast.LENGTH_SHORT)
						.show();
			}
			LogUtil.getInstance().logDebug("PaymentCenterCompleteInfo complete error : " + toastString);
			break;
		case 103:
			if (info.progressDialog != null) {
				info.progressDialog.dismiss();
				info.progressDialog = null;
			}
			Toast.makeText(info,
					toastString, Toast.LENGTH_SHORT).show();
			ActivityStack.getInstance().removeActivity(info);
			break;
		default:

			break;
		}
	}

}
