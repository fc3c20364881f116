/*
 * Runs submitted tasks on one shared thread pool, which getInstance creates on its first call.
 */
package com.valrario.android.news.tools;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolMgr {

	private static ThreadPoolMgr mInstance;
	private BlockingQueue<Runnable> queue;
	private ThreadPoolExecutor executor;

	private ThreadPoolMgr() {

		queue = new LinkedBlockingQueue<Runnable>();
		// The queue has no bound, so new tasks wait in it and the pool never grows past its two
		// core threads.
		executor = new ThreadPoolExecutor(2, 5, 5, TimeUnit.SECONDS, queue);

	}

	public static ThreadPoolMgr getInstance() {

		if (mInstance == null) {
			mInstance = new ThreadPoolMgr();
		}

		return mInstance;
	}

	public void execute(Runnable runnable) {
		try {
			executor.execute(runnable);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
