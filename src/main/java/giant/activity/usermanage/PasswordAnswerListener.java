/*
 * Receives the integer outcome of checking security answers. A result of 0 opens the success
 * screen and any other value opens the failure screen, with password_answer set to yes or no. The
 * answers screen then closes.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.os.Bundle;

import giant.assistant.listener.AssistantEventListener;

class PasswordAnswerListener implements AssistantEventListener {

    final PasswordProtectionxAnswersActivity activity;

    PasswordAnswerListener(PasswordProtectionxAnswersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object r) {
        // The result object must be an Integer; every nonzero value counts as failure.
        int result = (Integer) r;
        if (result == 0) {
            Intent intent = new Intent(activity, PasswordProtectionSuccessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("password_answer", "yes");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, PasswordProtectionNoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("password_answer", "no");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
