/*
 * Opens NormalToPhoneRegisterActivity, with the stored account under "account", when onResult
 * receives Integer 0.
 */
package giant.activity.login;

import android.content.Intent;
import android.os.Bundle;

import giant.assistant.listener.AssistantEventListener;

class NormalToPhoneListener implements AssistantEventListener {

	final GammRegisterActivity activity;

	final String account;

	NormalToPhoneListener(GammRegisterActivity act, String ac) {
		activity=act;
		account=ac;
	}

	@Override
	public void onResult(Object arg) {
		// Any other value does nothing. A non-Integer arg fails the cast.
		if ((Integer) arg == 0) {
			Intent intent = new Intent(activity,
					NormalToPhoneRegisterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("account", account);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
}
