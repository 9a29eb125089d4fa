package com.renrotec.tracker;

import static org.junit.Assert.assertEquals;

import com.renrotec.ucube.zsmj.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerHelperTest {
	@Test
	public void eventsAreSentAndPurchaseSetsTheCurrencyFirst() throws Exception {
		AppRun.start();

		AppsFlyerHelper.trackEvent("level", "3");
		AppsFlyerHelper.trackPurchaseEvent("USD", "0.99");

		// The install line comes from AppRun.start.
		assertEquals("[install com.renrotec.ucube.zsmj key YOUR_APPSFLYER_DEV_KEY, event level 3, currency USD, event purchase 0.99]",
				AppRun.messages("AppsFlyer").toString());
	}
}
