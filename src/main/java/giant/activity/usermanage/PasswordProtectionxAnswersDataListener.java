/*
 * Keeps the loaded question list and, for each question whose id appears in activity.questions,
 * records its name and item. It then shows the first three recorded names on the three labels.
 */
package giant.activity.usermanage;

import giant.assistant.listener.AssistantEventListener;
import giant.assistant.model.IdNameItem;

import java.util.List;

class PasswordProtectionxAnswersDataListener implements AssistantEventListener {
	final PasswordProtectionxAnswersActivity activity;

	PasswordProtectionxAnswersDataListener(
			PasswordProtectionxAnswersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		activity.questionList = (List<IdNameItem>) result;

		if (activity.questionList != null && activity.questionList.size() > 0) {
			for (int i = 0; i < activity.questionList.size(); i++) {
				IdNameItem item = activity.questionList.get(i);
				String id = item.getId();
				String questionName = item.getName();
				// Matches follow questionList order, not questions order: with questions
				// "9","2","5" and items ordered 2, 5, 9, the labels show 2, 5, 9. A duplicate id
				// in questions adds the item twice.
				for (int j = 0; j < activity.questions.size(); j++) {
					if (id.equals(activity.questions.get(j))) {
						activity.questionNames.add(questionName);
						activity.questionItems.add(item);
					}
				}
			}
			// Any count from one to two throws IndexOutOfBoundsException at the get calls.
			if (activity.questionNames != null
					&& activity.questionNames.size() > 0) {
				activity.question1Label.setText(activity.questionNames.get(0));
				activity.question2Label.setText(activity.questionNames.get(1));
				activity.question3Label.setText(activity.questionNames.get(2));
			}

		}
	}
}
