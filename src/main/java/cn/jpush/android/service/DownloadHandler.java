/*
 * Plays one of two roles, chosen by the constructor. With a task, it reports download progress and
 * re-polls every two seconds. Without one, it cancels the notification whose id arrives as the
 * message's what.
 */
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.api.NotificationHelper;

final class DownloadHandler extends Handler {
	/**
	 * In service mode task stays null, so handleMessage only cancels notifications.
	 */
	DownloadHandler(DownloadService downloadService) {
		service = downloadService;
	}

	// a running DownloadTask's handler: tells the callback the progress every two seconds
	DownloadHandler(DownloadTask downloadTask, Looper looper, DownloadCallback downloadCallback) {
		super(looper);
		service = null;
		task = downloadTask;
		callback = downloadCallback;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		if (task != null) {
			callback.onProgress(task.downloadedBytes, task.totalBytes);
			// Each report schedules the next one, so polling continues as long as this pending
			// message is not removed.
			sendEmptyMessageDelayed(0, 2000L);
			return;
		}
		NotificationHelper.cancelNotification(service, message.what);
	}

	final DownloadService service;
	DownloadTask task;
	DownloadCallback callback;
}
