/*
 * Shows AdMob banner and interstitial ads for an activity through one shared controller.
 * getInstance binds the shared instance to the given activity and looks up the banner's view id,
 * so it must be called first. The id arrays must be set before showAds or showInterstitialAds,
 * which throw when fewer than two ids are present. The banner is created once inside a full-screen
 * overlay and is found again by its view id on later calls. Interstitial loading depends on a show
 * count and a date kept in shared preferences, and showInterstital displays the loaded ad and
 * raises that count.
 */
package com.renlatro.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AdMobController {
	/**
	 * Ad unit ids to pick from at random; showAds throws unless there are at least two.
	 */
	private String[] bannerAdIds;
	private String[] interstitialAdIds;
	/**
	 * Shared instance; every getInstance call overwrites its activity and resources, so the
	 * activity from the most recent call is the one used.
	 */
	private static AdMobController sInstance;
	/**
	 * Set true by the interstitial's load listener, and cleared before each new load and when an
	 * ad is shown.
	 */
	private boolean isInterstitialAvailable;
	private InterstitialAd interstitial;
	private Activity activity;
	Resources resources;
	String packageName;
	/**
	 * Resource id named adsViewId; it is assigned to the created banner so later calls can find it
	 * with findViewById.
	 */
	private int bannerId;

	/**
	 * Creates the instance on the first call only; each call re-points it at the given activity
	 * and re-reads the resource id.
	 */
	public static synchronized AdMobController getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new AdMobController();
		}
		sInstance.activity = activity;
		sInstance.resources = activity.getResources();
		sInstance.packageName = activity.getPackageName();
		sInstance.initializeResources();
		return sInstance;
	}

	private void initializeResources() {

		bannerId = resources.getIdentifier("adsViewId", "id", packageName);
	}

	public boolean isInterstitialAvailable() {
		return isInterstitialAvailable;
	}

	/**
	 * Maps an AdType code to an SDK size; an unknown code such as 7 falls through the switch and
	 * yields SMART_BANNER.
	 */
	private AdSize getAdSize(int adType) {

		AdSize adSize = AdSize.SMART_BANNER;
		switch (adType) {

		case AdType.BANNER:
			adSize = AdSize.BANNER;
			break;
		case AdType.IAB_BANNER:
			adSize = AdSize.FULL_BANNER;
			break;
		case AdType.IAB_MRECT:
			adSize = AdSize.MEDIUM_RECTANGLE;
			break;
		case AdType.IAB_LEADERBOARD:
			adSize = AdSize.LEADERBOARD;
			break;
		case AdType.IAB_WIDE_SKYSCRAPER:
			adSize = AdSize.WIDE_SKYSCRAPER;
			break;
		case AdType.SMART_BANNER:
			adSize = AdSize.SMART_BANNER;
			break;
		}
		return adSize;
	}

	/**
	 * Views may only be changed on the UI thread. This does nothing if no banner has been created
	 * yet, and GONE also frees the banner's space in the layout.
	 */
	public void hideOrShowBanner(final boolean isShow) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AdView adBanner = (AdView) activity.findViewById(bannerId);
				if (adBanner != null) {
					adBanner.setVisibility(isShow ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	public void setBannerAdIds(String[] ids) {
		this.bannerAdIds = ids;
	}

	public void setInterstitialAdIds(String[] ids) {
		this.interstitialAdIds = ids;
	}

	/**
	 * Each code sets the gravity of the overlay's children. Other codes leave the layout as it is.
	 */
	private  void setLayout(RelativeLayout v, int layoutType) {

		switch (layoutType) {

		case AdLayoutType.Bottom:
			v.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.BOTTOM);
			break;
		case AdLayoutType.Top:
			v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			break;
		case AdLayoutType.Left:
			v.setGravity(Gravity.LEFT);
			break;
		case AdLayoutType.Right:
			v.setGravity(Gravity.RIGHT);
			break;
		}
	}

	/**
	 * Uses a smart banner anchored at the bottom.
	 */
	public void showAds(String testDeviceId) throws Exception {

		showAds(testDeviceId, AdType.SMART_BANNER, AdLayoutType.Bottom);
	}

	/**
	 * The id check throws before the online check. Offline, nothing happens. adType and layoutType
	 * only take effect on the call that creates the banner; later calls reuse the existing view
	 * and just request a new ad.
	 */
	public void showAds(final String testDeviceId, final int adType, final int layoutType) throws Exception {

		if (bannerAdIds.length < 2) {
			throw new Exception("banner ids not set");
		}

		boolean isOnline = Utils.IsOnline(activity);
		if (isOnline) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					AdView adBanner = (AdView) activity.findViewById(bannerId);
					if (adBanner == null) {
						// First call: create a full-screen overlay layout holding the banner
						RelativeLayout layout = new RelativeLayout(activity);

						activity.addContentView(layout,
								new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
										RelativeLayout.LayoutParams.FILL_PARENT));

						// Gravity is set on the overlay so that its only child, the banner, lands
						// at the chosen edge.
						setLayout(layout, layoutType);

						adBanner = new AdView(activity);
						Random rand = new Random();
						// One id is picked at random each time a banner is created.
						int randomNum = rand.nextInt(bannerAdIds.length);
						adBanner.setAdUnitId(bannerAdIds[randomNum]);
						adBanner.setAdSize(getAdSize(adType));
						// Giving the banner bannerId lets later showAds and hideOrShowBanner calls
						// find it instead of adding another overlay.
						adBanner.setId(bannerId);

						layout.addView(adBanner);

					}

					AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
					// A null id sends a normal, non-test request.
					if (testDeviceId != null) {
						adRequestBuilder.addTestDevice(testDeviceId);
					}
					adBanner.loadAd(adRequestBuilder.build());
				}
			});
		}

	}

	/**
	 * Shows the last loaded interstitial only when online and the load listener has marked it
	 * available. The flag is cleared first, so a repeat call does nothing until another ad loads.
	 * showcount is raised in the named preferences, which is the same counter showInterstitialAds
	 * checks against its limit.
	 */
	public void showInterstital(final String sharePrefName) {
		boolean isOnline = Utils.IsOnline(activity);
		if (isOnline) {
			SharedPreferences sharedPreferences = activity.getSharedPreferences(
					sharePrefName, Context.MODE_PRIVATE);
			if (isInterstitialAvailable) {
				Log.d("AppTools", "Insterstital is shown.");
				SharedPreferences.Editor editor = sharedPreferences.edit();
				isInterstitialAvailable = false;
				int showCount = sharedPreferences.getInt("showcount", 0);
				editor.putInt("showcount", ++showCount);
				editor.apply();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						interstitial.show();
					}
				});
			}
		}
	}

	/**
	 * Loads a new interstitial unless the stored date equals today and showcount has reached
	 * limitCount. For example, with limitCount 3, a stored date of today and a count of 3, loading
	 * is skipped; with an older stored date, it goes ahead. The stored date is rewritten to today
	 * either way. Throws when fewer than two interstitial ids are set, and df.parse throws
	 * ParseException for a stored date it cannot parse.
	 */
	public void showInterstitialAds(final String testDeviceId, int limitCount, String sharePrefName)
			throws Exception {

		if (interstitialAdIds.length < 2) {
			throw new Exception("interstitial ad ids not set");
		}

		SharedPreferences sharedPreferences = activity.getSharedPreferences(sharePrefName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		String date_showInterstitial = sharedPreferences.getString("date_showInterstitial", "");
		// Locale.US keeps month abbreviations fixed, so a date saved under one default locale
		// still parses under another.
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

		Calendar c = Calendar.getInstance();
		int count = sharedPreferences.getInt("showcount", 0);
		String currentDate = df.format(c.getTime());
		boolean isReturn = false;

		Log.d("AppTools",
				"Current date for interstitial: " + date_showInterstitial);
		Log.d("AppTools", "Current count: " + count);
		if (TextUtils.isEmpty(date_showInterstitial)) {
			editor.putString("date_showInterstitial", df.format(c.getTime()));
		} else {
			Date dateObj = df.parse(date_showInterstitial);
			// Formatting and then parsing today drops the time of day, so compareTo returns 0 only
			// for the same calendar date.
			Date currentDateObj = df.parse(currentDate);
			// Skip loading once the show limit has been reached for today
			if (dateObj.compareTo(currentDateObj) == 0 && count >= limitCount) {
				Log.d("AppTools",
						"Current count: " + count + "so returning");
				isReturn = true;
			}
			editor.putString("date_showInterstitial", currentDate);
		}

		editor.apply();
		if (!isReturn) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Each load replaces the interstitial field, and showInterstital shows
					// whichever ad was assigned last, so it is unavailable until this one loads.
					isInterstitialAvailable = false;
					interstitial = new InterstitialAd(activity);
					Random rand = new Random();
					int randomNum = rand.nextInt(interstitialAdIds.length);
					interstitial.setAdUnitId(interstitialAdIds[randomNum]);

					AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
					if (testDeviceId != null) {
						adRequestBuilder.addTestDevice(testDeviceId);
					}
					interstitial.loadAd(adRequestBuilder.build());

					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							// This reads the field, so if a later load has already replaced
							// interstitial, the newer ad is the one checked.
							if (interstitial.isLoaded()) {
								isInterstitialAvailable = true;
							}
						}

					});
				}
			});
		}
	}
}
