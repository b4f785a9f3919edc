/*
 * Integer codes for banner sizes; AdMobController.getAdSize maps each one to an SDK size.
 */
package com.renlatro.common;

public class AdType {
	public final static int SMART_BANNER = 0;
	public final static int BANNER = 1;
	public final static int IAB_MRECT = 2;
	public final static int IAB_BANNER = 3;
	public final static int IAB_LEADERBOARD = 4;
	public final static int IAB_WIDE_SKYSCRAPER = 5;
}
