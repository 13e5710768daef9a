/*
 * Connects page-curl events to narration playback and tap navigation. Arriving on a page loads
 * that page's sound into the reader's player, which is paused while a page turn animates and
 * started again when it ends. A tap whose press and release both fall in the right quarter of the
 * view turns forward, and one in the left quarter turns back. On the last page a right-edge press
 * finishes the book, then after 500 ms returns to page 0, drops the player and sets a flag that
 * swallows the next right-edge tap.
 */
package com.belberex.bedtimexpress;

import android.content.res.AssetFileDescriptor;
import android.os.Handler;

import com.belberex.bedtimexpress.core.BooksUtils;

import fi.harism.curl.CurlView.BookPageEvents;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Listener.
 */
final class BookPageListener implements BookPageEvents {
	/**
	 * Set only by the delayed restart; the next touch-up in the right edge clears it instead of
	 * calling goNext.
	 */
	boolean ignoreNextTap;
	/**
	 * Release x is compared with this press x, so a drag that starts in one zone and ends in
	 * another turns no page.
	 */
	private int touchDownX;

	// Reference to the parent book reader
	final BookReader reader;
	
	BookPageListener(BookReader aReader) {
		reader = aReader;
		ignoreNextTap = false;
	}
	
	@Override
	public void goNewPage(int page) {
		if (reader.narrationPlayer != null) {
			try {
				// An unset preference counts as 1 (narration on); any other value leaves the
				// player as it was.
				if (reader.preferences.getInt("narration", 1) == 1) {
					// A player that already has a source must be reset to idle before a new data
					// source can be set.
					reader.narrationPlayer.reset();
					AssetFileDescriptor afd = BooksUtils.getSoundPath((String) reader.structure.sounds.get(page));
					if (afd != null) {
						reader.narrationPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getDeclaredLength());
						reader.narrationPlayer.prepareAsync();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void startPageAnim() {
		if (reader.narrationPlayer != null)
			reader.narrationPlayer.pause();
	}

	@Override
	public void endPageAnim() {
		if (reader.narrationPlayer != null)
			reader.narrationPlayer.start();

	}

	
	@Override
	public void onTouchDown(int x, int y) {
		touchDownX = x;

		// Example: an 800 px wide view gives 200, so the right zone is x ≥ 600 and the left zone
		// is x ≤ 200.
		int edgeWidth = (reader.curlView.getWidth() / 4);
		
		// Tapping the right edge of the last page restarts the book
		if (reader.curlView.getCurrentIndex() == reader.structure.pages.size() - 1)
			if (x >= (reader.curlView.getWidth() - edgeWidth)) {
				reader.onBookFinished();
				// The Handler posts to the calling thread's looper, so the restart runs on that
				// thread after 500 ms.
				new Handler().postDelayed(new Runnable() {
				    public void run() {
				        ignoreNextTap = true;
						reader.curlView.setCurrentIndex(0);
				        if (reader.narrationPlayer != null)
							reader.narrationPlayer.release();
						reader.narrationPlayer = null;
				    }
				}, 500);
			}
	}

	@Override
	public void onTouchUp(int x, int y) {
		int edgeWidth = (reader.curlView.getWidth() / 4);
		if (touchDownX >= (reader.curlView.getWidth() - edgeWidth)
				&& x >= (reader.curlView.getWidth() - edgeWidth)) {
			if (!ignoreNextTap)
				reader.curlView.goNext();
			else
				ignoreNextTap = false;
		} else if (touchDownX <= edgeWidth && x <= edgeWidth) {
			reader.curlView.goPrevious();
		} else if (touchDownX > edgeWidth && x > edgeWidth && touchDownX < (reader.curlView.getWidth() - edgeWidth)) {
			reader.curlView.getWidth();
		}
	}
}
