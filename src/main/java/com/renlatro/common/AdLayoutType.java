/*
 * Integer codes for where the ad overlay places its banner.
 */
package com.renlatro.common;

public class AdLayoutType {

	public static final int Top						=  0;	
	public static final int Bottom					=  1;
	public static final int Left					=  2;
	public static final int Right					=  3;	
}
