/*
 * Dialog button handler that dismisses the clicked dialog and then finishes the PushActivity it
 * was built with.
 */
package cn.jpush.android.ui;

import android.content.DialogInterface;

final class DialogDismissClickListener
	implements DialogInterface.OnClickListener
{
	final PushActivity activity;

	DialogDismissClickListener(PushActivity pushActivity)
	{
		this.activity = pushActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		this.activity.finish();
	}
}
