/*
 * Responds to a push dialog's actions for one message. Dismissing and opening the detail both
 * clear the message's notification tag, and opening also passes the message to
 * ServiceInterface.processMessage. A confirm with a false flag starts the message's intent and
 * closes the dialog.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.PushDialogCallback;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.DisplayUtils;
import cn.jpush.android.util.Logger;

final class PushDialogListener implements PushDialogCallback {

    final PushMessage pushInfo;
    final PushReceiver receiver;
    final Context context;

	PushDialogListener(PushReceiver pushreceiver, Context context,
			PushMessage pushinfo) {
		receiver = pushreceiver;
		this.context = context;
		pushInfo = pushinfo;
	}

	@Override
	public final void onDismiss() {
		// The tag is the message id with id 0, the same pair that onOpenDetail cancels.
		NotificationHelper.cancelNotificationTag(context, pushInfo.messageId, 0);
	}

	@Override
	public final void onConfirm(DialogInterface dialoginterface, boolean flag) {
		// A true flag leaves the dialog open and starts nothing.
		if (!flag) {
			Logger.info();
			Intent intent = DisplayUtils.createIntent(context, pushInfo,
					false);
			context.startActivity(intent);
			dialoginterface.dismiss();
		}
	}

	@Override
	public final void onOpenDetail() {
		ServiceInterface.processMessage(context, pushInfo);
		NotificationHelper.cancelNotificationTag(context, pushInfo.messageId, 0);
	}

}
