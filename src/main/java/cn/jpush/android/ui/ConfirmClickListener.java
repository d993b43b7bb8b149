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

	ConfirmClickListener(PushActivity pushActivity, PushMessage pushMessage)
	{
		this.activity = pushActivity;
		this.message = pushMessage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Clears the notification before the dialog is dismissed and the activity is finished.
		ServiceInterface.processMessage(this.activity, this.message);
		NotificationHelper.cancelNotificationTag(this.activity, this.activity.msgId, 0);
		dialog.dismiss();
		this.activity.finish();
	}
}
