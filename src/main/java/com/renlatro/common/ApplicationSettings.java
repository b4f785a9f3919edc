/*
 * Holds the promotion settings AppsPromoter reads after Utils.deSerialize builds this object:
 * thresholds for interstitials shown, launches and days, and the list of promoted apps.
 */
package com.renlatro.common;

import java.util.ArrayList;

public class ApplicationSettings {
    /**
     * AppsPromoter subtracts one from this value, so the default of 3 gives a two-day gap between
     * dialogs.
     */
    private int daysUntilPromt = 3; // 3 days
	private int launchesUntilPromt = 7;
    private int interstitialCount = 3;
	private int version = -1;
	/**
	 * Must be non-null before AppsPromoter uses these settings, because it iterates the list.
	 */
	private ArrayList<PromotionDetail> details;
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getDaysUntilPromt() {
		return daysUntilPromt;
	}

	public void setDaysUntilPromt(int daysUntilPromt) {
		this.daysUntilPromt = daysUntilPromt;
	}

	public int getInterstitialCount() {
		return interstitialCount;
	}

	public void setInterstitialCount(int interstitialCount) {
		this.interstitialCount = interstitialCount;
	}

	public int getLaunchesUntilPromt() {
		return launchesUntilPromt;
	}

	public void setLaunchesUntilPromt(int launchesUntilPromt) {
		this.launchesUntilPromt = launchesUntilPromt;
	}

	public ArrayList<PromotionDetail> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<PromotionDetail> details) {
		this.details = details;
	}

}
