/*
 * Wraps the Facebook SDK Session API behind one static instance so callers can log in, log out,
 * bind an account and post a status message, with results reported to one listener as integer
 * event ids. init must run first and must be given an Activity, because the static entry points
 * post work to that Activity's UI thread and the login and permission requests cast the context to
 * Activity. One shared Session.StatusCallback receives every session change and reads prevEvent,
 * set just before each request, to decide which event to report and whether to resume a pending
 * post. A post can therefore take two round trips, opening the session and then asking for publish
 * permission, before the status update is sent.
 */
package com.renrotec.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class FacebookHelper {
	/**
	 * Records which request started the current session change so the shared callback knows what
	 * to report or resume; None means a plain login.
	 */
	enum PrevEvent {
		Bind,
		BindSNS,
		None, 
		Post1,
		Post2, 
	}
	
	public static final int FBEvent_Login = 10;
	public static final int FBEvent_Bind = 11;
	public static final int FBEvent_Post = 12;
	public static final int FBEvent_BindSNS = 13;
	private static final String TAG = "FacebookHelper";
	private String accessToken;
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private String finalMessage;
	private boolean debugMode;
	private PrevEvent prevEvent;
	private FacebookHelper.FBEventLisener eventListener;
	private Context context;
	private static FacebookHelper instance;
	private Session.StatusCallback statusCallback;
	
	private FacebookHelper(Context context, FBEventLisener EventListener) {
		statusCallback = new Session.StatusCallback() {
	        @Override
	        public void call(Session session, SessionState state, Exception exception) {
	            // Runs on every state change, but only opened states act; the token is cached here
	            // so getAccessToken still has a value once no session is active.
	            if (session.isOpened()) {
	            	accessToken = session.getAccessToken();
	            	
	            	logDebug(session.toString());
	            	logDebug(state.toString());
	            	logDebug(prevEvent.toString());
	            	
	            	if (eventListener != null)
					{
	            		// Post1 and Post2 match none of these branches, so resuming a post never
	            		// reports a login or bind event.
	            		if(prevEvent == PrevEvent.None)
	            		{
	            			eventListener.onEvent(FBEvent_Login);
	            		}
	            		else if (prevEvent == PrevEvent.Bind)
	            		{
	            			eventListener.onEvent(FBEvent_Bind);
	            		}
	            		else if (prevEvent == PrevEvent.BindSNS)
	            		{
	            			eventListener.onEvent(FBEvent_BindSNS);
	            		}
					}
            		
            		// continue a pending post once the session is open
            		if (prevEvent == PrevEvent.Post1) {
            			checkPublishPermission();
            		} else if (prevEvent == PrevEvent.Post2) {
            			updateStatus();
            		} else {
            			prevEvent = PrevEvent.None;
            		}
	            }
	        }
		};
		
	    setContext(context);
	    this.eventListener = EventListener;
	}
	
	public static void fbBind() {
		run(new Runnable() {
			@Override
			public void run() {
				instance.bind();
			}
		});
	}
	
	public static void fbBindSNS() {
		run(new Runnable() {
			@Override
			public void run() {
				instance.bindSNS();
			}
		});
	}
	
	public static String fbGetAccessToken()
	{
		return instance.getAccessToken();
	}
	
	public static void fbLogIn() {
		run(new Runnable() {
			@Override
			public void run() {
				// Reset first so that a login started after a bind or an unfinished post is
				// reported as FBEvent_Login.
				instance.prevEvent = PrevEvent.None;
				instance.logIn();
			}
		});
	}
	
	public static void fbLogOut() {
		run(new Runnable() {
			@Override
			public void run() {
				instance.logOut();
			}
		});
	}
	
	public static void fbPost(final String message) {
		run(new Runnable() {
			@Override
			public void run() {
				instance.logDebug("fbPost111");
				instance.post(message);
			}
		});
	}
	
	public static void init(Context context, FBEventLisener EventListener) {
		init(context, EventListener, true);
	}
	
	/**
	 * Replaces any earlier instance, so prevEvent and the cached token start afresh; the
	 * two-argument overload turns debug logging on.
	 */
	public static void init(Context context, FBEventLisener EventListener, boolean debugMode) {
		instance = new FacebookHelper(context, EventListener);
		instance.debugMode = debugMode;
	}
	
	/**
	 * Unlike login and posting, the event-logging calls run on the calling thread without going
	 * through run.
	 */
	public static void logActivedAppEvent() {
		instance.logDebug("logActivedAppEvent");
		instance.logEvent("fb_mobile_activate_app");
	}
	
	public static void logAchievedLevelEvent(int userId, String level) {
		Bundle parameters = new Bundle();
		parameters.putString("fb_level", level);
		
		instance.logEvent("fb_mobile_level_achieved", parameters);
	}
	
	public static void logPurchasedEvent(int value, String currency) {
		Bundle parameters = new Bundle();
		parameters.putString("fb_currency", currency);
		
		// The currency goes in the parameter bundle and value becomes the event's numeric amount,
		// through the three-argument logEvent overload.
		instance.logEvent("fb_mobile_purchase", value, parameters);
	}
	
	/**
	 * Must be forwarded from the Activity's own onActivityResult so the SDK can finish login or
	 * permission dialogs and fire statusCallback; it does nothing before init or when no session
	 * exists.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (instance == null) {
			return;
		}
		
		Session session = Session.getActiveSession();
		if (session == null) {
			return;
		}
		
		session.onActivityResult((Activity)instance.context, requestCode, resultCode, data);	
	}
	
    private void bind()
    {
    	prevEvent = PrevEvent.Bind;
    	logIn();
    }
	
	private void bindSNS()
    {
    	prevEvent = PrevEvent.BindSNS;
    	logIn();
    }
    
    private void logIn() {
    	Session.openActiveSession((Activity)context, true, statusCallback);
    }
    
    private void logOut() {
		logDebug("logOut");
		Session session = Session.getActiveSession();
		if (session != null) {
			logDebug("closeAndClearTokenInformation");
			session.closeAndClearTokenInformation();
		}
	}
	
	private void post(String message) {
		logDebug("post: " + message);
		Date date = new Date();
		DateFormat df = DateFormat.getTimeInstance();
		String time = df.format(date);
		// Appends the local time in the default locale's time format, so "Hello" becomes something
		// like "Hello 5:42:10 PM"; it is kept in a field because the update may be sent only after
		// later callbacks.
		finalMessage = message + " " + time;
		
		Session session = Session.getActiveSession();

		// Without an open session the post is parked as Post1, and the status callback resumes it
		// with checkPublishPermission once login succeeds.
		if(session == null || !session.isOpened()) {
			logDebug("no session");
			prevEvent = PrevEvent.Post1;
			logIn();
		} else {
			logDebug("session111");
			checkPublishPermission();
		}
	}
	
	private void updateStatus() {
		// Cleared before sending so that later session callbacks do not post the same message
		// again.
		prevEvent = PrevEvent.None;
		logDebug("updateStatus: " + finalMessage);

		// The listener gets FBEvent_Post from onCompleted without the response being inspected.
		Request request = Request.newStatusUpdateRequest(Session.getActiveSession(), finalMessage, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				if (eventListener != null)
				{
					eventListener.onEvent(FBEvent_Post);
				}
			}
		});

		request.executeAsync();
	}
	
	private void checkPublishPermission() {
		logDebug("checkPublishPermission");
		
		if (hasPublishPermission()) {
			logDebug("hasPublishPermission");
			updateStatus();
		} else {
			logDebug("requestNewPublishPermissions");
			Session session = Session.getActiveSession();
			// Set before the request because the permission result arrives in statusCallback,
			// which then calls updateStatus for Post2.
			prevEvent = PrevEvent.Post2;
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest((Activity)context, PERMISSIONS);
			newPermissionsRequest.setCallback(statusCallback);
			session.requestNewPublishPermissions(newPermissionsRequest);
		}
	}
	
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
	    return session != null && session.getPermissions().contains("publish_actions");
	}
	
	private void logEvent(String eventName) {   
		logDebug("===logEvent: e");
		logDebug("eventName = " + eventName);
		
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		logger.logEvent(eventName);
	}
	
	private void logEvent(String eventName, int value) {
		logDebug("===logEvent: e v");
		logDebug("eventName = " + eventName + " value = " + value);
		
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		logger.logEvent(eventName, value);
	}
	
	private void logEvent(String eventName, Bundle parameters) {
		logDebug("===logEvent: e p");
		logDebug("eventName = " + eventName + " parameters = " + parameters);
		
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		logger.logEvent(eventName, parameters);
	}
	
	private void logEvent(String eventName, int value, Bundle parameters) {
		logDebug("===logEvent: e v p");
		logDebug("eventName = " + eventName + " value = " + value + " parameters = " + parameters);
		
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		logger.logEvent(eventName, value, parameters);
	}
		
	private static void run(Runnable runnable) {
		// Requires that init was given an Activity; any other Context fails this cast with a
		// ClassCastException.
		Activity activity = (Activity)instance.context;
		activity.runOnUiThread(runnable);
	}
	
	/**
	 * Prefers the active session's token and refreshes the cache from it; otherwise it returns the
	 * last cached value, which is null until a session has opened or setAccessToken was called.
	 */
	public String getAccessToken()
	{
		Session session = Session.getActiveSession();
		if (session != null)
		{
			accessToken = session.getAccessToken();
		}
		
		return accessToken;
	}
	
	void logDebug(String content) {
		if (debugMode) {
			Log.d(TAG, content);
		}
	}
	
	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
	public interface FBEventLisener {
		void onEvent(int eventId);
	}
}
