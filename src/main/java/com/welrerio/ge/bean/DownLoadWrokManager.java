/*
 * Bookkeeping for one thread of a download item. It holds the thread number, the
 * FileDownloadThread doing the work, the download count for this round, the positions at the start
 * of the round and at the last check, and how many times the thread ended early. The fields change
 * only through the setters shown; the thread number is fixed at construction.
 */
package com.welrerio.ge.bean;

import com.welrerio.ge.util.FileDownloadThread;

/**
 * 一个下载元素中单条下载线程的工作记录
 */
public class DownLoadWrokManager {

	private final int id; // 线程编号
	private int downTimes; // 本轮下载次数
	private FileDownloadThread downThread; // 下载线程
	private long oldPosition; // 本轮开始的位置
	private long curPosition; // 最近统计到的位置
	/**
	 * Starts at 0 and changes only through setErrorNumber.
	 */
	private int errorNumber = 0; // 线程提前结束的次数

	public DownLoadWrokManager(int id, int downTimes, FileDownloadThread downThread) {
		this.id = id;
		this.downTimes = downTimes;
		this.downThread = downThread;
	}

	public FileDownloadThread getDownThread() {
		return downThread;
	}

	public void setDownThread(FileDownloadThread downThread) {
		this.downThread = downThread;
	}

	public void setDownTimes(int downTimes) {
		this.downTimes = downTimes;
	}

	public void setOldPosition(long oldPosition) {
		this.oldPosition = oldPosition;
	}

	public void setCurPosition(long curPosition) {
		this.curPosition = curPosition;
	}

	public int getErrorNumber() {
		return errorNumber;
	}

	public void setErrorNumber(int errorNumber) {
		this.errorNumber = errorNumber;
	}
}
