/*
 * Reports phone-verify login results on the main thread. Each message cancels the progress dialog
 * unless the activity is finishing and toasts any attached object as text; code 29 also toasts the
 * login network-error string.
 */
package giant.activity.login;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class PhoneVerifyHandler extends Handler {

	final PhoneVerifyLoginActivity activity;

	PhoneVerifyHandler(PhoneVerifyLoginActivity phoneVerifyLoginActivity) {
		activity = phoneVerifyLoginActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (!activity.isFinishing() && activity.progressDialog != null) {
			activity.progressDialog.cancel();
		}
		String exceptionString;
		if (msg.obj != null) {
			exceptionString = msg.obj.toString();
			ToastUtils.showToast(activity, exceptionString);
		}
		if (msg.what == 29) {
			ToastUtils.showToast(activity, R.string.login_network_error);
		}
	}
}
