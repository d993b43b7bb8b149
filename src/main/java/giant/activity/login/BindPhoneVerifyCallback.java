/*
 * Handles the send-verification-code request for phone binding, logging either outcome and passing
 * a response to the activity under the sendVerifyCode tag.
 */
package giant.activity.login;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

class BindPhoneVerifyCallback implements Callback {

	final BindPhoneActivity activity;

	BindPhoneVerifyCallback(BindPhoneActivity bindPhoneActivity) {

		activity = bindPhoneActivity;
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("BindPhoneActivity", "response after sendVerifyCode in addPhoneBind :" + response);
		activity.handleResponse(response, "sendVerifyCode");

	}

	@Override
	public void onError(Exception e) {
		Logger.logWarning("BindPhoneActivity", "response after sendVerifyCode in addPhoneBind error:" + e);
		// On failure, the localized network-failure string travels as the message object, and the
		// activity's handler shows it as text.
		activity.handler.obtainMessage(0, activity.getString(R.string.network_fail_toast)).sendToTarget();
	}

}
