/*
 * Switches the owner's download area from the progress bar to a visible failure message; it
 * touches views, so it must run on the main thread.
 */
package com.pelvodex.paymentcenter.ui;

import android.view.View;

/**
 * 下载失败任务
 */
class DownloadFailureTask implements Runnable {

	/** 下载事件监听 */
	final DownloadListenerImpl listener;

	/** 创建一个下载失败任务 */
	DownloadFailureTask(DownloadListenerImpl listener) {

		this.listener = listener;

	}

	@Override
	public void run() {

		listener.owner.tv_remond.setVisibility(View.VISIBLE);

		listener.owner.pb.setVisibility(View.GONE);

		listener.owner.tv_remond.setText("下载失败,请稍后重试");

	}
}
