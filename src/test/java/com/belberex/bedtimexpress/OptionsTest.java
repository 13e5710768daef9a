/*
 * Checks the options screen that the menu key opens from the reader: which saved settings it
 * shows, how its buttons flip and save them, and what the reader does with its result. Each screen
 * is built by hand from the intent the reader asked to start for a result. leave hands the
 * screen's result back through receiveResult, because Robolectric does neither on its own. The
 * settings live in the shared "options" preferences, which both the tests and the screens read.
 */
package com.belberex.bedtimexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	private final SharedPreferences saved = Books.saved();
	private BookReader reader;
	/**
	 * The latest start request; leave returns the result under the same intent so that
	 * receiveResult can match it.
	 */
	private IntentForResult request;

	/** The menu key on the reader, and the options screen it starts. */
	private BookOptions openOptions() {
		// onKeyUp is called directly with a menu key-up, bypassing key dispatch.
		reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		request = shadowOf(reader).getNextStartedActivityForResult();
		assertEquals(BookOptions.class.getName(), request.intent.getComponent().getClassName());
		return Robolectric.buildActivity(BookOptions.class, request.intent).setup().get();
	}

	/** Taps the button with this id and hands the screen's result back to the reader. */
	private void leave(BookOptions options, String button) {
		options.findViewById(options.getID(button)).performClick();
		assertTrue(options.isFinishing());
		// receiveResult matches the request by its intent and calls the reader's onActivityResult
		// with the screen's result code and data.
		shadowOf(reader).receiveResult(request.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
	}

	@Test
	public void menuKeyPausesNarrationAndOpensTheSavedSettingsAndBackKeyClosesTheReader() throws Exception {
		reader = Books.startReader();
		// Half a second lets narration start, since the player exists only after the looper runs,
		// so the menu has something to pause.
		Books.idle(500);
		BookOptions options = openOptions();
		assertEquals(1, request.requestCode);
		assertFalse(reader.narrationPlayer.isPlaying());
		// A drawable on a button marks its setting as on; with nothing saved, both settings show
		// as on.
		assertNotNull(options.subtitlesButton.getDrawable());
		assertNotNull(options.narrationButton.getDrawable());

		// Written after the first screen was built, so only the second screen shows it; each
		// screen reads the settings when it is created.
		saved.edit().putInt("subtitles", 0).commit();
		options = openOptions();
		assertNull(options.subtitlesButton.getDrawable());
		assertNotNull(options.narrationButton.getDrawable());

		// Both halves of the back press go through dispatchKeyEvent, so the reader's own key
		// handling is what must finish it.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(reader.isFinishing());
	}

	@Test
	public void tapsFlipAndSaveEachSettingRedrawThePageAndAreTracked() throws Exception {
		reader = Books.startReader();
		BookOptions options = openOptions();

		options.subtitlesButton.performClick();
		assertEquals(0, saved.getInt("subtitles", 1));
		assertNull(options.subtitlesButton.getDrawable());
		// The page is redrawn at once: the band turns from white to the page's red with no looper
		// run in between.
		assertEquals(0xFFD04040, Books.subtitleBand(reader));
		assertTrue(Books.tracked().contains("event BookMenu/ChangeSettings/Subtitles/0"));
		options.subtitlesButton.performClick();
		assertEquals(1, saved.getInt("subtitles", 0));
		assertNotNull(options.subtitlesButton.getDrawable());
		assertEquals(0xFFFFFFFF, Books.subtitleBand(reader));

		options.narrationButton.performClick();
		assertEquals(0, saved.getInt("narration", 1));
		assertNull(options.narrationButton.getDrawable());
		assertTrue(Books.tracked().contains("event BookMenu/ChangeSettings/Narration/0"));
		options.narrationButton.performClick();
		assertEquals(1, saved.getInt("narration", 0));
		assertNotNull(options.narrationButton.getDrawable());
	}

	@Test
	public void backResumesStartsOrDropsNarrationAsTheSettingSays() throws Exception {
		reader = Books.startReader();
		Books.idle(500);
		// Turns to page two, so the narration restarted later must play page2.wav, not the first
		// page's sound.
		Books.tapRight(reader);
		Books.idle(10);

		// Leaving with narration unchanged resumes the player that opening the menu paused.
		leave(openOptions(), "back");
		assertTrue(reader.narrationPlayer.isPlaying());

		BookOptions options = openOptions();
		options.narrationButton.performClick();
		leave(options, "back");
		// With narration turned off, the player is released and the field set to null, not merely
		// paused.
		assertNull(reader.narrationPlayer);

		options = openOptions();
		options.narrationButton.performClick();
		leave(options, "back");
		// With narration back on, a new player for the current page starts after a short looper
		// run.
		Books.idle(10);
		assertTrue(reader.narrationPlayer.isPlaying());
		assertEquals("page2.wav", Books.soundOf(reader.narrationPlayer));
		assertFalse(reader.isFinishing());
	}

	@Test
	public void closeReturnsOkWithCloseAndFinishesTheReader() throws Exception {
		reader = Books.startReader();
		BookOptions options = openOptions();
		// close returns RESULT_OK with the extra close set to 1, and on that result the reader
		// finishes itself.
		leave(options, "close");
		assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
		assertEquals(1, shadowOf(options).getResultIntent().getIntExtra("close", 0));
		assertTrue(reader.isFinishing());
	}

	/**
	 * The xlarge qualifier gives a tablet-sized screen, where the page width is height times 1024
	 * / 768: a page 768 px high is 1024 px wide.
	 */
	@Test
	@Config(qualifiers = "xlarge")
	public void tabletPageIsFourToThreeAndOptionsUseTheLargeMarker() throws Exception {
		reader = Books.startReader();
		assertEquals(reader.curlView.getHeight() * 1024 / 768, reader.curlView.getWidth());
		BookOptions options = openOptions();
		// Here the marker drawable is 64 px wide, the size the test expects of the large marker.
		assertEquals(64, options.subtitlesButton.getDrawable().getIntrinsicWidth());
	}
}
