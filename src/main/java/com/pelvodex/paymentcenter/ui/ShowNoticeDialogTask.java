/*
 * Main-thread step of the notice flow: NoticeFetchTask creates it with the parsed content and URL,
 * and running it asks the fetch task's controller to build the notice dialog in the given context.
 */
package com.pelvodex.paymentcenter.ui;

import android.content.Context;

/**
 * 显示公告对话框任务。
 */
class ShowNoticeDialogTask implements Runnable {

	/** 读取任务 */
	final NoticeFetchTask fetchTask;

	private final Context context;

	/** 公告内容 */
	private final String noticeContent;

	/** 公告地址 */
	private final String noticeUrl;

	/** 显示公告对话框任务。 */
	ShowNoticeDialogTask(NoticeFetchTask noticeFetchTask, Context context, String notice_content, String notice_url) {

		fetchTask = noticeFetchTask;
		
		this.context = context;
		
		noticeContent = notice_content;

		noticeUrl = notice_url;

	}

	@Override
	public void run() {
		fetchTask.contro.createNoticeDialog(context, noticeContent, noticeUrl);
	}

}
