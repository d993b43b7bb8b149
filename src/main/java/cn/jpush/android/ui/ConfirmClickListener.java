package cn.jpush.android.ui;

import android.content.DialogInterface;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.ServiceInterface;

final class ConfirmClickListener
	implements DialogInterface.OnClickListener
{
	final PushActivity b_3;
	final PushMessage a;

	ConfirmClickListener(PushActivity paramPushActivity, PushMessage paramPushMessage)
	{
		this.b_3 = paramPushActivity;
		this.a = paramPushMessage;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// Clears the notification before the dialog is dismissed and the activity is finished.
		ServiceInterface.processMessage(this.b_3, this.a);
		NotificationHelper.cancelNotificationTag(this.b_3, this.b_3.msgId, 0);
		paramDialogInterface.dismiss();
		this.b_3.finish();
	}
}
