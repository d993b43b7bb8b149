/*
 * Opens VerifyUserActivity from the forget button and tags the verfy_user_when_locked extra with
 * the mode it came from. The button is hidden in pwd_set, and any other action sends no extra.
 */
package giant.lockpattern.lock;

import android.content.Intent;
import android.view.View;

import giant.activity.VerifyUserActivity;

class VerifyClickListener implements View.OnClickListener {
    final SetPasswordActivity activity;

    VerifyClickListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity,VerifyUserActivity.class);
        if (activity.action.equals("entry_start")) {
            intent.putExtra("verfy_user_when_locked", "verfiy_lock_in_entry");
        } else if (activity.action.equals("pwd_delete")) {
            intent.putExtra("verfy_user_when_locked", "verfy_lock_in_delete");
        }
        activity.startActivity(intent);
    }
}
