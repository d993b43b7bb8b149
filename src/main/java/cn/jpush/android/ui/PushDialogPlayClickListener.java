package cn.jpush.android.ui;

import android.content.DialogInterface;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.PushDialogInfo;
import cn.jpush.android.data.PushUtil;
import cn.jpush.android.service.ServiceInterface;

final class PushDialogPlayClickListener
	implements DialogInterface.OnClickListener
{
	final PushHandler handler;
	final PushDialogInfo dialogInfo;

	PushDialogPlayClickListener(PushHandler paramHandler, PushDialogInfo paramDialogInfo)
	{
		this.handler = paramHandler;
		this.dialogInfo = paramDialogInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		NotificationHelper.cancelNotificationByKey(this.handler.activity.getApplicationContext(), this.handler.activity.pushMessage.messageId);
		dialog.dismiss();
		// notified goes true here and back to false when case 1 in PushHandler builds the dialog.
		this.handler.activity.notified = true;
		ServiceInterface.reportAction(this.handler.activity.msgId, 1007, this.handler.activity);
		MediaView mediaView = new MediaView(this.handler.activity);
		mediaView.setActionCallback(this.handler.activity.serviceListener);
		// A loadMode of exactly 1 selects url. Every other value selects localPath.
		if (this.dialogInfo.loadMode == 1)
			mediaView.setSource(this.dialogInfo.url);
		else
			mediaView.setSource(this.dialogInfo.localPath);
		this.handler.activity.setContentView(mediaView);
		mediaView.play();
		// Passes true only when the target url is valid.
		if (PushUtil.isValidUrl(this.dialogInfo.targetUrl))
			mediaView.setLinkVisible(true);
		else
			mediaView.setLinkVisible(false);
	}
}
