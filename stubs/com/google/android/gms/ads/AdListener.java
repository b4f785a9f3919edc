// Stand-in for the ad service's AdListener: InterstitialAd calls onAdLoaded once a load is done.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
