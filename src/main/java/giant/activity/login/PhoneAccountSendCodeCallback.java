/*
 * Relays the result of the SMS-code request. A failed request posts what 16 to the activity's
 * handler. The raw response goes to handleSendCodeResponse and is not parsed here.
 */
package giant.activity.login;

import com.galbevel.lib.http.Callback;

class PhoneAccountSendCodeCallback implements Callback {
	final PhoneAccountRegisterActivity activity;
	PhoneAccountSendCodeCallback(PhoneAccountRegisterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Exception error) {
		this.activity.handler.sendEmptyMessage(16);
	}

	@Override
	public void onSuccess(String response) {
		this.activity.handleSendCodeResponse(response);
	}
	
}
