/*
 * Passes the change-bind reply to PhoneVerifyLoginActivity.handleResponse, tagged
 * "changePhoneBind". A failed request posts what 29 to the activity's handler, without logging.
 */
package giant.activity.login;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

class PhoneVerifyChangeBindCallback implements Callback {
	final PhoneVerifyLoginActivity activity;
	PhoneVerifyChangeBindCallback(PhoneVerifyLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Exception error) {
		this.activity.handler.sendEmptyMessage(29);
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("PhoneVerifyLoginActivity", "response data after phone login:" + response);
		this.activity.handleResponse(response, "changePhoneBind");
	}
	
}
