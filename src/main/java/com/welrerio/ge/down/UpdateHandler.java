/*
 * Handles only UPDATE_DOWN_MESS. It copies the whole message log into the text view and, when the
 * current item has a positive size, shows its speed and a 0–100 progress value. It reads the
 * fields that DownloadListener fills in on download threads.
 */
package com.welrerio.ge.down;

import android.os.Handler;
import android.os.Message;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.util.ComputationalUtil;

/**
 * 在主线程刷新下载信息、下载速度和进度条
 */
class UpdateHandler extends Handler {

	/** 刷新下载信息，与 MainActivity.UPDATE_DOWN_MESS 相同 */
	static final int UPDATE_DOWN_MESS = 1;

	final MainActivity activity;

	UpdateHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != UPDATE_DOWN_MESS) {
			return;
		}
		// Reads the builder under the same lock DownloadListener uses for appends.
		synchronized (activity.sb) {
			activity.tv_down_mess.setText(activity.sb.toString());
		}
		DownBean downBean = activity.downBean;
		// Checking size above 0 keeps the percentage below from dividing by zero when the size is
		// not yet known.
		if (downBean != null && downBean.getSize() > 0) {
			activity.tv_downSpeed.setText(ComputationalUtil.getDownloadSpeed(downBean
					.getDownloadSpeed()));
			// Multiplying before dividing keeps integer precision. Example: progress 5242880 and
			// size 10485760 give 524288000 / 10485760 = 50.
			activity.pb_downloadbar.setProgress((int) (downBean.getProgress() * 100 / downBean
					.getSize()));
		}
	}
}
