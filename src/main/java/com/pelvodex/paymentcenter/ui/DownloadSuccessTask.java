/*
 * Switches the owner's download area from the progress bar to a visible success message; since it
 * touches views, it must run on the main thread.
 */
package com.pelvodex.paymentcenter.ui;

import android.view.View;

/**
 * 执行下载成功任务
 */
class DownloadSuccessTask implements Runnable {

	/** 下载事件监听类 */
	final DownloadListenerImpl listener;

	/**
	 * 创建一个下载成功任务
	 * @param listener 成功监听类
	 */
	DownloadSuccessTask(DownloadListenerImpl listener) {

		this.listener = listener;

	}

	@Override
	public void run() {

		listener.owner.tv_remond.setVisibility(View.VISIBLE);

		listener.owner.pb.setVisibility(View.GONE);

		listener.owner.tv_remond.setText("下载成功");

	}
}
