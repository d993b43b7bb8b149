/*
 * View click handler that closes the AccountTabActivity it was built with by calling finish() on
 * it.
 */
package giant.activity.usermanage;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final AccountTabActivity activity;

    FinishClickListener(AccountTabActivity accountTabActivity) {
        this.activity = accountTabActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
