/*
 * Opens the question dialog for the second slot and calls updateHint2 right after showOptionDialog
 * returns.
 */
package giant.activity.usermanage;

import android.view.View;

class PasswordProtectionxSecondQuestionListener implements
		View.OnClickListener {
	final PasswordProtectionxActivity activity;

	PasswordProtectionxSecondQuestionListener(
			PasswordProtectionxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showOptionDialog(R.id.question2_label);
		activity.updateHint2();
	}
}
