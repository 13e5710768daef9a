/*
 * Stand-in for the page-curl renderer (fi.harism.curl.CurlView), which is not part of these
 * sources. It draws the current page's bitmap without any curl, passes touch down and up to the
 * BookPageEvents and turns pages within the provider's count. Only the members the app calls.
 */
package fi.harism.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CurlView extends View {

	public static final int SHOW_ONE_PAGE = 1;

	/** Gives the page bitmaps. */
	public interface BitmapProvider {
		int getBitmapCount();

		Bitmap getBitmap(int width, int height, int index);
	}

	/** Told of touches and page changes. */
	public interface BookPageEvents {
		void goNewPage(int page);

		void startPageAnim();

		void endPageAnim();

		void onTouchDown(int x, int y);

		void onTouchUp(int x, int y);
	}

	private BitmapProvider bitmapProvider;
	private BookPageEvents pageEvents;
	private int currentIndex;
	private Bitmap page;
	private final Rect bounds = new Rect();

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmapProvider(BitmapProvider provider) {
		bitmapProvider = provider;
	}

	public void setPagesEvents(BookPageEvents events) {
		pageEvents = events;
	}

	/**
	 * The mode is ignored in this stub, so one page always shows; the real CurlView switches
	 * between one and two pages.
	 */
	public void setViewMode(int viewMode) {
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/** The page is fetched again on the next draw. */
	public void setCurrentIndex(int index) {
		currentIndex = index;
		page = null;
		invalidate();
	}

	/**
	 * Does nothing in this stub; the real CurlView, a GLSurfaceView, pauses its rendering thread
	 * here.
	 */
	public void onPause() {
	}

	/** Reloads the current page, so that a changed setting shows at once. */
	public void onResume() {
		page = bitmapProvider.getBitmap(getWidth(), getHeight(), currentIndex);
		invalidate();
	}

	public void goNext() {
		turnTo(currentIndex + 1);
	}

	public void goPrevious() {
		turnTo(currentIndex - 1);
	}

	private void turnTo(int index) {
		if (index < 0 || index >= bitmapProvider.getBitmapCount())
			return;
		pageEvents.startPageAnim();
		setCurrentIndex(index);
		pageEvents.endPageAnim();
		pageEvents.goNewPage(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			pageEvents.onTouchDown((int) event.getX(), (int) event.getY());
		else if (event.getAction() == MotionEvent.ACTION_UP)
			pageEvents.onTouchUp((int) event.getX(), (int) event.getY());
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (page == null)
			page = bitmapProvider.getBitmap(getWidth(), getHeight(), currentIndex);
		if (page != null) {
			bounds.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(page, null, bounds, null);
		}
	}
}
