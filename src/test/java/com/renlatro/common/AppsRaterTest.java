/*
 * Tests when the rating prompt appears, planting the first-launch date in the "rater" preferences
 * and counting shown dialogs. setUp settles the work queued by getInstance, so each test starts
 * with nothing pending.
 */
package com.renlatro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppsRaterTest {

	private static final String PREFS = "rater";
	private static final long DAY = 24L * 60 * 60 * 1000;

	private Activity activity;
	private AppsRater rater;

	@Before
	public void setUp() throws Exception {
		activity = Host.activity();
		rater = AppsRater.getInstance(activity);
		Host.settle();
	}

	@Test
	public void showNowAsksAtOnceAndRateNowOpensTheStorePage() {
		// The package given here differs from the app's own, so the Rate button's target can be
		// told apart from rateApplication's, which opens com.renlatro.trapit.
		rater.appRaterLaunched(7, 3, "Trap It", "com.renlatro.other", PREFS, true);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Rate Trap It", Host.text(dialog, "tvHeading"));
		assertEquals("Remind me later", Host.text(dialog, "btnNotNow"));
		assertEquals("No, thanks", Host.text(dialog, "btnNoThanks"));
		Host.view(dialog, "btnRate").performClick();
		assertEquals("market://details?id=com.renlatro.other", shadowOf(activity).getNextStartedActivity().getDataString());

		rater.rateApplication();
		assertEquals("market://details?id=com.renlatro.trapit", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void theDialogWaitsForLaunchesAndDaysAndNoThanksStopsIt() {
		// With the date four days back against a three-day wait, only the launch count holds the
		// prompt back, so it first shows on the third launch.
		prefs().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
		launch();
		launch();
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		launch();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		launch();
		// After a prompt the wait restarts, so another launch shows nothing until the date is
		// moved back again.
		assertEquals("the days start again after a prompt", 1, ShadowDialog.getShownDialogs().size());

		prefs().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
		launch();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// No thanks stores dontshowagain. After that, even a date moved back four days brings no
		// new prompt.
		Host.view(ShadowDialog.getLatestDialog(), "btnNoThanks").performClick();
		assertTrue(prefs().getBoolean("dontshowagain", false));
		prefs().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
		launch();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void offlineNothingShows() {
		Host.offline(activity);
		// Show-now is true, yet with no active network no dialog may appear.
		rater.appRaterLaunched(7, 3, "Trap It", "com.renlatro.trapit", PREFS, true);
		assertEquals(0, ShadowDialog.getShownDialogs().size());
	}

	private void launch() {
		// Three days and three launches, without show-now.
		rater.appRaterLaunched(3, 3, "Trap It", "com.renlatro.trapit", PREFS, false);
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences(PREFS, 0);
	}
}
