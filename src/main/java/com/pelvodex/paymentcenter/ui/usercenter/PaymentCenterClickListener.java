/*
 * Routes the three user-center buttons. Back removes the activity from ActivityStack,
 * change-account shows a loading dialog and runs LogoutTask on a new thread, and complete-info
 * opens PaymentCenterCompleteInfo.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.content.Intent;
import android.view.View;

import com.pelvodex.paymentcenter.ui.util.view.LoadingDialog;
import com.pelvodex.paymentcenter.util.ActivityStack;

/**
 * 用户中心点击的监听器
 */
class PaymentCenterClickListener implements View.OnClickListener{
	
	PaymentCenter center = null;	// 用户中心
	
	PaymentCenterClickListener(PaymentCenter center){
		this.center = center;
	}

	@Override
	public void onClick(View v) {
		if(v == center.backButton){
			ActivityStack.getInstance().removeActivity(center);
		}
		else if(v == center.changeAccountButton){
			// The dialog is stored on center.loadingDialog so PaymentCenterHandler can dismiss it
			// when logout reports back.
			center.loadingDialog=new LoadingDialog(center);
	        center.loadingDialog.setMessage("正在注销。。");
	        center.loadingDialog.show();
			new Thread(new LogoutTask(center)).start();
		}
		else if(v == center.completeInfoButton){
			Intent intent = new Intent(center,PaymentCenterCompleteInfo.class);
			center.startActivity(intent);
		}
	}

}
