/*
 * Opens the question dialog for the third slot and calls updateHint3 right after showOptionDialog
 * returns.
 */
package giant.activity.usermanage;

import android.view.View;

class PasswordProtectionxThirdQuestionListener implements View.OnClickListener {
	final PasswordProtectionxActivity activity;

	PasswordProtectionxThirdQuestionListener(
			PasswordProtectionxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showOptionDialog(R.id.question3_label);
		activity.updateHint3();
	}
}
