/*
 * Runs the first ILongTask passed to execute on a background thread, ignoring any others and
 * printing anything it throws instead of rethrowing.
 */
package com.renlatro.common;

import android.os.AsyncTask;

import com.renlatro.common.interfaces.ILongTask;

public class LongTaskHandler extends AsyncTask<ILongTask, Void, Void> {

	@Override
	protected Void doInBackground(ILongTask... params) {
		try {
			
			if (params == null) return null;
			
			ILongTask task = params[0];
			
			if(task != null){
				task.doTask();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
