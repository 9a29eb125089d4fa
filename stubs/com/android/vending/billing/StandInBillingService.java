/*
 * Stand-in for Google Play's billing service, which is not rebuilt. It answers unpaid: nothing is
 * owned and nothing is paid, unless a test's own call to pay() pays for a sku, which records the
 * purchase as owned and returns the Intent Play's purchase screen gives back on success. Nothing in
 * the app binds it: a test makes it the bound service.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInBillingService extends IInAppBillingService.Stub {
	private final Context context;
	private final Map<String, String> owned = new LinkedHashMap<String, String>(); // token -> purchase data
	private int orders;

	public StandInBillingService(Context context) {
		this.context = context;
	}

	public synchronized Intent pay(String sku, String developerPayload) throws JSONException {
		orders++;
		String token = "token." + orders;
		String data = new JSONObject()
				.put("orderId", "order." + orders)
				.put("packageName", context.getPackageName())
				.put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis())
				.put("purchaseState", 0)
				.put("developerPayload", developerPayload)
				.put("purchaseToken", token)
				.toString();
		owned.put(token, data);
		return new Intent()
				.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK)
				.putExtra(INAPP_PURCHASE_DATA, data);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type)
				? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
	}

	/**
	 * Every owned purchase comes in one page with no continuation token, and the arguments are
	 * ignored; Play's service may split the list over pages.
	 */
	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>(owned.values()));
		return bundle;
	}

	/**
	 * Any sku gets an OK buy intent here, even one owned or unknown; Play answers those with an
	 * error code.
	 */
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
				.putExtra("sku", sku).putExtra("developerPayload", developerPayload);
		Bundle bundle = new Bundle();
		bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		bundle.putParcelable(BUY_INTENT,
				PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null
				? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}
}
