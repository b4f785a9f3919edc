package com.renlatro.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;

/** Lets the background tasks and the main looper finish what the jobs gave them. */
final class Settle {

	static void all() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
				Thread.sleep(5);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (pool.getCompletedTaskCount() < pool.getTaskCount());
	}
}
