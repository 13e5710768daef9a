/*
 * Builds a crash report as text lines ending in <br>. It covers the app name, the build, the
 * device, the locale and, on phones, the carrier codes, then the exception with its stack and its
 * direct cause. When MyApp.useMail is 1, it waits for MyApp.sendMail to post the report. Either
 * way it then passes the exception on to the handler that was the default before this one.
 */
package com.belberex.bedtimexpress.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.belberex.bedtimexpress.MyApp;

import java.util.Locale;

/**
 * Top level exception handler.
 * 
 */
public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * MyApp builds this object before installing it, so this holds the handler that was in place
	 * earlier.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	public TopExceptionHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		StackTraceElement[] arr = e.getStackTrace();

		StringBuilder report = new StringBuilder(500);

		report.append("------------- App --------------- <br>");
		report.append("APP NAME: ").append(MyApp.AppName).append("<br>");

		report.append("-------------Build info--------------- <br>");
		report.append("SDK: ").append(Build.VERSION.SDK)
				.append("<br>");
		report.append("RELEASE: ").append(Build.VERSION.RELEASE)
				.append("<br>");
		report.append("INCREMENTAL: ")
				.append(Build.VERSION.INCREMENTAL).append("<br>");

		report.append("-------------Mobile info--------------- <br>");
		report.append("BRAND: ").append(Build.BRAND).append("<br>");
		report.append("DEVICE: ").append(Build.DEVICE)
				.append("<br>");
		report.append("MODEL: ").append(Build.MODEL).append("<br>");

		report.append("PRODUCT: ").append(Build.PRODUCT)
				.append("<br>");
		report.append("LOCALE: ").append(Locale.getDefault()).append("<br>");

		// Carrier details are added only on devices that report telephony support.
		if (MyApp.instance.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY)) {
			report.append("-------------Carier info--------------- <br><br>");

			TelephonyManager tm = (TelephonyManager) MyApp.instance
					.getSystemService(Context.TELEPHONY_SERVICE);

			final String operator = tm.getNetworkOperator();
			String mcc = "", mnc = "";
			// The operator string is three MCC digits followed by the MNC; for example "12345"
			// splits into "123" and "45". A null or shorter string leaves both empty.
			if (operator != null && operator.length() >= 3) {
				mcc = operator.substring(0, 3);
				mnc = operator.substring(3);
			}

			report.append("MCC: ").append(mcc).append("<br>");
			report.append("MNC: ").append(mnc).append("<br>");
			report.append("-------------------------------<br><br>");
			report.append("<br>");
		}

		report.append(e.toString()).append("<br>");
		report.append("--------- Stack trace ---------<br><br>");
		for (int i = 0; i < arr.length; i++) {
			report.append("    ").append(arr[i].toString()).append("<br>");
		}
		report.append("-------------------------------<br><br>");

		// Append the cause and its stack trace, if any
		report.append("--------- Cause ---------<br><br>");
		// Only one level of cause is reported; causes nested deeper are left out.
		Throwable cause = e.getCause();
		if (cause != null) {
			report.append(cause.toString()).append("<br>");
			arr = cause.getStackTrace();
			for (int i = 0; i < arr.length; i++) {
				report.append("    ").append(arr[i].toString()).append("<br>");
			}
		}
		report.append("-------------------------------<br><br>");
		// The default handler below ends the process, so the report is sent before delegating.
		if (MyApp.useMail == 1)
			try {
				// join blocks the crashing thread until the post ends. An interrupt only cuts the
				// wait short, and delegation still follows.
				MyApp.sendMail(report.toString()).join();
			} catch (InterruptedException ie) {
			}

		defaultHandler.uncaughtException(t, e);
	}
}
