/*
 * Dialog button handler that only cancels the dialog it was clicked in and changes nothing on the
 * account tab.
 */
package giant.activity.usermanage;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final AccountTabActivity activity;

    DialogCancelListener(AccountTabActivity accountTabActivity) {
        this.activity = accountTabActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
