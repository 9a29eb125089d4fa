/*
 * Both methods are fixed: IsPlatRequestCode answers false for every code, and HandleActivityResult
 * does nothing, so a caller that checks first never reaches it.
 */
package com.renrotec.platform;

import android.content.Intent;

/**
 * Routes activity results to the platform SDK of BuildSetting.TargetMarket. This build's market,
 * TargetMarket_UcubeGooglePlay, bundles no platform SDK: Google Play's request code is routed by
 * CardActiviy itself, so no request code is claimed here.
 */
public class platHelper {
	public static boolean IsPlatRequestCode(int requestCode){
		return false;
	}
	
	public static void HandleActivityResult(int requestCode, int resultCode, Intent data){
	}
}
