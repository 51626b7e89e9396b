/*
 * Runnable that asks the user data controller, built from the controller's static context, to
 * delete a user.
 */
package com.pelvodex.paymentcenter.ui;

import com.pelvodex.paymentcenter.business.factory.UserDataFactory;

/**
 * 删除用户任务
 */
class DeleteUserTask implements Runnable {

	/** 用户中心 */
	final PaymentUsercenterContro contro;

	/** 创建删除用户任务 */
	DeleteUserTask(PaymentUsercenterContro paymentUsercenterContro) {
		contro = paymentUsercenterContro;
	}

	@Override
	public void run() {
		// Uses the static context rather than the held controller; null and 6 are passed as they
		// stand.
		UserDataFactory.createDataControllerFactory(PaymentUsercenterContro.context)
				.deleteUser(null, 6);
	}

}
