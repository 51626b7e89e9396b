/*
 * One download slot that holds at most one item at a time. The item, the running flag and the
 * cancel flag are volatile, so a value set on one thread is seen by the download and UI threads
 * without locking. requestDownNum is a plain field with a setter only.
 */
package com.welrerio.ge.bean;

/**
 * 下载器：一个并发下载空间，同一时间执行一个下载元素
 */
public class DownLoaderBean {

	private final int id; // 下载空间编号，-1 表示不在下载器中（等待队列）
	private volatile DownBean downBean = null; // 正在下载的元素
	private volatile boolean running = false; // 是否正在工作
	private volatile boolean cancelDown = false; // 是否已被取消
	private int requestDownNum = 0; // 请求下载次数

	public DownLoaderBean(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public DownBean getDownBean() {
		return downBean;
	}

	public void setDownBean(DownBean downBean) {
		this.downBean = downBean;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isCancelDown() {
		return cancelDown;
	}

	public void setCancelDown(boolean cancelDown) {
		this.cancelDown = cancelDown;
	}

	public void setRequestDownNum(int requestDownNum) {
		this.requestDownNum = requestDownNum;
	}
}
