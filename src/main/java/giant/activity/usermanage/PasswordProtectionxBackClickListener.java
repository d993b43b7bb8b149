/*
 * Closes PasswordProtectionxActivity with finish on any click of the view it is attached to.
 */
package giant.activity.usermanage;

import android.view.View;

class PasswordProtectionxBackClickListener implements View.OnClickListener {
	final PasswordProtectionxActivity activity;

	PasswordProtectionxBackClickListener(PasswordProtectionxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
