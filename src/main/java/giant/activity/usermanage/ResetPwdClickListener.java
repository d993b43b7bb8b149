/*
 * Click handler that starts the activity's password change and prints any exception instead of
 * letting it escape the click.
 */
package giant.activity.usermanage;

import android.view.View;

class ResetPwdClickListener implements View.OnClickListener {

    final ResetPwdActivity activity;

    ResetPwdClickListener(ResetPwdActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            activity.changePassword();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
