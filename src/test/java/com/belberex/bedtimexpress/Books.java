/*
 * Test helpers shared by every test class: they start the app the way the launcher does, tap the
 * page view and run the main looper. They also read back what the reader saved, drew, played and
 * tracked. launch must run before soundOf is used, because it installs the media info provider and
 * the file descriptor mapping that soundOf matches against.
 */
package com.belberex.bedtimexpress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.io.IOException;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the tests share: the reader started as the launcher starts it, taps, and what it shows and plays. */
final class Books {

	/** Starts the manifest's launcher activity, with MediaPlayer given its media info. */
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		// Every data source gets a 200 ms duration and no preparation delay, so players prepare
		// and can play under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// An asset's file descriptor becomes a data source named by its start offset, which
		// soundOf rebuilds to tell the sound files apart.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		Context context = RuntimeEnvironment.getApplication();
		// The class comes from the manifest's launch intent rather than being named here, so tests
		// follow whatever the manifest launches; the cast in startReader expects BookReader.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, so the returned activity is
		// already laid out and resumed.
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	/** The reader's "options" preferences. */
	static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("options", Context.MODE_PRIVATE);
	}

	static BookReader startReader() throws ClassNotFoundException {
		return (BookReader) launch().get();
	}

	static void idle(long millis) {
		// Advances the paused main looper's clock by that much, running every task that falls due
		// up to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A touch that goes down at one x and up at another. */
	static void tap(BookReader reader, int downX, int upX) {
		long now = SystemClock.uptimeMillis();
		// Down and up go straight to the page view with no moves between them, so a downX that
		// differs from upX makes a jump, not a drag.
		reader.curlView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, 10, 0));
		reader.curlView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, upX, 10, 0));
	}

	static void tapRight(BookReader reader) {
		// Two pixels in from the right edge: on a 640 px wide view that is x 638.
		int x = reader.curlView.getWidth() - 2;
		tap(reader, x, x);
	}

	/** The sound file that the player was given, or null. */
	static String soundOf(MediaPlayer player) throws IOException {
		DataSource source = shadowOf(player).getDataSource();
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		// Each sound asset's offset is turned into the same kind of data source that launch's
		// transform made; the first equal one names the file, and with no match the result is
		// null.
		for (String name : assets.list("Sounds"))
			if (DataSource.toDataSource("asset@" + assets.openFd("Sounds/" + name).getStartOffset()).equals(source))
				return name;
		return null;
	}

	/** What the page view shows, drawn at its size. */
	static Bitmap shownPage(BookReader reader) {
		// ARGB_8888, so getPixel gives full 0xAARRGGBB colours that compare directly with the
		// tests' constants.
		Bitmap shown = Bitmap.createBitmap(reader.curlView.getWidth(), reader.curlView.getHeight(), Bitmap.Config.ARGB_8888);
		reader.curlView.draw(new Canvas(shown));
		return shown;
	}

	/** The shown pixel where page 1's subtitle band lies: white with the subtitle, the page's red without. */
	static int subtitleBand(BookReader reader) {
		// Samples x 5 at 54/64 of the height: on a 960 px tall view that is row 810.
		return shownPage(reader).getPixel(5, reader.curlView.getHeight() * 54 / 64);
	}

	/** The messages that the analytics tracker logged. */
	static String tracked() {
		StringBuilder all = new StringBuilder();
		// The messages are joined one per line, and tests search them with contains, so a message
		// that begins a longer one also matches it.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker"))
			all.append(item.msg).append('\n');
		return all.toString();
	}
}
