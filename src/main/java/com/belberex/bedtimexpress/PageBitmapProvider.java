/*
 * Supplies the curl view with page images. The page count is the number of page entries, and each
 * bitmap is decoded at the reader's page size and made mutable. When the subtitles preference is
 * 1, the subtitle image for the same index is drawn on top.
 */
package com.belberex.bedtimexpress;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.belberex.bedtimexpress.core.BooksUtils;

import fi.harism.curl.CurlView.BitmapProvider;

/**
 * Bitmap provider.
 */
final class PageBitmapProvider implements BitmapProvider {
	
	// Reference to the parent book reader
	final BookReader reader;
	
	PageBitmapProvider(BookReader aReader) {
		reader = aReader;
	}
	
	@Override
	public int getBitmapCount() {
		return reader.structure.pages.size();
	}

	@Override
	public Bitmap getBitmap(int width, int height, int index) {
		Bitmap b = BooksUtils.getBookPage((String) reader.structure.pages.get(index), reader.pageWidth, reader.pageHeight);
		// A Canvas can draw only into a mutable bitmap, so this copy must come before the subtitle
		// overlay.
		b =BookReader.convertToMutable(b, reader.getFilesDir());
		
		if (reader.preferences.getInt("subtitles", 1)==1) {
			Canvas c = new Canvas(b);
			Bitmap b1 = BooksUtils.getBookSub((String) reader.structure.subtitles.get(index),reader.pageWidth, reader.pageHeight);
			if (b1 != null) {
				c.drawBitmap(b1, 0, 0, null);
				// The overlay's pixels are already copied into b, so it is freed at once.
				b1.recycle();
			}
		}
		
		return b;
	}
}
