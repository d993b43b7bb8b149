// Stand-in for the JPush client SDK's worker that handles a message off the service's thread
// (cn.jpush.android.api.NotificationTask).
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

final class NotificationTask implements Runnable {
	private final Context context;
	private final PushMessage message;

	NotificationTask(Context context, PushMessage message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		NotificationHelper.processNotification(context, message);
	}
}
