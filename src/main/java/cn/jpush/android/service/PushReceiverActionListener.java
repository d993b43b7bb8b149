/*
 * A float-window click callback that passes the captured context and message to
 * PushReceiver.openMessage, along with the receiver it was built with.
 */
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.ui.FloatCallback;

final class PushReceiverActionListener implements FloatCallback {
	final PushReceiver receiver;
	final PushMessage pushInfo;
	final Context context;

	PushReceiverActionListener(PushReceiver pushreceiver, Context context1,
			PushMessage pushinfo) {
		receiver = pushreceiver;
		context = context1;
		pushInfo = pushinfo;
	}

	@Override
	public final void onFloatClick() {
		PushReceiver.openMessage(receiver, context, pushInfo);
	}
}
