/*
 * Handles events from one running download for a DownloadService. Progress is passed to the
 * service's progress display unless the download is silent. Completion stores where the file
 * landed on the service's current message and reports an action code. Termination cancels the
 * task's notification and reports that the download stopped. All three callbacks read and change
 * the shared service.message, so they assume it still holds the message this download belongs to.
 */
package cn.jpush.android.service;

import cn.jpush.android.data.ExtendedMessage;
import cn.jpush.android.data.PushDialogInfo;
import cn.jpush.android.data.PushUtil;
import cn.jpush.android.util.DisplayUtils;
import cn.jpush.android.util.Logger;

final class DownloadCallback implements DownloadListener {
	private static final String[] strings;
	final DownloadService service;
	/**
	 * Used as the notification id cancelled in onFinished and as the what of the delayed handler
	 * message in onDownloaded.
	 */
	final int taskId;
	/**
	 * When true, progress events are only logged and never sent to the service's progress display.
	 */
	final boolean silent;

	static {
		String[] encoded = { "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			strings[n] = decode(encoded[n]);
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		int i = 0;
		if (cs.length > 0) do {
			int key;
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 68;
				break;
			default:
				key = 15;
				break;
			}
			cs[i] = (char) (key ^ cs[i]);
			i++;
		} while (i < cs.length);
		return new String(cs).intern();
	}

	DownloadCallback(DownloadService downloadService, boolean flag,
			int i) {
		service = downloadService;
		silent = flag;
		taskId = i;
	}

	@Override
	public final void onFinished(int i) {
		// The progress notification is cancelled for every outcome, before the status is checked.
		service.notificationManager.cancel(taskId);
		// Action codes 1011 and 1022 are reported only for statuses that
		// DownloadTask.isFinalStatus accepts. For other statuses the message is still marked
		// finished and the stop is still forwarded.
		if (DownloadTask.isFinalStatus(i)) {
			service.message.notified = true;
			ServiceInterface.reportAction(service.message.messageId, 1011, service);
			// If the message is not an ExtendedMessage, the cast throws, the exception is
			// swallowed, and the report is built from an empty extra.
			String s = "";
			try {
				s = ((ExtendedMessage) service.message).extra;
			} catch (Exception exception) {
			}
			ServiceInterface.reportActionWithData(service.message.messageId, 1022, DisplayUtils
					.getReportInfo(service, s), service);
		}
		service.message.finished = true;
		DownloadService.downloadStopped(service, taskId, service.message, i);
	}

	@Override
	public final void onProgress(long l, long l1) {
		new StringBuilder(strings[2])
				.append((int) ((float) l / l1 * 100F))
				.append(strings[0]).append(l).append(strings[1]).append(l1)
				.toString();
		Logger.debug();
		if (!silent)
			service.updateProgress(service.message, taskId, l, l1);
	}

	@Override
	public final void onDownloaded(String s, boolean flag) {
		service.message.downloaded = true;
		DownloadService.activeMessages.remove(service.message);
		// The action code depends on the message kind: 1001 by default, 1003 for an extended
		// message whose target is already installed, and 1004 for a dialog message. A true flag
		// overrides all of these with 1013. Example: an installed extended message with flag false
		// reports 1003.
		int i = 1001;
		if (service.message.isExtended()) {
			ExtendedMessage extendedmessage = (ExtendedMessage) service.message;
			extendedmessage.downloadPath = s;
			extendedmessage.installed = false;
			if (PushUtil.isInstalled(extendedmessage.installPath, extendedmessage.installName,
					service)) {
				i = 1003;
				extendedmessage.installed = true;
			}
		} else if (service.message.isDialogType()) {
			PushDialogInfo pushdialoginfo = (PushDialogInfo) service.message;
			pushdialoginfo.filePath = s;
			i = 1004;
		}
		if (flag)
			i = 1013;
		ServiceInterface.reportAction(service.message.messageId, i, service);
		// After 500 ms this delivers a message whose what equals taskId; a DownloadHandler built
		// with the service constructor cancels the notification with that id.
		service.handler.sendEmptyMessageDelayed(taskId, 500L);
		service.message.finished = true;
		DownloadService.downloadFinished(service, service.message);
	}
}
