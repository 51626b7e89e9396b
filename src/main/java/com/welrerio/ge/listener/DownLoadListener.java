package com.welrerio.ge.listener;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.DownLoaderBean;

import java.util.Queue;

/**
 * 下载服务的结果回调，在下载线程中调用
 */
public interface DownLoadListener {

	/**
	 * 等待队列变化
	 * @param index 下载空间编号，-1 表示仍在队列中
	 * @param type 1 加入队列，2 从队列取出开始下载
	 */
	void onDownQueueChange(Queue<DownBean> queue, int index, DownBean downBean, int type);

	/** 下载器开始下载 */
	void onDownStart(Queue<DownBean> queue, DownLoaderBean downLoader);

	/**
	 * 加入下载被拒绝
	 * @param type 1 正在下载，2 已在队列中，5 加入队列失败
	 */
	void onDownRefused(Queue<DownBean> queue, DownBean downBean, int type);

	/**
	 * 下载被取消
	 * @param type 6 从等待队列中单个取消，7 全部取消或下载中取消
	 */
	void onDownCancel(DownLoaderBean downLoader, int type);

	/** 下载进度变化，speed 为本秒下载的字节数 */
	void onDownProgressChange(DownBean downBean, int speed, int progress, int total);

	/** 下载完毕，开始验证 */
	void onVerifyMd5(DownBean downBean);

	/** 下载成功 */
	void onDownFinish(DownBean downBean);

	/** 下载失败，errorType 见 DownBean */
	void onDownError(DownBean downBean, int errorType);

	/** 下载元素需要金蛋验证 */
	void onDownVerificationEggs(DownLoaderBean downLoader);
}
