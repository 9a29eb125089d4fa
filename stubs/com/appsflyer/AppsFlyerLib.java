/*
 * Stand-in for AppsFlyer's tracking SDK (com.appsflyer.AppsFlyerLib; the versions served have
 * another API): the calls AppsFlyerHelper makes, logging what would be sent, tag "AppsFlyer".
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static String key;

	public static void setAppsFlyerKey(String devKey) {
		key = devKey;
	}

	public static void setCurrencyCode(String currencyCode) {
		Log.i(TAG, "currency " + currencyCode);
	}

	/**
	 * Logs instead of sending; the key stays null until setAppsFlyerKey.
	 */
	public static void sendTracking(Context context) {
		Log.i(TAG, "install " + context.getPackageName() + " key " + key);
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.i(TAG, "event " + eventName + " " + eventValue);
	}
}
