// Stand-in for the ad service's InterstitialAd. A load is posted to the main looper, where it
// marks the ad loaded and tells the listener; show() on a loaded ad logs the unit id under the tag
// "Ads" and uses the ad up, and does nothing on an ad that has not loaded. No ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public void show() {
		if (!loaded) {
			return;
		}
		Log.i("Ads", "interstitial " + adUnitId);
		loaded = false;
	}
}
