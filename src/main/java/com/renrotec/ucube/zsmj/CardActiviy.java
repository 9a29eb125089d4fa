/*
 * Ties the store, Facebook, tracking and platform helpers into the Unity game activity. onCreate
 * sets up the Google Play store, Facebook and AppsFlyer helpers, and forwards Facebook login, bind
 * and post events to the Unity object "Root" as OnLogin, OnBind and OnPost; other event ids are
 * ignored. onActivityResult sends each result to exactly one handler, chosen by request code.
 * onStart starts the LINE tracker and sends an install event, and onResume logs app activation
 * each time the activity returns.
 */
package com.renrotec.ucube.zsmj;

import android.content.Intent;
import android.os.Bundle;

import com.renrotec.cardcore.CoreActivity;
import com.renrotec.helper.FacebookHelper;
import com.renrotec.platform.platHelper;
import com.renrotec.store.GooglePlayStoreHelper;
import com.renrotec.tracker.AppsFlyerHelper;
import com.unity3d.player.UnityPlayer;

import jp.naver.line.freecoin.sdk.LineTracker;

public class CardActiviy extends CoreActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Platform codes are checked first, so they win even if one equals GooglePlayStoreHelper.RC_REQUEST.
		if( platHelper.IsPlatRequestCode(requestCode ) ) 
		{
			platHelper.HandleActivityResult(requestCode, resultCode, data);
		}
		else if( GooglePlayStoreHelper.RC_REQUEST == requestCode ) 
		{
			GooglePlayStoreHelper.handleActivityResult(requestCode, resultCode, data);
		}
		else 
		{
			// Any code not claimed by the platform or the store goes to Facebook, so Facebook's
			// request codes are never checked here.
			FacebookHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		GooglePlayStoreHelper.Init(this);//Google play store init
		
		FacebookHelper.init(this, new FacebookHelper.FBEventLisener() {
			
			@Override
			public void onEvent(int eventId) 
			{
				if ( eventId == FacebookHelper.FBEvent_Login ) {
					UnityPlayer.UnitySendMessage("Root", "OnLogin", "");
				}				
				else if ( eventId == FacebookHelper.FBEvent_Bind ) {
					UnityPlayer.UnitySendMessage("Root", "OnBind", "");
				}
				else if ( eventId == FacebookHelper.FBEvent_Post ) {
					UnityPlayer.UnitySendMessage("Root", "OnPost", "");
				}				
			}
		});
		
		// The application context is passed because AppsFlyerHelper keeps it in a static field for
		// later event calls.
		AppsFlyerHelper.onCreate(getApplicationContext());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		FacebookHelper.logActivedAppEvent();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		//line tracker
		LineTracker.showLog(true);
		LineTracker.startTracker(this);
		LineTracker.getInstance().sendInstallEvent();
	}
}
