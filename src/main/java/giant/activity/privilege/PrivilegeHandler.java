/*
 * Handler for PrivilegeActivity messages. Any message first dismisses the loading dialog; then
 * code 49 shows the confirm dialog and code 16 shows a server-busy toast.
 */
package giant.activity.privilege;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;
import giant.activity.R;

class PrivilegeHandler extends Handler {
    final PrivilegeActivity activity;

    PrivilegeHandler(PrivilegeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The dialog is dismissed for every message, including unknown codes, so a reply of any
        // kind ends the loading state.
        if (activity.loadingDialog != null)
            activity.dismissProgressDialog(activity.loadingDialog);

        switch (msg.what) {
            case 49:
                activity.showConfirmDialog();
                break;
            case 16:
                ToastUtils.showTextToast(activity, R.string.server_busy);
                break;
            default:
                break;
        }
    }
}
