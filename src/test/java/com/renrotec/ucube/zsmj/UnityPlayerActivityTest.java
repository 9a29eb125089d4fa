package com.renrotec.ucube.zsmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	@Test
	public void startTracksTheInstallAndLogsTheActivation() throws Exception {
		AppRun.start();

		assertEquals("[install com.renrotec.ucube.zsmj key YOUR_APPSFLYER_DEV_KEY]", AppRun.messages("AppsFlyer").toString());
		assertEquals("[install event com.renrotec.ucube.zsmj]", AppRun.messages("LineTracker").toString());
		assertTrue(AppRun.messages("FacebookSDK.AppEvents").toString(), AppRun.messages("FacebookSDK.AppEvents").toString().contains("fb_mobile_activate_app"));
	}
}
