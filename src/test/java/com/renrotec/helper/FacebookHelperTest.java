package com.renrotec.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.renrotec.ucube.zsmj.AppRun;
import com.renrotec.ucube.zsmj.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
	/** A returning player: the token a finished login left in the SDK's cache. */
	private void cacheToken(String... permissions) {
		Bundle token = new Bundle();
		TokenCachingStrategy.putToken(token, "TOKEN");
		// Expires an hour (3600000 ms) ahead, so the SDK takes the cached token as still valid.
		TokenCachingStrategy.putExpirationDate(token, new Date(System.currentTimeMillis() + 3600000));
		TokenCachingStrategy.putLastRefreshDate(token, new Date());
		TokenCachingStrategy.putSource(token, AccessTokenSource.WEB_VIEW);
		// The permissions decide what the session may do: tests without publish_actions make a
		// post ask for it.
		TokenCachingStrategy.putPermissions(token, Arrays.asList(permissions));
		new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).save(token);
	}

	private void idle() {
		// Runs everything queued on the main looper, so callbacks the SDK posted there have run
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void logInTellsTheGameAndGivesTheToken() throws Exception {
		cacheToken();
		AppRun.start();

		FacebookHelper.fbLogIn();
		idle();

		assertEquals("[Root.OnLogin ]", AppRun.unity().toString());
		assertEquals("TOKEN", FacebookHelper.fbGetAccessToken());
	}

	@Test
	public void bindTellsTheGame() throws Exception {
		cacheToken();
		AppRun.start();

		FacebookHelper.fbBind();
		idle();

		assertEquals("[Root.OnBind ]", AppRun.unity().toString());
	}

	@Test
	public void bindSnsOpensTheSessionAndTheGameHearsNothing() throws Exception {
		cacheToken();
		AppRun.start();

		FacebookHelper.fbBindSNS();
		idle();

		assertTrue(Session.getActiveSession().isOpened());
		assertTrue(AppRun.unity().isEmpty());
	}

	@Test
	public void postLogsInFirstThenPostsTheStatus() throws Exception {
		cacheToken("publish_actions");
		AppRun.start();
		// The listener and its counter live for the whole process, so the test compares with the
		// count before posting.
		int connections = AppRun.facebookConnections;

		FacebookHelper.fbPost("won a game");
		// A single idle may return before the post's request is done, so the loop keeps running
		// the main looper until a message reaches the game.
		AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !AppRun.unity().isEmpty();
			}
		});

		assertEquals("[Root.OnPost ]", AppRun.unity().toString());
		assertTrue(AppRun.facebookConnections > connections);
	}

	@Test
	public void postWithoutPublishPermissionAsksForIt() throws Exception {
		cacheToken();
		UnityPlayerActivity activity = AppRun.start().get();
		FacebookHelper.fbLogIn();
		idle();

		FacebookHelper.fbPost("won a game");
		idle();

		// With no permission cached, the post opens Facebook's LoginActivity to ask for publish
		// permission, and nothing beyond OnLogin reaches the game.
		assertEquals("com.facebook.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("[Root.OnLogin ]", AppRun.unity().toString());
	}

	@Test
	public void postAfterLogOutLogsInAgain() throws Exception {
		cacheToken("publish_actions");
		UnityPlayerActivity activity = AppRun.start().get();
		FacebookHelper.fbLogIn();
		FacebookHelper.fbLogOut();
		idle();

		FacebookHelper.fbPost("won a game");
		idle();

		assertEquals("com.facebook.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logOutClosesTheSessionAndClearsTheToken() throws Exception {
		cacheToken();
		AppRun.start();
		FacebookHelper.fbLogIn();
		idle();

		FacebookHelper.fbLogOut();
		idle();

		assertTrue(Session.getActiveSession().isClosed());
		// load reads the cache again; no token information there means logging out cleared it.
		assertFalse(TokenCachingStrategy.hasTokenInformation(new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).load()));
	}

	@Test
	public void levelAndPurchaseEventsCarryTheirParameters() throws Exception {
		AppRun.start();

		FacebookHelper.logAchievedLevelEvent(7, "12");
		FacebookHelper.logPurchasedEvent(300, "USD");

		String events = AppRun.messages("FacebookSDK.AppEvents").toString();
		assertTrue(events, events.contains("\"_eventName\":\"fb_mobile_level_achieved\""));
		assertTrue(events, events.contains("\"fb_level\":\"12\""));
		// The 7 must not appear as _valueToSum, while the "12" goes out as fb_level.
		assertFalse(events, events.contains("\"_valueToSum\":7"));
		assertTrue(events, events.contains("\"_eventName\":\"fb_mobile_purchase\""));
		assertTrue(events, events.contains("\"fb_currency\":\"USD\""));
	}
}
