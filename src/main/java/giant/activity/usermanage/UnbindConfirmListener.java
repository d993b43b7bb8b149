/*
 * Dialog button handler that calls switchAccountFlag with the account tab's current lockOn value;
 * any Exception it throws is caught and printed.
 */
package giant.activity.usermanage;

import android.content.DialogInterface;

class UnbindConfirmListener implements DialogInterface.OnClickListener {
    final AccountTabActivity activity;

    UnbindConfirmListener(AccountTabActivity accountTabActivity) {
        this.activity = accountTabActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            this.activity.switchAccountFlag(this.activity.lockOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
