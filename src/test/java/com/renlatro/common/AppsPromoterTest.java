/*
 * Tests the promoter that offers another app by its icon. setUp copies a bundled drawable into a
 * temporary folder and points the JSON iconPath at that file's URI, so the icon loads from disk.
 * Host.settle follows each call so the background download and the dialog finish before the checks
 * run.
 */
package com.renlatro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AppsPromoterTest {

	private static final String PREFS = "promoter";
	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;
	private AppsPromoter promoter;
	private String settings;

	@Before
	public void setUp() throws Exception {
		activity = Host.activity();
		promoter = AppsPromoter.getInstance(activity);
		Path icon = folder.getRoot().toPath().resolve("icon.png");
		Files.copy(Paths.get("src/main/res/drawable/progressbar.png"), icon);
		// The settings ask for two days, two launches and one interstitial, and map
		// com.renlatro.trapit to the single app Block Drop.
		settings = "{\"daysUntilPromt\":2,\"launchesUntilPromt\":2,\"interstitialCount\":1,\"details\":["
				+ "{\"applicationPackageId\":\"com.renlatro.trapit\",\"details\":[{\"name\":\"Block Drop\","
				+ "\"applicationPackageId\":\"com.renlatro.blockdrop\",\"iconPath\":\"" + icon.toUri() + "\"}]}]}";
	}

	@Test
	public void showNowPromotesTheAppWithItsIcon() throws Exception {
		// The final true is the show-now flag, so the dialog must appear on this first call with
		// no stored counts.
		promoter.appPromoterLaunched(settings, PREFS, "com.renlatro.trapit", true);
		Host.settle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Please check Block Drop", Host.text(dialog, "tvPromoHeading"));
		assertEquals("Not now", Host.text(dialog, "btnNotNow"));
		assertNotNull(((ImageView) Host.view(dialog, "imgView")).getDrawable());
		assertEquals("Try Block Drop", Host.text(dialog, "btnCheck"));
		Host.view(dialog, "btnCheck").performClick();
		// The Try button is expected to open the promoted package's store page through a market
		// URI.
		assertEquals("market://details?id=com.renlatro.blockdrop", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void theDialogWaitsForInterstitialsLaunchesAndDays() throws Exception {
		// The first call has nothing stored. The second has the interstitial count and one launch.
		// The third raises launches to two. The stored date is still recent, so none of them may
		// show.
		promote();
		prefs().edit().putInt("showcount", 1).putLong("launch_count", 1).commit();
		promote();
		prefs().edit().putLong("launch_count", 2).commit();
		promote();
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		// Moving date_promo back one day makes the next call show exactly one dialog.
		prefs().edit().putLong("date_promo", System.currentTimeMillis() - DAY).commit();
		promote();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void anUnknownPackageOrBadJsonShowsNothing() throws Exception {
		promoter.appPromoterLaunched(settings, PREFS, "com.renlatro.unknown", true);
		// Truncated JSON must be absorbed without throwing and show no dialog.
		promoter.appPromoterLaunched("{\"details\":[", PREFS, "com.renlatro.trapit", true);
		Host.settle();
		assertEquals(0, ShadowDialog.getShownDialogs().size());
	}

	private void promote() throws Exception {
		promoter.appPromoterLaunched(settings, PREFS, "com.renlatro.trapit", false);
		Host.settle();
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences(PREFS, 0);
	}
}
