/*
 * Dialog button listener that only cancels the dialog it belongs to; the held activity is not used
 * by the click.
 */
package giant.activity.privilege;

import android.content.DialogInterface;

class PrivilegeCancelListener implements DialogInterface.OnClickListener {

    final PrivilegeActivity activity;

    PrivilegeCancelListener(PrivilegeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
