/*
 * Closes PasswordProtectionxActivity_2 with finish on any click of the view it is attached to.
 */
package giant.activity.usermanage;

import android.view.View;

class PasswordProtectionx2BackClickListener implements View.OnClickListener {
	final PasswordProtectionxActivity_2 activity;

	PasswordProtectionx2BackClickListener(PasswordProtectionxActivity_2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
