/*
 * Routes on the integer result: 0 opens the success screen and any other value opens
 * PasswordProtectionNoActivity. A null result throws NullPointerException on unboxing.
 */
package giant.activity.usermanage;

import android.content.Intent;

import giant.application.GammApplication;
import giant.assistant.listener.AssistantEventListener;

class PasswordProtectionx2ResultListener implements AssistantEventListener {
	final PasswordProtectionxActivity_2 activity;

	PasswordProtectionx2ResultListener(PasswordProtectionxActivity_2 activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		if ((Integer) result == 0) {
			Intent intent = new Intent(activity,
					PasswordProtectionSuccessActivity.class);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity, PasswordProtectionNoActivity.class);
			activity.startActivity(intent);
		}
		// Closes this screen and asks the application to close PasswordProtectionxActivity and
		// AccountTabActivity, so going back does not return to them.
		activity.finish();
		GammApplication.getInstance().finishActivity(PasswordProtectionxActivity.class);
		GammApplication.getInstance().finishActivity(AccountTabActivity.class);
	}
}
