/*
 * Checks the reader's page view: right-edge taps turn pages and start the new page's narration,
 * and subtitles are drawn only while their setting is on. The last page hands off to the book tip
 * and restarts at page one, and pausing stops narration. Each test starts the reader through the
 * launcher's intent and runs the main looper by hand, because narration starts only once posted
 * work has run.
 */
package com.belberex.bedtimexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	@Test
	public void edgeTapsTurnPagesAndPlayTheNewPagesSound() throws Exception {
		BookReader reader = Books.startReader();
		Books.idle(500);
		int width = reader.curlView.getWidth();

		Books.tapRight(reader);
		Books.idle(10);
		assertEquals(1, reader.curlView.getCurrentIndex());
		// Page two's corner is green, against the red of page one that StartTest checks.
		assertEquals(0xFF40A040, Books.shownPage(reader).getPixel(5, 5));
		assertTrue(reader.narrationPlayer.isPlaying());
		assertEquals("page2.wav", Books.soundOf(reader.narrationPlayer));

		// A left-edge tap goes back to index 0; the two taps after it leave index 0, and since
		// page 0 is the first, they show only that neither turns forward.
		Books.tap(reader, 2, 2);
		assertEquals(0, reader.curlView.getCurrentIndex());
		Books.tap(reader, 2, width - 2);
		assertEquals(0, reader.curlView.getCurrentIndex());
		Books.tap(reader, width / 2, width / 2);
		assertEquals(0, reader.curlView.getCurrentIndex());
	}

	@Test
	public void subtitlesAreDrawnOverThePageOnlyWhileOn() throws Exception {
		assertEquals(0xFFFFFFFF, Books.subtitleBand(Books.startReader()));

		// The setting is read when a reader starts, so a second reader is started after the write;
		// its band then shows the page's red.
		Books.saved().edit().putInt("subtitles", 0).commit();
		assertEquals(0xFFD04040, Books.subtitleBand(Books.startReader()));
	}

	@Test
	public void lastPageRightEdgeOpensBookTipAndRestartsTheBook() throws Exception {
		BookReader reader = Books.startReader();
		Books.idle(500);
		Books.tapRight(reader);
		Books.tapRight(reader);
		// Two taps reach index 2, the last of the book's three pages.
		assertEquals(2, reader.curlView.getCurrentIndex());

		Books.tapRight(reader);
		Intent tip = shadowOf(reader).getNextStartedActivity();
		assertEquals(BookTip.class.getName(), tip.getComponent().getClassName());
		// The tap that starts the tip does not turn; the page stays on 2 until the looper runs,
		// and after 500 ms it is back at 0 with the player released.
		assertEquals(2, reader.curlView.getCurrentIndex());
		Books.idle(500);
		assertEquals(0, reader.curlView.getCurrentIndex());
		assertNull(reader.narrationPlayer);

		// Once the tip has been built and destroyed and the looper has run, page one's narration
		// plays again.
		Robolectric.buildActivity(BookTip.class, tip).setup().destroy();
		Books.idle(500);
		assertTrue(reader.narrationPlayer.isPlaying());
		assertEquals("page1.wav", Books.soundOf(reader.narrationPlayer));

		// The first right tap after the restart leaves index 0; only the second one turns.
		Books.tapRight(reader);
		assertEquals(0, reader.curlView.getCurrentIndex());
		Books.tapRight(reader);
		assertEquals(1, reader.curlView.getCurrentIndex());
	}

	@Test
	public void pauseStopsNarrationAndResumePlaysItOnlyWhileOn() throws Exception {
		ActivityController<?> controller = Books.launch();
		BookReader reader = (BookReader) controller.get();
		Books.idle(500);

		controller.pause();
		assertFalse(reader.narrationPlayer.isPlaying());
		controller.resume();
		assertTrue(reader.narrationPlayer.isPlaying());

		controller.pause();
		// The setting is written while the reader is paused and read on resume: with narration at
		// 0, the player stays stopped.
		Books.saved().edit().putInt("narration", 0).commit();
		controller.resume();
		assertFalse(reader.narrationPlayer.isPlaying());
	}
}
