/*
 * Sends AppsFlyer tracking through static calls; onCreate must run first, because the event
 * methods reuse the context it stores.
 */
package com.renrotec.tracker;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

public class AppsFlyerHelper {
	private static Context context;

	public static void onCreate(Context con)
	{
		context = con;
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
		AppsFlyerLib.sendTracking(con);
	}
	
	public static void trackEvent(String key, String value)
	{
		AppsFlyerLib.sendTrackingWithEvent(context, key, value);
	}
	
	public static void trackPurchaseEvent(String currency, String revenue)
	{
		// The currency code is set first, then the revenue is sent as the value of a "purchase"
		// event.
		AppsFlyerLib.setCurrencyCode(currency);
		trackEvent("purchase", revenue);
	}
}
