/*
 * Every message first cancels the activity's progress dialog. It then shows msg.obj as a toast
 * when present. Message 29 also shows the network failure toast, so a single message can produce
 * two toasts.
 */
package giant.thirdapp;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class ThirdAppLoginHandler extends Handler {
	final ThirdAppLoginActivity activity;

	ThirdAppLoginHandler(ThirdAppLoginActivity activity) {
		this.activity = activity;
	}
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.progressDialog != null)
			activity.progressDialog.cancel();
		if (msg.obj != null) {
			String meString = msg.obj.toString();
			ToastUtils.showToast(activity,meString);
		}
		switch (msg.what) {
			// login request failed
			case 29:
				ToastUtils.showToast(activity, R.string.errer_network_failure);
				break;

			default:
				break;
		}
	}
}
