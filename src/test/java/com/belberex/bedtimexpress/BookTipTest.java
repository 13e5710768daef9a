/*
 * Checks the activity that the reader starts from a right-edge tap on its last page. It covers the
 * URL that activity loads, the sizes of its frame and web view, the banner it places, the Kindle
 * flag, and how its web view client handles loading, links and the back button. Every test builds
 * the tip through openFromLastPage, so every test depends on the reader having three pages and on
 * the tap handling that ReaderTest checks.
 */
package com.belberex.bedtimexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.google.ads.AdView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * At xhdpi one dp is two pixels, so the 320 by 480 dp screen is 640 by 960 px, the numbers that
 * the sizes below are checked against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-xhdpi")
public class BookTipTest {
	private static final String URL = "http://booktip.example/recommend?app=com.belberex.bedtimexpress.pl.h13_320.0";

	/** The book tip as the reader opens it: a right-edge tap on the last page. */
	private static BookTip openFromLastPage() throws Exception {
		// Three right-edge taps: the first two turn to the third and last page, and the third, on
		// that page, starts the tip instead of turning.
		BookReader reader = Books.startReader();
		for (int i = 0; i < 3; i++)
			Books.tapRight(reader);
		// The started intent is only recorded, not launched, so the tip is built from it by hand
		// on the next line.
		Intent tip = shadowOf(reader).getNextStartedActivity();
		BookTip bookTip = Robolectric.buildActivity(BookTip.class, tip).setup().get();
		// Runs main-looper work due within 200 ms, so anything the tip posts while starting has
		// run before the test looks.
		Books.idle(200);
		return bookTip;
	}

	private static WebView webView(BookTip tip) {
		return tip.findViewById(tip.getID("webview"));
	}

	@Test
	public void loadsTheTipForThisAppAndWidthAboveTheAdReserve() throws Exception {
		BookTip tip = openFromLastPage();
		WebView webView = webView(tip);
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
		// Frame and web view both take the full 960 px height less 68 px, and the web view takes
		// the full 640 px width.
		assertEquals(960 - 68, tip.findViewById(tip.getID("frame")).getLayoutParams().height);
		assertEquals(640, webView.getLayoutParams().width);
		assertEquals(960 - 68, webView.getLayoutParams().height);
		ViewGroup ads = tip.findViewById(tip.getID("adContainer"));
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertTrue(Books.tracked().contains("page /InitApp/Bookshelf/BookPages/Bedtime Express/BookRecomend"));
	}

	@Test
	public void onlyAKindleFireAddsTheKindleFlag() throws Exception {
		// ShadowBuild values hold for the rest of the test, so the tip built next sees an Amazon
		// KFTT device.
		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("KFTT");
		assertEquals(URL + "&kindle=1", shadowOf(webView(openFromLastPage())).getLastLoadedUrl());
		// isKindleFire is then asked directly: KFTT and Kindle Fire both count under Amazon, Echo
		// does not, and KFTT under another maker does not.
		ShadowBuild.setModel("Kindle Fire");
		assertTrue(BookTip.isKindleFire());
		ShadowBuild.setModel("Echo");
		assertFalse(BookTip.isKindleFire());
		ShadowBuild.setManufacturer("Other");
		ShadowBuild.setModel("KFTT");
		assertFalse(BookTip.isKindleFire());
	}

	@Test
	public void spinnerFollowsLoadingStoreLinksLeaveAndBackCloses() throws Exception {
		BookTip tip = openFromLastPage();
		WebView webView = webView(tip);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		View spinner = tip.findViewById(tip.getID("view_loading"));

		// The client's callbacks are called by hand, because Robolectric's WebView does not run
		// them when a URL loads.
		client.onPageStarted(webView, URL, null);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals(tip.loadingAnimation, spinner.getAnimation());
		client.onPageFinished(webView, URL);
		assertEquals(View.GONE, spinner.getVisibility());
		assertNull(spinner.getAnimation());

		// A false result leaves an ordinary http page to the web view itself, and no activity is
		// started.
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://booktip.example/other"));
		assertNull(shadowOf(tip).getNextStartedActivity());
		// A market: link is taken over (true) and handed to a VIEW intent carrying the same URI.
		assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=book"));
		Intent store = shadowOf(tip).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=book", store.getDataString());

		tip.findViewById(tip.getID("preview_back")).performClick();
		assertTrue(tip.isFinishing());
	}
}
