// Stand-in for the JPush client SDK's shared constants (cn.jpush.android.PushConstants), which no registry
// serves: the application context that JPushInterface.init keeps, and the intent extra under which the SDK's
// screens read a message.
package cn.jpush.android;

import android.content.Context;

public class PushConstants {
	public static Context appContext;
	/** The extra PushActivity and NotificationHelper read the message under (their string tables decode to ""). */
	public static final String EXTRA_MESSAGE = "";
}
