package cn.jpush.android.service;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.NotificationHelper;

final class DownloadHandler extends Handler {
	DownloadHandler(DownloadService downloadService) {
		service = downloadService;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		NotificationHelper.cancelNotification(service, message.what);
	}

	final DownloadService service;
}
