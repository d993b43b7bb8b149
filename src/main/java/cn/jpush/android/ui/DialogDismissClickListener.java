package cn.jpush.android.ui;

import android.content.DialogInterface;

final class DialogDismissClickListener
	implements DialogInterface.OnClickListener
{
	final PushActivity activity;

	DialogDismissClickListener(PushActivity paramPushActivity)
	{
		this.activity = paramPushActivity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// Dismisses the dialog first, then finishes the activity without reporting any code.
		paramDialogInterface.dismiss();
		this.activity.finish();
	}
}
