/*
 * Negative-button listener for the login prompt in WebPrivilegeItemActivity; it cancels the dialog
 * and leaves the page as it is.
 */
package giant.activity.privilege;

import android.content.DialogInterface;

class WebPrivilegeCancelListener implements DialogInterface.OnClickListener {

    final WebPrivilegeItemActivity activity;

    WebPrivilegeCancelListener(WebPrivilegeItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
