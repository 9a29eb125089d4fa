/*
 * Stand-in for LINE's tracker SDK (jp.naver.line.freecoin.sdk.LineTracker): the calls
 * CardActiviy makes; sendInstallEvent logs the install event, tag "LineTracker", when
 * showLog(true) was called.
 */
package jp.naver.line.freecoin.sdk;

import android.content.Context;
import android.util.Log;

public class LineTracker {
	private static boolean log;
	private static LineTracker instance;
	private final Context context;

	private LineTracker(Context context) {
		this.context = context;
	}

	public static void showLog(boolean show) {
		log = show;
	}

	public static void startTracker(Context context) {
		instance = new LineTracker(context.getApplicationContext());
	}

	public static LineTracker getInstance() {
		return instance;
	}

	public void sendInstallEvent() {
		if (log) {
			Log.i("LineTracker", "install event " + context.getPackageName());
		}
	}
}
