/*
 * Applies results posted to the user center on the thread whose looper the handler uses. Code 131
 * carries the avatar bitmap in obj. Codes 129 and 130 close the loading dialog and toast the text
 * stored under the mess bundle key.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Activity消息处理类
 */
class PaymentCenterHandler extends Handler{
	
	final PaymentCenter center;
	
	public PaymentCenterHandler(PaymentCenter center) {
		this.center = center;
		center.getMainLooper();
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String messageString;
		Bundle bundle;
		switch (msg.what) {
			case 131:
				Bitmap avatorBitmap = (Bitmap) msg.obj;
				if (avatorBitmap != null) {
					center.logoImage.setImageBitmap(avatorBitmap);
				}
				break;
			case 129:
			case 130:
				if (center.loadingDialog != null) {
					center.loadingDialog.dismiss();
					// Nulling the field makes a second 129 or 130 skip the dismiss.
					center.loadingDialog = null;
				}
				bundle = msg.getData();
				messageString = bundle.getString("mess");
				Toast.makeText(center, messageString,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}
	

}
