/*
 * Callbacks for counting download events, each handed the slot or item it concerns. They cover a
 * first download with no saved positions, entry to the download method, address requests and how
 * they end, cancellation, finish, and a finish whose verification passed.
 */
package com.welrerio.ge.listener;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.DownLoaderBean;

/**
 * 下载统计回调，在下载线程中调用
 */
public interface DownStatisticsListener {

	/** 首次下载该资源（没有断点记录） */
	void onAppDownFirst(DownLoaderBean downLoader);

	/** 进入下载方法 */
	void onIntoDownloadMethod(DownLoaderBean downLoader);

	/** 开始请求下载地址 */
	void onRequestContinueDownStart(DownLoaderBean downLoader);

	/** 请求下载地址成功 */
	void onRequestContinueDownSuccess(DownLoaderBean downLoader);

	/** 请求下载地址失败（按下载类型区分） */
	void onRequestDownError(DownBean downBean);

	void onRequestStandbyDownError(DownBean downBean);

	void onRequestContinueDownError(DownBean downBean);

	/** 下载取消 */
	void onDownCancle(DownLoaderBean downLoader);

	/** 下载完毕 */
	void onDownFinish(DownLoaderBean downLoader);

	/** 下载完毕且验证成功 */
	void onDownFinishVerifySuccess(DownLoaderBean downLoader);
}
