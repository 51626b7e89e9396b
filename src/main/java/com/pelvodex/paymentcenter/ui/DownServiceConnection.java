/*
 * Service connection that publishes the bound download service into the payment center instance:
 * connect stores it in instance.downService, and disconnect sets that field back to null, so
 * readers must handle null whenever the link is down.
 */
package com.pelvodex.paymentcenter.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelvodex.paymentcenter.util.LogUtil;
import com.welrerio.ge.service.DownService.DownServiceBinder;

/**
 * 绑定下载服务
 */
class DownServiceConnection implements ServiceConnection {

	/** 支付中心实例 */
	final PaymentCenterInstance instance;

	/**
	 * 创建下载服务连接
	 * @param paymentCenterInstance 支付中心实例
	 */
	DownServiceConnection(PaymentCenterInstance paymentCenterInstance) {

		instance = paymentCenterInstance;

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		LogUtil.getInstance().log("PaymentCenterInstance+绑定下载服务成功");
		// 当Service调用onBind时，就会返回一个binder
		DownServiceBinder binder = (DownServiceBinder) service;

		instance.downService = binder.getDownService();
		
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
		LogUtil.getInstance().log("PaymentCenterInstance+绑定下载服务失败");

		instance.downService = null;
	}
}
