/*
 * Opens the question dialog for the first slot and calls updateHint1 right after showOptionDialog
 * returns.
 */
package giant.activity.usermanage;

import android.view.View;

class PasswordProtectionxFirstQuestionListener implements View.OnClickListener {
	final PasswordProtectionxActivity activity;

	PasswordProtectionxFirstQuestionListener(
			PasswordProtectionxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showOptionDialog(R.id.question1_label);
		activity.updateHint1();
	}
}
