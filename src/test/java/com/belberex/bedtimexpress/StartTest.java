/*
 * Checks the first screen after launch: MyApp is the application, and the reader shows page one
 * with the splash hidden, places an AdView and tracks the page. Narration is not started during
 * setup: the player stays null until 500 ms of main-looper time have run, and then page1.wav
 * plays.
 */
package com.belberex.bedtimexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import com.google.ads.AdView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherEntryShowsPageOneAndPlaysItsNarration() throws Exception {
		BookReader reader = Books.startReader();

		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
		assertEquals(0, reader.curlView.getCurrentIndex());
		// Page one's corner pixel is the red that its subtitle band also shows when subtitles are
		// off.
		assertEquals(0xFFD04040, Books.shownPage(reader).getPixel(5, 5));
		assertEquals(View.GONE, reader.findViewById(reader.getID("splash")).getVisibility());
		ViewGroup ads = reader.findViewById(reader.getID("adContainer"));
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertTrue(Books.tracked().contains("page /InitApp/Bookshelf/BookPages/Bedtime Express"));

		assertNull(reader.narrationPlayer);
		Books.idle(500);
		assertTrue(reader.narrationPlayer.isPlaying());
		assertEquals("page1.wav", Books.soundOf(reader.narrationPlayer));
	}
}
