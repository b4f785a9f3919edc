package com.renlatro.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.concurrent.ThreadPoolExecutor;

/** The game's side: its activity, the views it sees by name, and time for the jobs to finish. */
final class Host {

	static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	static View view(Dialog dialog, String idName) {
		return dialog.findViewById(dialog.getContext().getResources()
				.getIdentifier(idName, "id", dialog.getContext().getPackageName()));
	}

	static String text(Dialog dialog, String idName) {
		return ((TextView) view(dialog, idName)).getText().toString();
	}

	static void offline(Activity activity) {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the main looper and waits for the background tasks until neither has work left. */
	static void settle() throws InterruptedException {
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
