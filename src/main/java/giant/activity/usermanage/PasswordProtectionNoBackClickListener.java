/*
 * Closes PasswordProtectionNoActivity with finish on any click of the view it is attached to.
 */
package giant.activity.usermanage;

import android.view.View;

class PasswordProtectionNoBackClickListener implements View.OnClickListener {
	final PasswordProtectionNoActivity activity;

	PasswordProtectionNoBackClickListener(PasswordProtectionNoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
