/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which is not rebuilt:
 * a plain View in place of the game, and UnitySendMessage logs each message the Java side sends
 * to the game on one line, tag "Unity".
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + " " + message);
	}

	public void pause() {
	}

	public void resume() {
	}

	/**
	 * Empty, as are pause and resume; Unity's player stops the engine.
	 */
	public void quit() {
	}
}
