/*
 * Applies sender-list results on the main thread. Each message first cancels the progress dialog
 * unless the activity is finishing, and any string in obj is toasted. The what code then selects
 * loading error (0x10), list loaded (0x34), or a sender set to status "1" (0x39) or "0" (0x3a).
 * For the last two, arg1 is the row index and the bundle carries the display name.
 */
package giant.activity.more;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import giant.utils.ToastUtils;

import java.util.Map;

class SenderHandler extends Handler {

	final ShieldedSenderActivity activity;

	SenderHandler(ShieldedSenderActivity activity1) {
		super();
		activity = activity1;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (activity.progressDialog != null && !activity.isFinishing()) {
			activity.progressDialog.cancel();
		}

		if (msg.obj != null) {
			String desc = msg.obj.toString();
			ToastUtils.showTextToast(activity, desc);
		}

		switch (msg.what) {
			case 0x10 :
				ToastUtils.showTextToast(activity, R.string.loading_error);
				break;
			case 0x34 :
				// The header is inflated only once, so a repeated 0x34 does not stack headers.
				if (activity.listView.getHeaderViewsCount() == 0) {
					View view = LayoutInflater.from(activity).inflate(
							R.layout.shielded_sender_header, null);
					activity.listView.addHeaderView(view);

				}

				activity.refreshList();

				break;
			case 0x39 :
				((Map) activity.senders.get(msg.arg1)).put("status", "1");
				activity.refreshList();
				String enabledName = msg.getData().getString("extra_name");
				ToastUtils.showTextToast(activity,
						String.format(activity.getString(R.string.ban_sender_alert_desc),
								enabledName));

				activity.listView.setSelection(msg.arg1);
				break;
			case 0x3a :
				((Map) activity.senders.get(msg.arg1)).put("status", "0");
				String disabledName = msg.getData().getString("extra_name");
				ToastUtils.showTextToast(activity,
						String.format(activity
								.getString(R.string.unban_sender_alert_desc), disabledName));
				activity.refreshList();
				activity.listView.setSelection(msg.arg1);
				break;
		}
	}
}
