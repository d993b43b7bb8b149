/*
 * Passes the phone login reply to PhoneVerifyLoginActivity.handleResponse under the tag
 * "phoneLogin". This is the same method the change-bind callback calls with a different tag. A
 * failed request is logged and posts what 29.
 */
package giant.activity.login;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

class PhoneVerifyLoginCallback implements Callback {
	final PhoneVerifyLoginActivity activity;
	PhoneVerifyLoginCallback(PhoneVerifyLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Exception error) {
		Logger.logWarning("PhoneVerifyLoginActivity", "response data after phone login error :" + error);
		this.activity.handler.sendEmptyMessage(29);
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("PhoneVerifyLoginActivity", "response data after phone login:" + response);
		this.activity.handleResponse(response, "phoneLogin");
	}
	
}
