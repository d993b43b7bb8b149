/*
 * On a float-window click, shows the message and moves the shared float position by 50
 * horizontally and 45 vertically. It then replaces any existing window with a new one at the new
 * offset.
 */
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.ui.FloatCallback;
import cn.jpush.android.util.FloatWindowManager;
import cn.jpush.android.util.Logger;

final class PushInfoActionListener implements FloatCallback {
	final PushReceiver receiver;
    final PushMessage pushInfo;
    final Context context;

	PushInfoActionListener(PushReceiver pushreceiver, Context context1,
			PushMessage pushinfo) {
		receiver = pushreceiver;
		context = context1;
		pushInfo = pushinfo;
	}

	@Override
	public final void onFloatClick() {
		Logger.debug();
		PushMessage.showMessage(context, pushInfo);
		// The offsets are static and add up across clicks: three clicks shift the window by 150
		// and 135.
		FloatWindowManager.offsetX += 50;
		FloatWindowManager.offsetY += 45;
		if (FloatWindowManager.window != null)
			FloatWindowManager.window.dismiss();
		FloatWindowManager.show(context);
	}
}
