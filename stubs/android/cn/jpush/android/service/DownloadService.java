// Stand-in for the JPush client SDK's download service (cn.jpush.android.service.DownloadService): fetches the
// file of the message it is started with (DownloadTask, with DownloadCallback), shows the progress in a
// notification, and opens the message once its file is in.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.jpush.android.PushConstants;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.RichPushMessage;

import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {
	static final List<PushMessage> activeMessages = new ArrayList<PushMessage>();
	static final List<PushMessage> tasks = new ArrayList<PushMessage>();
	private static final Bundle lengths = new Bundle();
	PushMessage message;
	NotificationManager notificationManager;
	DownloadHandler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		message = (PushMessage) intent.getSerializableExtra(PushConstants.EXTRA_MESSAGE);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		handler = new DownloadHandler(this);
		activeMessages.add(message);
		tasks.add(message);
		new ToastHandler(this, this).sendEmptyMessage(0);
		DownloadTask.downloadEnabled = true;
		new Thread() {
			@Override
			public void run() {
				new DownloadTask(DownloadService.this, message, lengths, new DownloadCallback(DownloadService.this, false, startId), 0);
			}
		}.start();
		return START_NOT_STICKY;
	}

	void updateProgress(PushMessage msg, int id, long done, long total) {
		notificationManager.notify(id, new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(msg.title).setProgress((int) total, (int) done, false).build());
	}

	/** The download ended (status 1 stopped, 2 failed, 3 not found). */
	static void downloadStopped(DownloadService service, int id, PushMessage msg, int status) {
		tasks.remove(msg);
		activeMessages.remove(msg);
		if (tasks.isEmpty()) service.stopSelf();
	}

	/** The file is in: a rich message shows its page from it, the others open their screen. */
	static void downloadFinished(DownloadService service, PushMessage msg) {
		tasks.remove(msg);
		if (msg instanceof RichPushMessage) ((RichPushMessage) msg).content.localPath = ((RichPushMessage) msg).downloadPath;
		PushMessage.showMessage(service, msg);
		if (tasks.isEmpty()) service.stopSelf();
	}
}
