package com.renrotec.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInBillingService;
import com.renrotec.cardcore.Text;
import com.renrotec.ucube.zsmj.AppRun;
import com.renrotec.ucube.zsmj.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayStoreHelperTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final StandInBillingService billing = new StandInBillingService(app);

	private UnityPlayerActivity startWithBilling() throws Exception {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Robolectric answers any bindService with this exact intent by connecting billing, so the
		// app's setup finds a service.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), billing);
		UnityPlayerActivity activity = AppRun.start().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private void idleUntilNothingOwned() throws Exception {
		AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return billing.getPurchases(3, app.getPackageName(), "inapp", null)
						.getStringArrayList(IInAppBillingService.INAPP_PURCHASE_DATA_LIST).isEmpty();
			}
		});
	}

	@Test
	public void initHandsOwnedPurchasesToTheGameAndConsumesThem() throws Exception {
		// Paid before start, so the purchase is already owned when the app reads its inventory.
		String data = billing.pay("gold", "order-1").getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA);

		startWithBilling();
		idleUntilNothingOwned();

		// AddOrder's message is "[Extra]", then the purchase JSON, then the payload with no
		// separator.
		assertEquals("[Store.AddOrder [Extra]" + data + "order-1]", AppRun.unity().toString());
	}

	@Test
	public void paidPurchaseSucceedsAndIsConsumed() throws Exception {
		ShadowActivity activity = shadowOf(startWithBilling());

		GooglePlayStoreHelper.Purchase("gold", "order-7");
		// 24520 is the request code the helper passes to the purchase screen; handleActivityResult
		// answers only for it.
		assertEquals(24520, activity.getLastIntentSenderRequest().requestCode);
		Intent paid = billing.pay("gold", "order-7");
		activity.callOnActivityResult(24520, Activity.RESULT_OK, paid);
		idleUntilNothingOwned();

		String data = paid.getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA);
		assertEquals("order-7", new JSONObject(data).getString("developerPayload"));
		assertEquals("[Store.OnSucceed " + data + "]", AppRun.unity().toString());
	}

	@Test
	public void cancelledAndFailedPurchasesAreReported() throws Exception {
		ShadowActivity activity = shadowOf(startWithBilling());

		GooglePlayStoreHelper.Purchase("gold", "order-8");
		// Cancel with null data reaches the game as OnCancel, and RESULT_OK with response code 6
		// and no purchase data as OnFailed, both with empty messages.
		activity.callOnActivityResult(24520, Activity.RESULT_CANCELED, null);
		GooglePlayStoreHelper.Purchase("gold", "order-9");
		activity.callOnActivityResult(24520, Activity.RESULT_OK, new Intent().putExtra(IInAppBillingService.RESPONSE_CODE, 6));

		assertEquals("[Store.OnCancel , Store.OnFailed ]", AppRun.unity().toString());
	}

	@Test
	public void withoutBillingServicePurchaseShowsTheMessage() throws Exception {
		// No service is registered for the bind here, so setup fails and a purchase only shows the
		// toast.
		AppRun.start();
		shadowOf(Looper.getMainLooper()).idle();

		GooglePlayStoreHelper.Purchase("gold", "order-1");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Text.getStrIABMessage(), ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.unity().isEmpty());
	}
}
