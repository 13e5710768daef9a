/*
 * Stand-in for the ad service (com.google.ads), which is not part of these sources. No network:
 * nothing is fetched or shown but a plain placeholder. Only the members the app calls.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

/** A banner: a plain grey strip that takes the room its container gives it. */
public class AdView extends View implements Ad {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setBackgroundColor(0xFF808080);
	}

	public void loadAd(AdRequest request) {
	}
}
