/*
 * Runs the plain DownloadTask download first and then checks the result. The check runs only when
 * the item names an expected md5 and the saved file has exactly the expected size. It hashes the
 * whole file, logs both values, and on a mismatch deletes the file, sets error type 5 and reports
 * onDownError. Any error while hashing is logged without a callback.
 */
package com.welrerio.ge.service;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.DownLoaderBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 自动验证md5模式：与 DownloadTask 相同的下载，完成后用下载元素给出的md5校验文件，
 * 不一致时删除文件并回调下载失败（错误类型5）
 */
final class Md5DownloadTask extends DownloadTask {

	private final DownLoaderBean downLoader;

	Md5DownloadTask(DownService service, DownLoaderBean downLoader) {
		super(service, downLoader);
		this.downLoader = downLoader;
	}

	@Override
	public void run() {
		// Read before the download runs, so the check applies to the item the slot held when this
		// run began.
		DownBean downBean = downLoader.getDownBean();
		super.run();
		String md5 = downBean == null ? null : downBean.getMd5();
		// A missing item or file skips the check, as does a partial file.
		File file = downBean == null ? null : downBean.getSaveFile();
		// 只校验已下载完整的文件
		if (md5 == null || md5.length() == 0 || file == null || file.length() != downBean.getSize()) {
			return;
		}
		try {
			String fileMd5 = md5(file);
			service.log(downBean.getId() + " md5 验证：" + fileMd5 + " 期望：" + md5);
			if (!fileMd5.equalsIgnoreCase(md5)) {
				// The delete result is not checked; error type 5 is set whether or not the file
				// was removed.
				file.delete();
				downBean.setErrorType(5);
				if (service.listener != null) {
					service.listener.onDownError(downBean, downBean.getErrorType());
				}
			}
		} catch (Exception ex) {
			service.log(ex);
		}
	}

	private static String md5(File file) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// Signum 1 treats the digest as a positive number, and %032x pads with leading zeros. A
		// digest whose first byte is 0 still gives 32 hex digits, which the case-insensitive
		// comparison above needs.
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}
}
