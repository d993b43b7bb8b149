/*
 * Receives messages for the about screen: it dismisses the activity's progress dialog whenever one
 * exists, whatever the message, and shows a loading-error toast only for code 0x10.
 */
package giant.activity.more;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class AboutHandler extends Handler {

	final AboutActivity activity;

	AboutHandler(AboutActivity aboutActivity) {
		this.activity = aboutActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.progressDialog != null) {
			activity.dismissProgressDialog(activity.progressDialog);
		}
		if (msg.what == 0x10) {
			ToastUtils.showTextToast(activity, R.string.loading_error);
		}
	}
}
