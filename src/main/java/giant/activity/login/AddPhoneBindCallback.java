package giant.activity.login;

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
	}

}
