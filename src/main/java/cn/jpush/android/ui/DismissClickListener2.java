package cn.jpush.android.ui;

import android.content.DialogInterface;

final class DismissClickListener2
	implements DialogInterface.OnClickListener
{
	final PushActivity a;

	DismissClickListener2(PushActivity paramPushActivity)
	{
		this.a = paramPushActivity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// Dismisses the dialog first, then finishes the activity without reporting any code.
		paramDialogInterface.dismiss();
		this.a.finish();
	}
}
