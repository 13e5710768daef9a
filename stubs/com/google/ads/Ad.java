/*
 * Stand-in for the ad service (com.google.ads), which is not part of these sources. No network:
 * nothing is fetched or shown but a plain placeholder. Only the members the app calls.
 */
package com.google.ads;

/** An ad that reports to an AdListener. */
public interface Ad {
}
