/*
 * Singleton that runs background Runnables on one shared cached thread pool. Idle threads are
 * reused and new ones are created whenever all are busy, so the thread count has no upper bound.
 */
package com.pelvodex.paymentcenter.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台任务线程池
 */
public class TaskExecutor {

	private static TaskExecutor instance = null;

	private final ExecutorService pool = Executors
			.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					// Every worker thread has the same name.
					Thread thread = new Thread(r, "paycenter-task");
					// Daemon threads do not keep the JVM alive, so running tasks do not hold the
					// process open.
					thread.setDaemon(true);
					return thread;
				}
			});

	private TaskExecutor() {
	}

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}
}
