/*
 * Receives the add-phone-bind result: a response goes to the activity tagged addPhoneBind, while a
 * failure is logged and becomes a network-failure text that the activity's handler receives as the
 * message object.
 */
package giant.activity.login;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

class AddPhoneBindCallback implements Callback {

	final BindPhoneActivity activity;

	AddPhoneBindCallback(BindPhoneActivity bindPhoneActivity) {

		activity = bindPhoneActivity;
	}

	@Override
	public void onSuccess(String response) {
		activity.handleResponse(response, "addPhoneBind");
	}

	@Override
	public void onError(Exception e) {
		Logger.logWarning("BindPhoneActivity", "response data after add phoneBind exception:" + e);
		Message msg = activity.handler.obtainMessage();
		msg.obj = "网络连接失败，请稍后重试";
		msg.sendToTarget();
	}

}
