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
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		NotificationHelper.cancelNotificationByKey(this.handler.activity.getApplicationContext(), this.handler.activity.pushMessage.messageId);
		paramDialogInterface.dismiss();
		// notified goes true here and back to false when case 1 in PushHandler builds the dialog.
		this.handler.activity.notified = true;
		ServiceInterface.reportAction(this.handler.activity.msgId, 1007, this.handler.activity);
		MediaView localMediaView = new MediaView(this.handler.activity);
		localMediaView.setActionCallback(this.handler.activity.serviceListener);
		// A loadMode of exactly 1 selects url. Every other value selects localPath.
		if (this.dialogInfo.loadMode == 1)
			localMediaView.setSource(this.dialogInfo.url);
		else
			localMediaView.setSource(this.dialogInfo.localPath);
		this.handler.activity.setContentView(localMediaView);
		localMediaView.play();
		// Passes true only when the target url is valid.
		if (PushUtil.isValidUrl(this.dialogInfo.targetUrl))
			localMediaView.setLinkVisible(true);
		else
			localMediaView.setLinkVisible(false);
	}
}
