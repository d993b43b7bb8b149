// Stand-in for the JPush client SDK's close button of a rich message's content view
// (cn.jpush.android.ui.ContentCloseListener): reports the message closed (1006) and leaves. It does not clear the
// notification: NotificationHelper cannot reach the notification service (its name is an emptied string).
package cn.jpush.android.ui;

import android.view.View;

import cn.jpush.android.service.ServiceInterface;

final class ContentCloseListener implements View.OnClickListener {
	final PushActivity activity;

	ContentCloseListener(PushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ServiceInterface.reportAction(activity.msgId, 1006, activity);
		activity.finish();
	}
}
