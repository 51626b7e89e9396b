/*
 * Opens the breakpoint database as a pool task. The helper is published in service.downPositonDB
 * only after getWritableDatabase returns, so the field stays unset if opening throws. Failures are
 * only logged.
 */
package com.welrerio.ge.service;

import com.welrerio.ge.adapter.DwonloadAPKThreadDBAdapter;

/**
 * 在线程池中打开断点数据库
 */
final class DbOpenTask implements Runnable {

	final DownService service;

	DbOpenTask(DownService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			DwonloadAPKThreadDBAdapter db = new DwonloadAPKThreadDBAdapter(service);
			db.getWritableDatabase();
			service.downPositonDB = db;
			service.log("断点数据库已打开");
		} catch (Exception ex) {
			service.log(ex);
		}
	}
}
