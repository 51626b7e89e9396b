/*
 * Turns download service callbacks into text lines and progress values on MainActivity. It then
 * posts UPDATE_DOWN_MESS so UpdateHandler redraws the views from its own looper. Lines are
 * appended to the activity's shared StringBuilder while holding its lock, the same lock
 * UpdateHandler takes when it reads the builder. That way a half-written line is never shown.
 */
package com.welrerio.ge.down;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.DownLoaderBean;
import com.welrerio.ge.listener.DownLoadListener;

import java.util.Queue;

/**
 * 下载演示的监听：记下下载信息、速度和进度，交给 UpdateHandler 在主线程显示
 */
class DownloadListener implements DownLoadListener {

	final MainActivity activity;

	DownloadListener(MainActivity activity) {
		this.activity = activity;
	}

	/** 追加一行下载信息并刷新界面 */
	private void showMessage(DownBean downBean, String msg) {
		// Callbacks can come from several download threads at once, and StringBuilder is not
		// thread-safe, so appends hold the builder's lock.
		synchronized (activity.sb) {
			activity.sb.append(downBean.getTitle()).append(": ").append(msg).append('\n');
		}
		activity.sendMessage(UpdateHandler.UPDATE_DOWN_MESS);
	}

	@Override
	public void onDownQueueChange(Queue<DownBean> queue, int index, DownBean downBean, int type) {
		// Type 1 means queued; every other type is reported as a start.
		showMessage(downBean, type == 1 ? "等待下载" : "开始下载");
	}

	@Override
	public void onDownStart(Queue<DownBean> queue, DownLoaderBean downLoader) {
	}

	@Override
	public void onDownRefused(Queue<DownBean> queue, DownBean downBean, int type) {
		// Type 1 means already downloading, type 2 means already queued, and any other value (5 in
		// the listener contract) is reported as failure to queue.
		showMessage(downBean, type == 1 ? "正在下载中" : type == 2 ? "已在下载队列中" : "加入下载队列失败");
	}

	@Override
	public void onDownCancel(DownLoaderBean downLoader, int type) {
		showMessage(downLoader.getDownBean(), "已取消下载");
	}

	@Override
	public void onDownProgressChange(DownBean downBean, int speed, int progress, int total) {
		downBean.setDownloadSpeed(speed);
		// The int progress widens to the bean's long field; speed is kept as bytes per second for
		// ComputationalUtil.
		downBean.setProgress(progress);
		activity.downBean = downBean; // 显示正在报告进度的下载，而不是最后一次点击的
		activity.sendMessage(UpdateHandler.UPDATE_DOWN_MESS);
	}

	@Override
	public void onVerifyMd5(DownBean downBean) {
		showMessage(downBean, "正在校验");
	}

	@Override
	public void onDownFinish(DownBean downBean) {
		// Appends the rounded size and the saved file path to the completion line.
		showMessage(downBean, "下载完成 " + MainActivity.round(downBean.getSize()) + " -> "
				+ downBean.getSaveFile());
	}

	@Override
	public void onDownError(DownBean downBean, int errorType) {
		showMessage(downBean, "下载失败，错误类型：" + errorType);
	}

	@Override
	public void onDownVerificationEggs(DownLoaderBean downLoader) {
	}
}
