// Stand-in for the ad service's AdSize: the six sizes that AdMobController names.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize("BANNER");
	public static final AdSize FULL_BANNER = new AdSize("FULL_BANNER");
	public static final AdSize MEDIUM_RECTANGLE = new AdSize("MEDIUM_RECTANGLE");
	public static final AdSize LEADERBOARD = new AdSize("LEADERBOARD");
	public static final AdSize WIDE_SKYSCRAPER = new AdSize("WIDE_SKYSCRAPER");
	public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER");

	private final String name;

	/**
	 * Only a name is kept; the library's AdSize carries a width and height.
	 */
	private AdSize(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
