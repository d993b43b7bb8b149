/*
 * Closes PasswordProtectionSuccessActivity with finish on any click of the view it is attached to.
 */
package giant.activity.usermanage;

import android.view.View;

class PasswordProtectionSuccessBackClickListener implements
		View.OnClickListener {
	final PasswordProtectionSuccessActivity activity;

	PasswordProtectionSuccessBackClickListener(
			PasswordProtectionSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
