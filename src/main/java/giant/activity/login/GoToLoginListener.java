/*
 * Dialog button handler that starts LoginActivity from the tab activity; it neither dismisses the
 * dialog nor finishes the current activity itself.
 */
package giant.activity.login;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * DialogInterface.OnClickListener
 */
class GoToLoginListener implements DialogInterface.OnClickListener {

    final LoginTabActivity activity;

    GoToLoginListener(LoginTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(activity, LoginActivity.class);
        activity.startActivity(i);
    }
}
