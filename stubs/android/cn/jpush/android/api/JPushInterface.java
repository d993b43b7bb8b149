// Stand-in for the JPush client SDK's entry point (cn.jpush.android.api.JPushInterface), which no
// registry serves: the intent names the push receiver listens for, init (which starts the push service),
// setDebugMode (the client's log), and the notification builder.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.PushConstants;
import cn.jpush.android.service.PushService;
import cn.jpush.android.util.Logger;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	public static void setDebugMode(boolean debug) {
		Logger.debugMode = debug;
	}

	public static void init(Context context) {
		PushConstants.appContext = context.getApplicationContext();
		context.startService(new Intent(context, PushService.class));
	}

	/** The app sets no builder of its own: each id has the default one. */
	static PushNotificationBuilder getNotificationBuilder(int id) {
		return new PushNotificationBuilder();
	}

	static boolean isBuilderCustomized(int id) {
		return false;
	}
}
