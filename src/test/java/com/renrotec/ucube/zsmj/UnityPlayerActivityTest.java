package com.renrotec.ucube.zsmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.Session;
import com.facebook.SessionState;
import com.renrotec.helper.FacebookHelper;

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

	@Test
	public void loginResultGoesToFacebooksSession() throws Exception {
		UnityPlayerActivity activity = AppRun.start().get();
		FacebookHelper.fbLogIn();
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());

		// Hands the login screen's cancel back to the activity as its result; the session ending
		// as CLOSED_LOGIN_FAILED shows it reached the SDK.
		shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);

		assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
		assertTrue(AppRun.unity().isEmpty());
	}
}
