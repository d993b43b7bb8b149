/*
 * Click handler that closes the security question check screen by finishing its activity,
 * whichever view it is set on.
 */
package giant.activity.usermanage;

import android.view.View;

class PasswordCheckCloseListener implements View.OnClickListener {

    final PasswordProtectionxCheckActivity activity;

    PasswordCheckCloseListener(PasswordProtectionxCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
