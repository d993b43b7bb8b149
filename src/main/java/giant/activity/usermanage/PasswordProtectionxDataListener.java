/*
 * Receives the question list and appends every question name to options. It defaults the three
 * slots to the first three questions, shows them on the labels, wires the three label click
 * listeners and refreshes the three hints.
 */
package giant.activity.usermanage;


import giant.assistant.listener.AssistantEventListener;
import giant.assistant.model.IdNameItem;

import java.util.List;

class PasswordProtectionxDataListener implements AssistantEventListener {
	final PasswordProtectionxActivity activity;

	PasswordProtectionxDataListener(PasswordProtectionxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		activity.questionList = (List<IdNameItem>) result;
		// options is appended to and never cleared here, so a second result adds the names again.
		for (IdNameItem item : activity.questionList) {
			String questionName = item.getName();
			activity.options.add(questionName);
		}

		// Fewer than three questions throws IndexOutOfBoundsException here or at the next gets,
		// and a null result fails earlier in the loop.
		IdNameItem item = activity.questionList.get(0);
		activity.question1Name = item.getName();
		activity.id1Password = item.getId();

		item = activity.questionList.get(1);
		activity.question2Name = item.getName();
		activity.id2Password = item.getId();

		item = activity.questionList.get(2);
		activity.question3Name = item.getName();
		activity.id3Password = item.getId();

		com.renritec.nocard.Logger.getInstance()
				.log("+++++++++++++++id1==>" + activity.id1Password
						+ "\t id2 = " + activity.id2Password + "\t id3 = "
						+ activity.id3Password);
		activity.question1Label.setText(activity.question1Name);
		activity.question2Label.setText(activity.question2Name);
		activity.question3Label.setText(activity.question3Name);
		// The label click listeners are attached only after each slot has a default question.
		activity.question1Label
				.setOnClickListener(activity.question1ClickListener);
		activity.question2Label
				.setOnClickListener(activity.question2ClickListener);
		activity.question3Label
				.setOnClickListener(activity.question3ClickListener);
		activity.updateHint1();
		activity.updateHint2();
		activity.updateHint3();
	}
}
