/*
 * Negative-button handler for the dialog that PushHandler shows; it reports code 1006 for the
 * activity's msgId and then finishes that activity.
 */
package cn.jpush.android.ui;

import android.content.DialogInterface;

import cn.jpush.android.service.ServiceInterface;

final class PushDialogCancelClickListener
	implements DialogInterface.OnClickListener
{
	final PushHandler handler;

	PushDialogCancelClickListener(PushHandler paramHandler)
	{
		this.handler = paramHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ServiceInterface.reportAction(this.handler.activity.msgId, 1006, this.handler.activity);
		this.handler.activity.finish();
	}
}
