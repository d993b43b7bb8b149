// Stand-in for the JPush client SDK's receiver (cn.jpush.android.service.PushReceiver): a click on a
// notification that NotificationHelper built reaches it, and it tells the app's receiver that the
// notification was opened (JPushInterface.ACTION_NOTIFICATION_OPENED, the click's extras with it).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.PushMessage;

public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName());
		if (intent.getExtras() != null) opened.putExtras(intent.getExtras());
		context.sendBroadcast(opened);
	}

	/** A click on a message's float window opens the message. */
	static void openMessage(PushReceiver receiver, Context context, PushMessage message) {
		PushMessage.handleClick(context, message);
	}
}
