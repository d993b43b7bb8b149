// Stand-in for the JPush client SDK's handler that posts a notification once its big picture is fetched
// (cn.jpush.android.api.NotificationHandler): message.what is the notification id, obj the picture's file.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class NotificationHandler extends Handler {
	private final Notification notification;
	private final NotificationManager manager;

	NotificationHandler(Looper looper, Notification notification, NotificationManager manager) {
		super(looper);
		this.notification = notification;
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null)
			notification.extras.putParcelable(Notification.EXTRA_PICTURE, BitmapFactory.decodeFile((String) msg.obj));
		manager.notify(msg.what, notification);
	}
}
