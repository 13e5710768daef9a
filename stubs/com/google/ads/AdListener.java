/*
 * Stand-in for the ad service (com.google.ads), which is not part of these sources. No network:
 * nothing is fetched or shown but a plain placeholder. Only the members the app calls.
 */
package com.google.ads;

/** Told what happens to an ad. */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
