/*
 * Shows one toast of each severity through the Toaster singleton and reads each back from
 * Robolectric's ShadowToast. It checks the message text and the durations for info and for a
 * warning whose second argument is false. It also checks that the three toasts' background colours
 * all differ.
 */
package com.renlatro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToasterTest {

	@Test
	public void eachSeverityShowsTheMessageInItsOwnLayout() {
		Activity activity = Host.activity();
		Toaster toaster = Toaster.getInstance(activity);

		toaster.showInfo("Level saved");
		// Each toast is read right after its call, since the next show replaces it as the latest.
		Toast info = ShadowToast.getLatestToast();
		toaster.showWarning("Low on moves", false);
		Toast warning = ShadowToast.getLatestToast();
		toaster.showError("Could not save");
		Toast error = ShadowToast.getLatestToast();

		assertEquals("Level saved", message(info));
		assertEquals(Toast.LENGTH_SHORT, info.getDuration());
		assertEquals("Low on moves", message(warning));
		assertEquals(Toast.LENGTH_LONG, warning.getDuration());
		assertEquals("Could not save", message(error));
		assertNotEquals(colour(info), colour(warning));
		assertNotEquals(colour(warning), colour(error));
		assertNotEquals(colour(info), colour(error));
	}

	private static String message(Toast toast) {
		View view = toast.getView();
		// The message view is found by resource name at runtime, so renaming tvToastMessage in a
		// toast layout breaks this lookup.
		int id = view.getResources().getIdentifier("tvToastMessage", "id", view.getContext().getPackageName());
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int colour(Toast toast) {
		// The cast requires each toast layout's background to be a plain colour.
		return ((ColorDrawable) toast.getView().getBackground()).getColor();
	}
}
