/*
 * Dialog button handler that only cancels the dialog it belongs to; the stored activity is not
 * read by the click.
 */
package giant.activity.login;

import android.content.DialogInterface;

/**
 * DialogInterface.OnClickListener
 */
class CancelDialogListener implements DialogInterface.OnClickListener {

    final LoginTabActivity activity;

    CancelDialogListener(LoginTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
