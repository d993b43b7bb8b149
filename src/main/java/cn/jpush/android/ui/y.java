package cn.jpush.android.ui;

import android.content.DialogInterface;

import cn.jpush.android.a.c;
import cn.jpush.android.api.b;
import cn.jpush.android.service.ServiceInterface;

final class y
	implements DialogInterface.OnClickListener
{
	final PushActivity b_3;
	final c a;

	y(PushActivity paramPushActivity, c paramPushMessage)
	{
		this.b_3 = paramPushActivity;
		this.a = paramPushMessage;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// Calls b.a with 0 before the dialog is dismissed and the activity is finished.
		ServiceInterface.a(this.b_3, this.a);
		b.a(this.b_3, this.b_3.c, 0);
		paramDialogInterface.dismiss();
		this.b_3.finish();
	}
}
