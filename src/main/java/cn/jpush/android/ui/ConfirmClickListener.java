package cn.jpush.android.ui;

import android.content.DialogInterface;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.ServiceInterface;

final class ConfirmClickListener
	implements DialogInterface.OnClickListener
{
	final PushActivity activity;
	final PushMessage message;

	ConfirmClickListener(PushActivity paramPushActivity, PushMessage paramPushMessage)
	{
		this.activity = paramPushActivity;
		this.message = paramPushMessage;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// Clears the notification before the dialog is dismissed and the activity is finished.
		ServiceInterface.processMessage(this.activity, this.message);
		NotificationHelper.cancelNotificationTag(this.activity, this.activity.msgId, 0);
		paramDialogInterface.dismiss();
		this.activity.finish();
	}
}
