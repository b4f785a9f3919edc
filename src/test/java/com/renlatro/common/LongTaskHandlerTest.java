/*
 * Tests that LongTaskHandler runs an ILongTask on a thread other than the main looper's, and that
 * a task which throws yields a null result instead of failing. get waits up to five seconds for
 * the result, so no settle is needed.
 */
package com.renlatro.common;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.renlatro.common.interfaces.ILongTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LongTaskHandlerTest {

	@Test
	public void runsTheTaskOffTheUiThread() throws Exception {
		final Thread[] ranOn = new Thread[1];
		new LongTaskHandler().execute(new ILongTask() {
			@Override
			public void doTask() {
				ranOn[0] = Thread.currentThread();
			}
		}).get(5, TimeUnit.SECONDS);

		assertNotNull(ranOn[0]);
		assertNotEquals(Looper.getMainLooper().getThread(), ranOn[0]);
	}

	@Test
	public void aFailingTaskIsOnlyPrinted() throws Exception {
		assertNull(new LongTaskHandler().execute(new ILongTask() {
			@Override
			public void doTask() {
				throw new IllegalStateException("task failed");
			}
		}).get(5, TimeUnit.SECONDS));
	}
}
