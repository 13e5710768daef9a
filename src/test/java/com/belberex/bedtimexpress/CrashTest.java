/*
 * Checks the app's uncaught-exception handler: a crash on any thread is posted as a form to a
 * crash-log URL and is then passed on to the handler installed before it. A local HTTP server on a
 * free loopback port receives the posts and queues each decoded form, and a default handler set
 * before the app starts records what is passed on. The order of setup matters: the earlier handler
 * is set before the reader starts, and the URL is pointed at the server after.
 */
package com.belberex.bedtimexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * LazyLoad.ON delays creating the application until it is first used, so MyApp is created in setup
 * by startReader, after the test's own default handler is in place.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CrashTest {
	/**
	 * Forms the server received, one map per request, in arrival order.
	 */
	private final BlockingQueue<Map<String, String>> posted = new LinkedBlockingQueue<>();
	/**
	 * What the app's handler passed on to the earlier default handler.
	 */
	private final BlockingQueue<Throwable> passedOn = new LinkedBlockingQueue<>();
	private HttpServer server;

	@Before
	public void startCrashLogServerAndApp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the URL is built;
		// backlog 0 takes the default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/log", exchange -> {
			Map<String, String> form = new HashMap<>();
			// Decodes a form-urlencoded body: fields are split on &, each is split on its first =
			// so that a value may itself contain =, and both halves are URL-decoded.
			for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] pair = field.split("=", 2);
				form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
			}
			posted.add(form);
			// A length of -1 means no response body; close ends the exchange so that the app's
			// request completes.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// The handler that was there before the app: MyApp's is built over it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
		Books.startReader();
		// Assigned after the reader starts, so it replaces anything the app set while starting;
		// the handler must read it at crash time for the posts to reach this server.
		MyApp.crashLogUrl = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/log";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void crashAThread() throws Exception {
		// The nested cause lets the tests check that the report follows the cause chain.
		Throwable crash = new IllegalStateException("page lost", new ArithmeticException("no pages"));
		Thread thread = new Thread(() -> {
			// The cast only makes the lambda throw an unchecked type; the same object is later
			// compared with assertSame.
			throw (IllegalStateException) crash;
		});
		thread.start();
		// join returns only after the uncaught-exception handlers have run on that thread, so the
		// five-second poll below is only a margin.
		thread.join();
		assertSame(crash, passedOn.poll(5, TimeUnit.SECONDS));
	}

	private String crashAndReadReport() throws Exception {
		crashAThread();
		// The crash is passed on, and the process would end, only once the report is sent.
		Map<String, String> form = posted.poll();
		assertNotNull("report sent before the crash is passed on", form);
		// The subject is compared exactly, trailing space included.
		assertEquals("Bedtime Express ERROR ", form.get("subject"));
		return form.get("body");
	}

	@Test
	public void uncaughtCrashIsPostedWithItsCauseBeforeItIsPassedOn() throws Exception {
		assertSame(MyApp.instance.topExceptionHandler, Thread.getDefaultUncaughtExceptionHandler());
		String body = crashAndReadReport();
		assertTrue(body.contains("APP NAME: Bedtime Express<br>"));
		assertTrue(body.contains("java.lang.IllegalStateException: page lost<br>"));
		assertTrue(body.contains("CrashTest"));
		assertTrue(body.contains("--------- Cause ---------<br><br>java.lang.ArithmeticException: no pages<br>"));
		// The default shadow package manager reports no telephony feature, and then no MCC line is
		// written.
		assertFalse(body.contains("MCC:"));
	}

	@Test
	public void nothingIsPostedWhenCrashMailIsOff() throws Exception {
		// With useMail at 0 the crash is still passed on, which crashAThread checks, but no form
		// arrives within half a second.
		MyApp.useMail = 0;
		crashAThread();
		Thread.sleep(500);
		assertTrue(posted.isEmpty());
	}

	@Test
	public void carrierIsSplitIntoMccAndMncWhereThereIsTelephony() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The first three digits go to MCC and the rest to MNC: 310260 gives 310 and 260.
		shadowOf(telephony).setNetworkOperator("310260");
		String body = crashAndReadReport();
		assertTrue(body.contains("MCC: 310<br>MNC: 260<br>"));

		// A value shorter than three digits leaves both fields empty rather than failing the
		// report.
		shadowOf(telephony).setNetworkOperator("31");
		body = crashAndReadReport();
		assertTrue(body.contains("MCC: <br>MNC: <br>"));
	}
}
