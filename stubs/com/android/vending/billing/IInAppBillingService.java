/*
 * Stand-in for the interface of Google Play's in-app billing service (API 3), which is not
 * rebuilt: only the calls IabHelper makes, with Play's Bundle keys and response codes.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	int BILLING_RESPONSE_RESULT_OK = 0;
	int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	String RESPONSE_CODE = "RESPONSE_CODE";
	String BUY_INTENT = "BUY_INTENT";
	String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			// Only a binder in this process is cast; the generated AIDL Stub wraps any other
			// binder in a Proxy, while this one returns null for it.
			return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
