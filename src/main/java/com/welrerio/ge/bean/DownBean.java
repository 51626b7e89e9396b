/*
 * Holds one download item: its identity (id and data type), its source links, where it is saved,
 * and the expected md5 and size. It also holds the live progress, speed, state and error values
 * that download code writes and the UI reads. Two items with the same id and data type are equal
 * and share a hash code, so sets, queues and contains checks treat them as one task. The rest of
 * the class is plain accessors.
 */
package com.welrerio.ge.bean;

import java.io.File;

/**
 * 下载元素：一个需要下载的文件及其下载状态
 */
public class DownBean {

	private String id; // 资源id
	private String dataType; // 资源类型
	private String title; // 标题
	private String packageName; // 包名
	private String link; // 下载地址
	private String afterJumpLink; // 跳转后的下载地址
	private String postfix; // 文件后缀
	private String savePath; // 存储文件夹
	private String saveFileName; // 存储文件名
	private File saveFile; // 存储文件
	private String md5; // 期望的md5值，为空时不验证
	/**
	 * size is an int, while progress is a long. UpdateHandler turns them into a percentage only
	 * when size is above 0. Md5DownloadTask verifies a file only when its length equals this size
	 * exactly.
	 */
	private int size; // 文件大小
	private long progress; // 已下载的字节数
	private int downloadSpeed; // 下载速度（字节/秒）
	private int downState; // 下载状态：1 下载完成
	private int errorType; // 错误类型：1 文件不存在，4 后缀不匹配，5 md5不一致
	private int goldenEggsState; // 金蛋状态：非0时需验证

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setAfterJumpLink(String afterJumpLink) {
		this.afterJumpLink = afterJumpLink;
	}

	public String getPostfix() {
		return postfix;
	}

	public void setPostfix(String postfix) {
		this.postfix = postfix;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public File getSaveFile() {
		return saveFile;
	}

	public void setSaveFile(File saveFile) {
		this.saveFile = saveFile;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public int getDownloadSpeed() {
		return downloadSpeed;
	}

	public void setDownloadSpeed(int downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	public int getDownState() {
		return downState;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public int getGoldenEggsState() {
		return goldenEggsState;
	}

	/**
	 * 同一资源（id与类型都相同）视为同一下载元素，下载服务据此拒绝重复的任务
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DownBean)) {
			return false;
		}
		DownBean other = (DownBean) o;
		// The id comparison rejects a null id, so an item with no id is equal only to itself,
		// through the reference check above. The data type comparison accepts null on both sides.
		return id != null && id.equals(other.id)
				&& (dataType == null ? other.dataType == null : dataType.equals(other.dataType));
	}

	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares, so equal items always hash alike, and
		// a null field counts as 0. Example: id "a" (hash 97) with a null type gives 97 * 31 + 0 =
		// 3007.
		return (id == null ? 0 : id.hashCode()) * 31
				+ (dataType == null ? 0 : dataType.hashCode());
	}
}
