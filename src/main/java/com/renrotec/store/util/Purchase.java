/*
 * Parses Google Play's purchase JSON once, keeping the sku, developer payload and token, and
 * returns the raw text unchanged from toString.
 */
package com.renrotec.store.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, built from the purchase data Google Play returns.
 */
public class Purchase {
	private final String originalJson;
	private final String sku;
	private final String developerPayload;
	private final String token;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		// Malformed text throws JSONException here, which IabHelper turns into
		// IABHELPER_BAD_RESPONSE.
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		this.originalJson = jsonPurchaseInfo;
		// optString gives an empty string, not null, for a missing key.
		this.sku = json.optString("productId");
		this.developerPayload = json.optString("developerPayload");
		this.token = json.optString("purchaseToken");
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return originalJson;
	}
}
