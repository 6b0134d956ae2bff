// Stand-in for the AdMob banner size (see AdView).
package com.google.ads;

/**
 * Holds no width or height in this stub, unlike AdMob's BANNER, which is 320 by 50.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
