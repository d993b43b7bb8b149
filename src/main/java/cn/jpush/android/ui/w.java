package cn.jpush.android.ui;

import android.content.DialogInterface;

import cn.jpush.android.service.ServiceInterface;

final class w
	implements DialogInterface.OnClickListener
{
	final PushHandler a;

	w(PushHandler paramHandler)
	{
		this.a = paramHandler;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// Negative button: reports code 1006, then closes the activity.
		ServiceInterface.reportAction(this.a.activity.msgId, 1006, this.a.activity);
		this.a.activity.finish();
	}
}
