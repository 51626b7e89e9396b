/*
 * Tracks activities in a list behind a synchronized singleton, so any caller can close one of them
 * or all of them. List changes happen under the lock, while finish() calls run outside it.
 */
package com.pelvodex.paymentcenter.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK打开的Activity栈
 */
public class ActivityStack {

	private static ActivityStack instance = null;

	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityStack() {
	}

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 移出栈并关闭 */
	public void removeActivity(Activity activity) {
		synchronized (this) {
			activities.remove(activity);
		}
		// The entry is removed even if the activity is null or already finishing; finish is only
		// called on one that is still running.
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/** 关闭并移出栈 */
	public void finishActivity(Activity activity) {
		removeActivity(activity);
	}

	/** 关闭栈中所有的Activity */
	public void finishAll() {
		List<Activity> all;
		synchronized (this) {
			// The list is copied and cleared under the lock and finished outside it, so finish
			// callbacks never run while the lock is held.
			all = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (Activity activity : all) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
