package cn.jpush.android.ui;

import android.content.DialogInterface;

import cn.jpush.android.service.ServiceInterface;

final class w
	implements DialogInterface.OnClickListener
{
	final u a;

	w(u paramHandler)
	{
		this.a = paramHandler;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// Negative button: reports code 1006, then closes the activity.
		ServiceInterface.a(this.a.a_3.c, 1006, this.a.a_3);
		this.a.a_3.finish();
	}
}
