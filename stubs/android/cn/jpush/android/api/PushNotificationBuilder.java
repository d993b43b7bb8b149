// Stand-in for the JPush client SDK's notification builder (cn.jpush.android.api.PushNotificationBuilder):
// builds the notification of a custom message (the app's title and icon, the message's text).
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.PushConstants;

import java.util.HashMap;

public class PushNotificationBuilder {
	public String getExtraInfo() {
		return null;
	}

	public Notification buildNotification(String content, HashMap extras) {
		Context c = PushConstants.appContext;
		return new Notification.Builder(c).setSmallIcon(c.getApplicationInfo().icon)
				.setContentTitle(c.getPackageManager().getApplicationLabel(c.getApplicationInfo()))
				.setContentText(content).setTicker(content).setWhen(System.currentTimeMillis()).build();
	}
}
