/*
 * Binds Google Play's billing service with startSetup, which on connection checks in-app support
 * and sets setupDone. Owned-item reads and consumes run on new threads and post their listener
 * calls back through uiHandler onto the UI thread. launchPurchaseFlow starts Play's purchase
 * screen and keeps its request code and listener until handleActivityResult gets the result.
 * Query, purchase and consume dereference service, so they need a successful setup and no dispose
 * since.
 */
package com.renrotec.store.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Google Play in-app billing (API 3) for GooglePlayStoreHelper: binds Play's billing service, reads
 * and consumes owned purchases off the UI thread and runs the purchase flow. Every outcome reaches
 * the caller's listener on the UI thread as an IabResult.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * IabResult.isSuccess compares against this, so IabHelper's negative codes all count as
	 * failures.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = IInAppBillingService.BILLING_RESPONSE_RESULT_OK;
	// IabHelper's own result codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private final Context context;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private boolean debugLog;
	private boolean setupDone;
	/**
	 * Set in onServiceConnected and cleared on disconnect or dispose.
	 */
	private IInAppBillingService service;
	private ServiceConnection serviceConnection;
	/**
	 * requestCode and purchaseListener belong to the last launched purchase; a new launch replaces
	 * both, and handleActivityResult answers only for that code.
	 */
	private int requestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** No signature check is made: purchases are taken as Play returns them. */
	public IabHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Android calls these callbacks on the main thread after bindService succeeds, so the
		// setup listener runs there too.
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				IabResult result;
				try {
					// Play's answer to isBillingSupported becomes the result as is: OK makes setup
					// succeed, while any other code, such as billing unavailable, leaves setupDone
					// false.
					result = service == null
							? new IabResult(IInAppBillingService.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable.")
							: new IabResult(service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP), "Checked in-app billing support.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				setupDone = result.isSuccess();
				logDebug("Setup: " + result);
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};

		// setPackage makes the intent explicit; since Android 5.0 bindService rejects an implicit
		// service intent.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		boolean bound;
		try {
			bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			bound = false;
		}
		// On a failed bind the listener is called at once, inside startSetup, and the connection
		// is dropped so dispose does not unbind it.
		if (!bound) {
			serviceConnection = null;
			listener.onIabSetupFinished(new IabResult(IInAppBillingService.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable."));
		}
	}

	public void dispose() {
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
		}
		serviceConnection = null;
		service = null;
		setupDone = false;
		purchaseListener = null;
	}

	/**
	 * getPurchases is a blocking call, so the read runs on a new thread; the listener always gets
	 * an Inventory, empty or partly filled when the result is a failure.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				final IabResult result = queryPurchases(inventory);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Each getPurchases call passes back the previous page's continuation token, starting from
	 * null, until a page returns none.
	 */
	private IabResult queryPurchases(Inventory inventory) {
		String continuationToken = null;
		try {
			do {
				Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
				int response = owned.getInt(IInAppBillingService.RESPONSE_CODE);
				// A failing page ends the read with Play's own code; purchases from earlier pages
				// stay in the inventory.
				if (response != BILLING_RESPONSE_RESULT_OK) {
					return new IabResult(response, "Error querying owned items.");
				}
				ArrayList<String> data = owned.getStringArrayList(IInAppBillingService.INAPP_PURCHASE_DATA_LIST);
				for (int i = 0; i < data.size(); i++) {
					inventory.addPurchase(new Purchase(data.get(i)));
				}
				continuationToken = owned.getString(IInAppBillingService.INAPP_CONTINUATION_TOKEN);
			} while (continuationToken != null);
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while querying owned items.");
		} catch (JSONException e) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory read.");
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String developerPayload) {
		IabResult failure;
		try {
			// When the response is OK the bundle carries a PendingIntent for Play's purchase
			// screen.
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
			int response = buyIntentBundle.getInt(IInAppBillingService.RESPONSE_CODE);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent buyIntent = buyIntentBundle.getParcelable(IInAppBillingService.BUY_INTENT);
				this.requestCode = requestCode;
				purchaseListener = listener;
				// The activity gets the screen's result in onActivityResult and must hand it to
				// handleActivityResult; on success control leaves here without calling the
				// listener.
				activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			failure = new IabResult(response, "Unable to buy item " + sku + ".");
		} catch (IntentSender.SendIntentException e) {
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send the purchase intent.");
		} catch (RemoteException e) {
			failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while launching the purchase flow.");
		}
		logDebug("Purchase: " + failure);
		listener.onIabPurchaseFinished(failure, null);
	}

	/** Takes the purchase screen's result; returns false for another request code. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// purchaseListener is null until the first launched purchase screen and again after
		// dispose, so a stray result is passed over.
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		// An empty Intent makes the extras read as their defaults: response IABHELPER_BAD_RESPONSE
		// and purchase data null.
		if (data == null) {
			data = new Intent();
		}
		int response = data.getIntExtra(IInAppBillingService.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
		String purchaseData = data.getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA);
		Purchase purchase = null;
		IabResult result;
		// RESULT_CANCELED wins over any response code. With RESULT_OK and RESPONSE_CODE 6 the
		// result carries 6; with RESULT_OK, code OK and no purchase data it carries
		// IABHELPER_BAD_RESPONSE.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
			result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response, "Problem purchasing item.");
		} else {
			try {
				purchase = new Purchase(purchaseData);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		logDebug("Purchase: " + result);
		purchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * consumePurchase is a blocking call, so it runs on a new thread; Play's response code becomes
	 * the result as is, and the listener gets the same purchase back on the UI thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
					result = new IabResult(response, "Consumed " + purchase.getSku() + ".");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while consuming.");
				}
				final IabResult consumeResult = result;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, consumeResult);
					}
				});
			}
		}).start();
	}

	private void logDebug(String message) {
		if (debugLog) {
			Log.d(TAG, message);
		}
	}
}
