/*
 * Receives the update download events for PaymentCenterInstance. Progress goes straight to the
 * owner's progress bar as a percentage. Finish and error post DownloadSuccessTask or
 * DownloadFailureTask to the shared main handler. The queue, start, refusal, cancel, MD5 and
 * verification callbacks are accepted and ignored.
 */
package com.pelvodex.paymentcenter.ui;

import com.pelvodex.paymentcenter.util.LogUtil;
import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.DownLoaderBean;
import com.welrerio.ge.listener.DownLoadListener;

import java.util.Queue;

/**
 * 升级包下载的监听：进度显示在升级对话框的进度条上，结果显示在提示文字上
 */
class DownloadListenerImpl implements DownLoadListener {

	/** 支付中心实例 */
	final PaymentCenterInstance owner;

	DownloadListenerImpl(PaymentCenterInstance paymentCenterInstance) {

		owner = paymentCenterInstance;

	}

	@Override
	public void onDownProgressChange(DownBean downBean, int speed, int progress, int total) {

		// ProgressBar 在非主线程调用时会自行转到主线程刷新
		owner.pb.setProgress((int) (progress * 100L / total));

	}

	@Override
	public void onDownFinish(DownBean downBean) {

		LogUtil.getInstance().log("升级包下载成功:" + downBean.getSaveFile());

		PaymentCenterInstance.mHandler.post(new DownloadSuccessTask(this));

	}

	@Override
	public void onDownError(DownBean downBean, int errorType) {

		LogUtil.getInstance().log("升级包下载失败:" + errorType);

		PaymentCenterInstance.mHandler.post(new DownloadFailureTask(this));

	}

	@Override
	public void onDownQueueChange(Queue<DownBean> queue, int index, DownBean downBean, int type) {
	}

	@Override
	public void onDownStart(Queue<DownBean> queue, DownLoaderBean downLoader) {
	}

	@Override
	public void onDownRefused(Queue<DownBean> queue, DownBean downBean, int type) {
	}

	@Override
	public void onDownCancel(DownLoaderBean downLoader, int type) {
	}

	@Override
	public void onVerifyMd5(DownBean downBean) {
	}

	@Override
	public void onDownVerificationEggs(DownLoaderBean downLoader) {
	}

}
