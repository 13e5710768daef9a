/*
 * Stand-in for the ad service (com.google.ads), which is not part of these sources. No network:
 * nothing is fetched or shown but a plain placeholder. Only the members the app calls.
 */
package com.google.ads;

/** The size of a banner. */
public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
