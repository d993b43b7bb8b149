/*
 * A float-window click callback that only hides the shared float window; the stored receiver is
 * not used by the click.
 */
package cn.jpush.android.service;

import cn.jpush.android.ui.FloatCallback;
import cn.jpush.android.util.FloatWindowManager;

final class PushActionListener implements FloatCallback {

    final PushReceiver receiver;

	PushActionListener(PushReceiver pushreceiver) {
		receiver = pushreceiver;
	}

	@Override
	public final void onFloatClick() {
		FloatWindowManager.window.hide();
	}
}
