// Stand-in for the JPush client SDK's callback of a notification's big-picture download
// (cn.jpush.android.api.DownloadCallback): reports the notification shown (1018) and hands it to the handler.
package cn.jpush.android.api;

import cn.jpush.android.PushConstants;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.ServiceInterface;

public final class DownloadCallback {
	private final NotificationHandler handler;
	private final int notificationId;
	private final PushMessage message;

	DownloadCallback(NotificationHandler handler, int notificationId, PushMessage message) {
		this.handler = handler;
		this.notificationId = notificationId;
		this.message = message;
	}

	/** path: the picture's file, or null when it could not be fetched (the notification shows without it). */
	public void onDownloaded(String path) {
		ServiceInterface.reportAction(message.messageId, 1018, PushConstants.appContext);
		handler.obtainMessage(notificationId, path).sendToTarget();
	}
}
