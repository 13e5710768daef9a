package com.belberex.bedtimexpress;

import android.app.Application;

import com.belberex.bedtimexpress.core.TopExceptionHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Application singleton. The static fields hold app-wide settings that crash reporting and asset
 * loading read.
 */
public class MyApp extends Application {

	public static String analyticsKey="";
	public static String admobKey="";
	public static String AppName;
	public static String webUrl = "";
	public static int useMail = 0;
	public static String crashLogUrl = "http://www.crashlog.example/Android/ErrorMailLog.asp";
	public  static final String PLATFORM_NORMAL = "iphone4";
	public String PLATFORM = PLATFORM_NORMAL;
	public  static final String PLATFORM_LARGE = "ipad";
	

	public BookReader bookReader;

	public static MyApp instance;

	public MyApp() {
		super();
		// Set before anything else so BooksUtils and TopExceptionHandler can reach assets and
		// system services through MyApp.instance. They need it to be non-null until onTerminate.
		instance = this;
		// set global exception handler
		topExceptionHandler = new TopExceptionHandler();
		// The handler is built before it is installed, so its constructor captures the previous
		// default handler and can delegate to it.
		Thread.setDefaultUncaughtExceptionHandler(topExceptionHandler);

	}

	// save handler for final cleanup
	public TopExceptionHandler topExceptionHandler;

	@Override
	public void onTerminate() {
		// remove handler
		Thread.setDefaultUncaughtExceptionHandler(null);
		topExceptionHandler = null;
		// After this, static helpers that use MyApp.instance can no longer run.
		instance = null;

		super.onTerminate();
	}

	/**
	 * Posts the report on a new thread, which it returns so that a caller can wait for it. Null
	 * text sends nothing. Each timeout is 5000 ms, so a stalled server costs up to about 10 s.
	 * Failures are only printed.
	 */
	public static Thread sendMail(final String text) {
		Thread sender = new Thread(new Runnable() {

			public void run() {
				if (text != null) {
					// Create a new HttpClient and Post Header
					HttpParams httpParameters = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is
					// established.
					int timeoutConnection = 5000;
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							timeoutConnection);
					// Set the default socket timeout (SO_TIMEOUT)
					// in milliseconds which is the timeout for waiting for
					// data.
					int timeoutSocket = 5000;
					HttpConnectionParams.setSoTimeout(httpParameters,
							timeoutSocket);

					DefaultHttpClient httpclient = new DefaultHttpClient(
							httpParameters);
					HttpPost httppost = new HttpPost(crashLogUrl);

					Hashtable<String, String> headers = new Hashtable<String, String>();
					headers.put("Content-Type",
							"application/x-www-form-urlencoded");

					Enumeration<String> keys = headers.keys();
					String key = null;
					while (keys.hasMoreElements()) {
						key = keys.nextElement();
						httppost.addHeader(key, headers.get(key));
					}
					try {
						// Add the report data
						List<NameValuePair> data = new ArrayList<NameValuePair>(
								2);
						// If AppName was never set, string concatenation yields "null ERROR ".
						data.add(new BasicNameValuePair("subject",
								AppName + " ERROR "));
						data.add(new BasicNameValuePair("body", text));
						httppost.setEntity(new UrlEncodedFormEntity(data));
						httpclient.execute(httppost);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		});
		sender.start();
		return sender;
	}

}
