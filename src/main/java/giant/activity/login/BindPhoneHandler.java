/*
 * Shows bind-phone results on the main thread.
 */
package giant.activity.login;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class BindPhoneHandler extends Handler {

	final BindPhoneActivity activity;

	BindPhoneHandler(BindPhoneActivity bindPhoneActivity) {

		activity = bindPhoneActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		if (msg.what == 15) {// 等待框去掉

			if (activity.progressDialog != null) {

				activity.progressDialog.cancel();
			}
		}

		// Any message carrying an object is treated as text: whatever the what code, the progress
		// dialog is cancelled and the object's string form is toasted.
		if (msg.obj != null) {

			String exceptionString = msg.obj.toString();

			if (activity.progressDialog != null) {

				activity.progressDialog.cancel();
			}
			ToastUtils.showToast(activity, exceptionString);
		}
	}

}
