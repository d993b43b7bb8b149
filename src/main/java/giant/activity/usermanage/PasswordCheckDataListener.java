/*
 * Receives the list of security question items and stores it on the activity. For each question id
 * the activity holds in questions, it looks up that item's display name and appends it to
 * questionNames. Once any name is collected, the first three are shown in the three question
 * labels.
 */
package giant.activity.usermanage;

import giant.assistant.model.IdNameItem;
import giant.assistant.listener.AssistantEventListener;

import java.util.List;

class PasswordCheckDataListener implements AssistantEventListener {

    final PasswordProtectionxCheckActivity activity;

    PasswordCheckDataListener(PasswordProtectionxCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object r) {
        activity.questionItems = (List<IdNameItem>) r;
        for (int i = 0; i < activity.questionItems.size(); i++) {
            IdNameItem data = activity.questionItems.get(i);
            String id = data.getId();
            String name = data.getName();
            // Names are appended in the order of questionItems, not of questions, and an id listed
            // twice in questions adds its name twice.
            for (int j = 0; j < activity.questions.size(); j++) {
                if (id.equals(activity.questions.get(j))) {
                    activity.questionNames.add(name);
                    com.renritec.nocard.Logger.getInstance().log("++++++++++++++++mPaySumList==>" + name);
                }
            }
        }
        if (activity.questionNames != null) {
            if (activity.questionNames.size() > 0) {
                activity.question1Label.setText(activity.questionNames.get(0));
                activity.question2Label.setText(activity.questionNames.get(1));
                activity.question3Label.setText(activity.questionNames.get(2));
            }
        }
    }
}
