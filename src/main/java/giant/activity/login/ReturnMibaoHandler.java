/*
 * Shows the string form of any message object as a toast; messages without an object do nothing
 * here, whatever their code.
 */
package giant.activity.login;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class ReturnMibaoHandler extends Handler {

	final ReturnMibaoActivity activity;

	ReturnMibaoHandler(ReturnMibaoActivity returnMibaoActivity) {

		activity = returnMibaoActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		if (msg.obj != null) {
			String exceptionString = msg.obj.toString();
			ToastUtils.showToast(activity, exceptionString);
		}
	}

}
