/*
 * Downloads one byte range of a file into the same offsets of the save file. After every buffer it
 * records its position in the breakpoint database, so a later run can start from there. A
 * controlling thread reads isFinished, isFinishedWord and getCurPosition, which are volatile, and
 * stops the download with setCancle, which is checked before each read. service.downPositonDB must
 * already be open (DbOpenTask does this) or the first save fails.
 */
package com.welrerio.ge.util;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.service.DownService;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程：下载文件从 curPosition 到 endPosition 的一段，写入存储文件的相同位置，
 * 边下载边把位置记入断点数据库，以便停止后续传
 */
public class FileDownloadThread implements Runnable {

	private final DownService service;
	private final DownBean downBean;
	private final boolean multiThread; // 服务器支持分段时才发送 Range
	private final int thread_id;
	private final URL url;
	private final File saveFile;
	private final long endPosition;
	private volatile long curPosition; // 下一个要写入的字节位置
	private volatile boolean finished = false; // 线程已结束（完成、出错或取消）
	private volatile boolean finishedWord = false; // 本段数据已全部下载
	private volatile boolean cancle = false;

	public FileDownloadThread(DownService service, DownBean downBean, boolean multiThread,
			int threadId, URL url, File saveFile, long startPosition, long endPosition,
			long curPosition) {
		this.service = service;
		this.downBean = downBean;
		this.multiThread = multiThread;
		this.thread_id = threadId;
		this.url = url;
		this.saveFile = saveFile;
		this.endPosition = endPosition;
		// 服务器不支持分段时只能从头下载
		this.curPosition = multiThread ? curPosition : 0;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		RandomAccessFile file = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(NetWorkUtil.TIMEOUT);
			conn.setReadTimeout(NetWorkUtil.TIMEOUT);
			if (multiThread) {
				// HTTP ranges include their end byte, so the request covers curPosition through
				// endPosition inclusive.
				conn.setRequestProperty("Range", "bytes=" + curPosition + "-" + endPosition);
			}
			InputStream in = conn.getInputStream();
			file = new RandomAccessFile(saveFile, "rw");
			// Writing starts at the resume offset, so earlier bytes in the file are kept.
			file.seek(curPosition);
			byte[] buffer = new byte[8192];
			int len;
			// Cancellation is seen only between reads; a read that is blocked waits until it
			// returns or times out.
			while (!cancle && (len = in.read(buffer)) != -1) {
				file.write(buffer, 0, len);
				curPosition += len;
				// Every buffer of up to 8192 bytes costs one database write. A crash therefore
				// loses at most the last buffer's position.
				service.downPositonDB.saveDownloadPosition(downBean.getId(),
						downBean.getDataType(), thread_id, curPosition);
			}
			in.close();
			// Set only on a normal end of stream without cancel. Example: a range of 0-999 ends
			// with curPosition 1000, and 1000 >= 999 is true. An exception leaves this flag false.
			finishedWord = !cancle && curPosition >= endPosition;
		} catch (Exception e) {
			service.log(e);
		} finally {
			try {
				if (file != null) {
					file.close();
				}
			} catch (Exception e) {
				service.log(e);
			}
			if (conn != null) {
				conn.disconnect();
			}
			// Set however run ends (complete, cancelled or failed), so a watcher polling
			// isFinished never waits forever.
			finished = true;
		}
	}

	public long getCurPosition() {
		return curPosition;
	}

	public long getEndPosition() {
		return endPosition;
	}

	public int getThread_id() {
		return thread_id;
	}

	public URL getUrl() {
		return url;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isFinishedWord() {
		return finishedWord;
	}

	public void setFinishedWord(boolean finishedWord) {
		this.finishedWord = finishedWord;
	}

	public void setCancle(boolean cancle) {
		this.cancle = cancle;
	}
}
