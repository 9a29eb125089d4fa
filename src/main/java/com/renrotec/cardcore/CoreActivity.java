/*
 * Shows the Unity player as the activity's whole content and passes the activity's pause, resume
 * and destroy on to it; instance points at the most recently created activity.
 */
package com.renrotec.cardcore;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class CoreActivity extends Activity {
	public static CoreActivity instance;
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Overwritten by each onCreate and never cleared.
		instance = this;
		
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}
	
	@Override
	protected void onDestroy() {
		mUnityPlayer.quit();
		super.onDestroy();
	}
}
