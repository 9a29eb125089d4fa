/*
 * Bridges Google Play in-app billing to the Unity side through a single instance created by Init.
 * Construction starts IabHelper setup asynchronously, and once setup succeeds every purchase still
 * owned is sent to the Unity "Store" object as an order and then consumed. Purchase launches the
 * buy flow only after setup is done and reports the outcome to Unity as OnSucceed, OnCancel or
 * OnFailed, consuming successful items as well. The hosting activity must pass its results to
 * handleActivityResult for the purchase flow to complete.
 */
package com.renrotec.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.renrotec.cardcore.CoreActivity;
import com.renrotec.cardcore.Text;
import com.renrotec.store.util.IabHelper;
import com.renrotec.store.util.IabResult;
import com.renrotec.store.util.Inventory;
import com.renrotec.store.util.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.Collection;

public class GooglePlayStoreHelper {
	private static final String TAG = "GooglePlayStoreHelper";
	
	public static final int RC_REQUEST = 24520; // request code for the purchase flow activity
	Context context;
	IabHelper iabHelper;

	private boolean debugMode = false;
	
	private static GooglePlayStoreHelper instance;

	/**
	 * Only logs the outcome: Unity has already been told about the purchase before consumption
	 * starts, so a failed consume is not reported to it.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			logd("Consumption finished. Purchase: " + purchase
					+ ", result: " + result);
			
			if (result.isSuccess()) {
				logd("Consumption successful.");
			} else {
				logd("Error while consuming: " + result);
			}
			
			logd("End consumption flow.");
		}
	};

	// Listener that's called when we finish querying the items we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			logd("Query inventory finished.");

			if (result.isFailure()) {
				logd("Failed to query inventory: " + result);
				return;
			}

			logd("Query inventory was successful." + "Consume all items");
			Collection<Purchase> purchases = inventory.getPurchases();
			for(Purchase p : purchases){
				logd("Consuming: " + p.getSku());
				// The message is "[Extra]" followed by the purchase's string form and its
				// developer payload, which purchase sets to the caller's orderId.
				UnityPlayer.UnitySendMessage("Store", "AddOrder", "[Extra]" + p.toString() + p.getDeveloperPayload());
				iabHelper.consumeAsync(p, mConsumeFinishedListener);
			}
			logd("Consuming finished.");
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			logd("Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				logd("Error purchasing: " + result);
				if(result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED)
				{
					UnityPlayer.UnitySendMessage("Store", "OnCancel", "");
					logd("User Canceled.");
				}
				else
				{
					UnityPlayer.UnitySendMessage("Store", "OnFailed", "");
					logd("Failed.");
				}
				return;
			} else {
				UnityPlayer.UnitySendMessage("Store", "OnSucceed", purchase.toString());
				logd("purchase: " + purchase.toString());
			}

			logd("Purchase successful.");
			iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};
	
	public static void dispose() {
		if (instance == null) {
			return;
		}

		if (instance.iabHelper != null) {
			instance.iabHelper.dispose();
		}
	}
	
	/**
	 * Returns false before Init or while setup is unfinished, which leaves the result for the
	 * caller to handle.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (instance == null) {
			return false;
		}

		if (instance.iabHelper.isSetupDone()) {
			return instance.iabHelper.handleActivityResult(requestCode, resultCode, data);
		}

		return false;
	}
	
	/**
	 * Later calls are ignored, so the first context is kept for the life of the process.
	 */
	public static void Init(Context context) {
		if(instance == null){
			instance = new GooglePlayStoreHelper(context);
		}
	}
	
	public static void Purchase(final String googleSku, final String orderId) {
		if(instance != null){
			instance.purchase(googleSku, orderId);
		}	
	}
	
	private static void run(Runnable runnable) {
		// Posts through CoreActivity.instance rather than through the stored context.
		CoreActivity.instance.runOnUiThread(runnable);
	}
	
	private GooglePlayStoreHelper(Context context) {
		setContext(context);
		this.setupIabHelper();
		// debugMode is only ever assigned false, so logd never writes anything.
		this.debugMode = false;
	}

	private void logd(String content) {
		if (debugMode) {
			Log.d(TAG, content);
		}
	}
	
	private void purchase(final String googleSku, final String orderId) {
		logd("Purchase started: sku = " + googleSku + ", payload = " + orderId);
		// Before setup finishes, or if setup failed, the player gets a toast on the UI thread
		// instead of a purchase flow; orderId travels as the developer payload.
		if (iabHelper.isSetupDone()){
			iabHelper.launchPurchaseFlow((Activity)context, googleSku, RC_REQUEST, mPurchaseFinishedListener, orderId);
		}
		else{
			run(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, Text.getStrIABMessage(), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private void setupIabHelper() {
		logd("Setup IabHelper.");

		iabHelper = new IabHelper(context, null);
		iabHelper.enableDebugLogging(false);
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				logd("Setup finished.");

				if (!result.isSuccess()) {
					logd("Problem setting up in-app billing: " + result);
					return;
				}

				logd("Setup successful. Querying inventory.");
				// Runs only after a successful setup, so items still owned from earlier purchases
				// are reported and consumed at startup.
				iabHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}
}
