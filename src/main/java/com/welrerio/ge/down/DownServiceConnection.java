/*
 * Stores the service instance in MainActivity.downService when binding succeeds and sets the field
 * back to null on disconnect. Users such as CancelClickListener check for null before calling the
 * service.
 */
package com.welrerio.ge.down;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welrerio.ge.service.DownService.DownServiceBinder;

/**
 * 绑定下载服务，取得服务实例
 */
class DownServiceConnection implements ServiceConnection {

	final MainActivity activity;

	DownServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast holds only when the binder is DownService's own DownServiceBinder.
		activity.downService = ((DownServiceBinder) service).getDownService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.downService = null;
	}
}
