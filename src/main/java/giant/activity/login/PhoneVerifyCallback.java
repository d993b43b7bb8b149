/*
 * Forwards the send-code response for phone-verify login to the activity under the sendVerifyCode
 * tag. A failure sends code 29, which PhoneVerifyHandler shows as the login network-error toast.
 */
package giant.activity.login;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

class PhoneVerifyCallback implements Callback {

	final PhoneVerifyLoginActivity activity;

	PhoneVerifyCallback(PhoneVerifyLoginActivity phoneVerifyLoginActivity) {

		activity = phoneVerifyLoginActivity;
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("PhoneVerifyLoginActivity", "response after sendVerifyCode :" + response);
		activity.handleResponse(response, "sendVerifyCode");

	}

	@Override
	public void onError(Exception e) {
		activity.handler.sendEmptyMessage(29);
	}

}
