package cn.jpush.android.ui;

import android.content.DialogInterface;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.PushDialogInfo;
import cn.jpush.android.data.PushUtil;
import cn.jpush.android.service.ServiceInterface;

final class v
	implements DialogInterface.OnClickListener
{
	final PushHandler b_3;
	final PushDialogInfo a;

	v(PushHandler paramHandler, PushDialogInfo paramDialogInfo)
	{
		this.b_3 = paramHandler;
		this.a = paramDialogInfo;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		NotificationHelper.cancelNotificationByKey(this.b_3.activity.getApplicationContext(), this.b_3.activity.pushMessage.messageId);
		paramDialogInterface.dismiss();
		// notified goes true here and back to false when case 1 in PushHandler builds the dialog.
		this.b_3.activity.notified = true;
		ServiceInterface.reportAction(this.b_3.activity.msgId, 1007, this.b_3.activity);
		MediaView localMediaView = new MediaView(this.b_3.activity);
		localMediaView.setActionCallback(this.b_3.activity.serviceListener);
		// A loadMode of exactly 1 selects url. Every other value selects localPath.
		if (this.a.loadMode == 1)
			localMediaView.setSource(this.a.url);
		else
			localMediaView.setSource(this.a.localPath);
		this.b_3.activity.setContentView(localMediaView);
		localMediaView.play();
		// Passes true only when the target url is valid.
		if (PushUtil.isValidUrl(this.a.targetUrl))
			localMediaView.setLinkVisible(true);
		else
			localMediaView.setLinkVisible(false);
	}
}
