/*
 * Starts UnityPlayerActivity afresh for each test: the first call opens a loopback socket that
 * accepts and counts Facebook's connections, then each call points the SDK there, clears the
 * static state the app keeps per process and builds the activity through its whole start-up. Tests
 * read what the app logged with messages and wait for background work with idleUntil.
 */
package com.renrotec.ucube.zsmj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.Settings;
import com.renrotec.store.GooglePlayStoreHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs the app as its launcher starts it, with Facebook's requests kept on this machine. */
public final class AppRun {
	/** Takes Facebook's requests (https://graph.x@localhost:PORT) and closes each; counts them. */
	private static ServerSocket facebook;
	/**
	 * Only the listener thread writes it; volatile lets the test thread see each new count.
	 */
	public static volatile int facebookConnections;

	public static ActivityController<UnityPlayerActivity> start() throws Exception {
		if (facebook == null) {
			// Port 0 picks a free port, bound to the loopback address only.
			facebook = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Thread listener = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (true) {
							Socket socket = facebook.accept();
							facebookConnections++;
							socket.close();
						}
					} catch (Exception e) {
						Log.i("AppRun", "loopback listener stopped: " + e);
					}
				}
			});
			// Daemon, so the blocked accept does not keep the JVM alive after the tests.
			listener.setDaemon(true);
			listener.start();
		}
		Settings.setFacebookDomain("x@localhost:" + facebook.getLocalPort());
		Settings.setIsDebugEnabled(true);
		Settings.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		// The app's helpers and the SDK's session live for the process: each test starts the app
		// as a new process would.
		clear(GooglePlayStoreHelper.class, "instance");
		clear(Session.class, "activeSession");
		clear(Session.class, "staticContext");
		// setup runs create, start, post-create and resume, and makes the activity visible.
		return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	private static void clear(Class<?> type, String staticField) throws Exception {
		Field field = type.getDeclaredField(staticField);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** What the Java side told the game: "GameObject.Method message", from the Unity stand-in's log. */
	public static List<String> unity() {
		return messages("Unity");
	}

	public static List<String> messages(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs the UI thread's work, and what other threads post to it, until done is true. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// Checks every 10 ms and gives up after 10 s (10000 ms) with an AssertionError.
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
