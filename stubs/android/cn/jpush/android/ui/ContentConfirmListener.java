// Stand-in for the JPush client SDK's confirm button of a rich message's content view
// (cn.jpush.android.ui.ContentConfirmListener): reports the message confirmed (1007) and carries out the
// message (its download or page) as the dialog's confirm does.
package cn.jpush.android.ui;

import android.view.View;

import cn.jpush.android.data.RichPushMessage;
import cn.jpush.android.service.ServiceInterface;

final class ContentConfirmListener implements View.OnClickListener {
	final PushActivity activity;
	final RichPushMessage message;

	ContentConfirmListener(PushActivity activity, RichPushMessage message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		ServiceInterface.reportAction(activity.msgId, 1007, activity);
		ServiceInterface.processMessage(activity, message);
		activity.finish();
	}
}
