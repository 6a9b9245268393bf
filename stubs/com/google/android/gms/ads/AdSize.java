// Stand-in for the ads SDK, which can't be had here: the banner size is only a token.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * This token carries no dimensions, unlike the SDK's 320×50 BANNER.
	 */
	public static final AdSize BANNER = new AdSize();
}
