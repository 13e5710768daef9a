/*
 * Stand-in for the analytics service's tracker, which is not part of these sources. It logs each
 * page view and event under the tag "GoogleAnalyticsTracker" and sends nothing. Only the members
 * the app calls.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "start " + accountId);
	}

	/**
	 * Only logs in this stub; the real tracker stores the hit for later dispatch.
	 */
	public void trackPageView(String pageUrl) {
		Log.i(TAG, "page " + pageUrl);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}

	public boolean getDebug() {
		return false;
	}
}
