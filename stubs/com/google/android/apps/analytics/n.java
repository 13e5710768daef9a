/*
 * Stand-in for the analytics library's connection callback, which m.java calls and which is not
 * part of these sources. Only the members m calls.
 */
package com.google.android.apps.analytics;

interface n {
	/** The connection may not be reused. */
	void a();

	/** A response came back with this status other than 200. */
	void a(int status);

	/** A response was read whole. */
	void b();
}
