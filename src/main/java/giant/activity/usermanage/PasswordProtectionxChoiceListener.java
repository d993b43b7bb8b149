/*
 * Applies a pick from the question dialog to the slot named by buttonId, storing the question's
 * name and id and showing the name on that slot's label.
 */
package giant.activity.usermanage;

import android.content.DialogInterface;

import giant.assistant.model.IdNameItem;

class PasswordProtectionxChoiceListener implements DialogInterface.OnClickListener {
	final int buttonId;

	final PasswordProtectionxActivity activity;

	PasswordProtectionxChoiceListener(PasswordProtectionxActivity activity, int buttonId) {
		this.activity = activity;
		this.buttonId = buttonId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is used directly as an index into questionList, so the dialog entries must follow
		// questionList order, the order PasswordProtectionxDataListener fills options in.
		IdNameItem item = activity.questionList.get(which);
		switch (buttonId) {
		case R.id.question1_label: {
			activity.question1Name = item.getName();
			activity.id1Password = item.getId();
			activity.question1Label.setText(activity.question1Name);
			break;
		}
		case R.id.question2_label: {
			activity.question2Name = item.getName();
			activity.id2Password = item.getId();
			activity.question2Label.setText(activity.question2Name);
			break;
		}
		case R.id.question3_label: {
			activity.question3Name = item.getName();
			activity.id3Password = item.getId();
			activity.question3Label.setText(activity.question3Name);
			break;
		}
		}
		// An unknown buttonId changes nothing, but the dialog is still closed.
		dialog.dismiss();
	}
}
