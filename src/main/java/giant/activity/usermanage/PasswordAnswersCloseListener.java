/*
 * Click handler that closes the security answers screen by finishing its activity, whichever view
 * it is set on.
 */
package giant.activity.usermanage;

import android.view.View;

class PasswordAnswersCloseListener implements View.OnClickListener {

    final PasswordProtectionxAnswersActivity activity;

    PasswordAnswersCloseListener(PasswordProtectionxAnswersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
