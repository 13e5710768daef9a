/*
 * Stand-in for the ad service (com.google.ads), which is not part of these sources. No network:
 * nothing is fetched or shown but a plain placeholder. Only the members the app calls.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad: it arrives at once and shows nothing. */
public class InterstitialAd implements Ad {

	private AdListener adListener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/** Reports the ad as received on the main looper, after the caller has set its listener. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adListener != null)
					adListener.onReceiveAd(InterstitialAd.this);
			}
		});
	}

	/**
	 * Shows nothing in this stub, unlike the real one, which opens a full-screen ad.
	 */
	public void show() {
	}
}
