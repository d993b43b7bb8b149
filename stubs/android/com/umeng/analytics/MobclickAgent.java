// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry
// serves: it keeps the events the app reports in memory instead of sending them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
	/** The event ids reported so far, oldest first. */
	public static final List<String> events = new ArrayList<String>();
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		synchronized (events) {
			events.add(eventId);
		}
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		onEvent(context, eventId);
	}
}
