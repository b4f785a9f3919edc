/*
 * Tests the ad controller in a Robolectric activity by reading what it leaves behind: the banner
 * view found by its resource name, the gravity of the banner's parent layout, the messages logged
 * under the "Ads" tag, and the count and date kept in the "ads" preferences. Each test builds its
 * own activity through Host and gets the controller for that activity. The interstitial test idles
 * the main looper so pending loads finish before it asks whether an ad is available.
 */
package com.renlatro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdMobControllerTest {

	/**
	 * The same preferences file is handed to the interstitial calls and opened by prefs(), so the
	 * test can read and plant showcount and date_showInterstitial.
	 */
	private static final String PREFS = "ads";

	@Test
	public void showAdsAddsOneBannerThatHideOrShowToggles() throws Exception {
		Activity activity = Host.activity();
		AdMobController ads = AdMobController.getInstance(activity);
		ads.setBannerAdIds(new String[] {"banner-1", "banner-2"});

		// The second identical call must reuse the first banner, yet it still sends its own load
		// request.
		ads.showAds("device-1", AdType.BANNER, AdLayoutType.Top);
		ads.showAds("device-1", AdType.BANNER, AdLayoutType.Top);

		AdView banner = banner(activity);
		assertNotNull(banner);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// One child in the content view means the repeated call added no second layout.
		assertEquals(1, content.getChildCount());
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((RelativeLayout) banner.getParent()).getGravity());
		List<ShadowLog.LogItem> loads = ShadowLog.getLogsForTag("Ads");
		assertEquals(2, loads.size());
		// The unit id is picked from the two given ids, so the pattern accepts either one, and the
		// second request must repeat the first request's id.
		assertTrue(loads.get(0).msg.matches("banner banner-[12] BANNER AdRequest\\(testDevice=device-1\\)"));
		assertEquals(loads.get(0).msg, loads.get(1).msg);

		// Hiding sets the banner to GONE rather than removing it, so the same view turns VISIBLE
		// again.
		ads.hideOrShowBanner(false);
		assertEquals(View.GONE, banner.getVisibility());
		ads.hideOrShowBanner(true);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void theBannerTakesTheSizeAndPlaceOfItsTypes() throws Exception {
		String[] sizes = {"SMART_BANNER", "BANNER", "MEDIUM_RECTANGLE", "FULL_BANNER", "LEADERBOARD", "WIDE_SKYSCRAPER"};
		// Walks each banner type from SMART_BANNER to IAB_WIDE_SKYSCRAPER and indexes sizes by the
		// type value, so type 0 must log SMART_BANNER and type 5 WIDE_SKYSCRAPER.
		for (int adType = AdType.SMART_BANNER; adType <= AdType.IAB_WIDE_SKYSCRAPER; adType++) {
			ShadowLog.clear();
			Activity activity = Host.activity();
			AdMobController ads = AdMobController.getInstance(activity);
			ads.setBannerAdIds(new String[] {"banner-1", "banner-2"});
			// Cycles the four layout types. For example, type 5 gives 5 % 4 = 1, so the banner is
			// expected at bottom-centre from gravities[1].
			int layoutType = adType % 4;
			ads.showAds(null, adType, layoutType);

			assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.contains(" " + sizes[adType] + " AdRequest(testDevice=null)"));
			int[] gravities = {Gravity.CENTER_HORIZONTAL | Gravity.TOP, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
					Gravity.LEFT | Gravity.TOP, Gravity.RIGHT | Gravity.TOP};
			assertEquals(gravities[layoutType], ((RelativeLayout) banner(activity).getParent()).getGravity());
			// Runs pending main-thread work before the next round builds a fresh activity.
			shadowOf(Looper.getMainLooper()).idle();
		}
		Activity activity = Host.activity();
		// The one-argument showAds is expected to place the banner at bottom-centre, the same
		// gravity as layout type 1.
		AdMobController.getInstance(activity).showAds(null);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((RelativeLayout) banner(activity).getParent()).getGravity());
	}

	@Test
	public void adsNeedTwoIdsAndBannersANetwork() throws Exception {
		Activity activity = Host.activity();
		AdMobController ads = AdMobController.getInstance(activity);
		ads.setBannerAdIds(new String[] {"banner-1"});
		// A single banner id must make showAds throw with this message, and a single interstitial
		// id must do the same for showInterstitialAds.
		assertEquals("banner ids not set", assertThrows(Exception.class, () -> ads.showAds(null)).getMessage());
		ads.setInterstitialAdIds(new String[] {"inter-1"});
		assertEquals("interstitial ad ids not set",
				assertThrows(Exception.class, () -> ads.showInterstitialAds(null, 3, PREFS)).getMessage());

		ads.setBannerAdIds(new String[] {"banner-1", "banner-2"});
		// Host.offline clears the active network, so with both ids set the call must add no banner
		// and log no request.
		Host.offline(activity);
		ads.showAds(null);
		assertNull(banner(activity));
		assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
	}

	@Test
	public void anInterstitialShowsOnceAndTheDailyLimitHoldsOnlyOnTheStoredDay() throws Exception {
		Activity activity = Host.activity();
		AdMobController ads = AdMobController.getInstance(activity);
		ads.setInterstitialAdIds(new String[] {"inter-1", "inter-2"});

		// Right after the call the load is pending, so nothing is available until the looper
		// idles.
		ads.showInterstitialAds("device-1", 1, PREFS);
		assertFalse(ads.isInterstitialAvailable());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ads.isInterstitialAvailable());
		ads.showInterstitialAds("device-1", 1, PREFS);
		assertFalse(ads.isInterstitialAvailable());
		// This show comes while the second load is still pending, so it shows nothing and leaves
		// showcount at 0.
		ads.showInterstital(PREFS);
		assertEquals(0, prefs(activity).getInt("showcount", 0));
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the first show logs once and counts 1. The second show finds the ad used
		// up and logs nothing more.
		ads.showInterstital(PREFS);
		ads.showInterstital(PREFS);
		List<ShadowLog.LogItem> shown = ShadowLog.getLogsForTag("Ads");
		assertEquals(1, shown.size());
		assertTrue(shown.get(0).msg.matches("interstitial inter-[12]"));
		assertEquals(1, prefs(activity).getInt("showcount", 0));
		assertFalse(ads.isInterstitialAvailable());

		// With showcount at 1, a limit of 1 and today's stored date, a new load leaves nothing
		// available.
		ads.showInterstitialAds(null, 1, PREFS);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ads.isInterstitialAvailable());

		// A stored date other than today lifts the limit: the load succeeds and the date is
		// rewritten as today in dd-MMM-yyyy with US month names.
		prefs(activity).edit().putString("date_showInterstitial", "01-Jan-2020").commit();
		ads.showInterstitialAds(null, 1, PREFS);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ads.isInterstitialAvailable());
		String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
		assertEquals(today, prefs(activity).getString("date_showInterstitial", ""));
	}

	/**
	 * Finds the banner by the "adsViewId" resource name; null means no banner was added.
	 */
	private static AdView banner(Activity activity) {
		return activity.findViewById(activity.getResources().getIdentifier("adsViewId", "id", activity.getPackageName()));
	}

	private static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences(PREFS, 0);
	}
}
