/*
 * Routes clicks on the cancel view of SetPasswordActivity to its back handling; clicks on any
 * other view id are ignored.
 */
package giant.lockpattern.lock;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SetPasswordActivity activity;

    BackClickListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_text: {
                // SetPasswordActivity.onBackPressed also starts LockMainActivity after the default
                // back behaviour.
                activity.onBackPressed();
                break;
            }
        }
    }
}
