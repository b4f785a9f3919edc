/*
 * Tests the four progress dialog types. Even types dim the screen behind. Types 0 and 1 show the
 * spinning image dialog, while types 2 and 3 show a platform ProgressDialog with a title and
 * message. hideProgress must close each one.
 */
package com.renlatro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomProgressDialogsTest {

	@Test
	public void eachTypeShowsItsDialogAndHideProgressClosesIt() {
		Activity activity = Host.activity();
		CustomProgressDialogs dialogs = CustomProgressDialogs.getInstance(activity);

		for (int type = 0; type <= 3; type++) {
			dialogs.showProgressDialog("Loading level", "Please wait", type);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// Reads FLAG_DIM_BEHIND from the window flags. Type 2 gives 2 % 2 == 0, so dimming is
			// expected; type 3 must not dim.
			boolean dims = (dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0;
			assertEquals("type " + type + " dims", type % 2 == 0, dims);
			if (type < 2) {
				assertTrue(dialog instanceof TransparentProgressDialog);
				// The content view's first child is the image that TransparentProgressDialog set
				// as its content, and a non-null animation shows that show() started the spin.
				ImageView spinner = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
				assertNotNull(spinner.getDrawable());
				assertNotNull(spinner.getAnimation());
			} else {
				assertTrue(dialog instanceof ProgressDialog);
				// The first string becomes the message and the second the title.
				assertEquals("Loading level", shadowOf((ProgressDialog) dialog).getMessage().toString());
				assertEquals("Please wait", shadowOf(dialog).getTitle().toString());
			}

			dialogs.hideProgress();
			assertFalse(dialog.isShowing());
		}
	}
}
