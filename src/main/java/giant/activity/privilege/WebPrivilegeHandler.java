/*
 * Handler for WebPrivilegeItemActivity messages: code 49 shows the login dialog, codes 45 and 77
 * each show a toast, and other codes are ignored. Code 77 is sent when a share fails.
 */
package giant.activity.privilege;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class WebPrivilegeHandler extends Handler {

    final WebPrivilegeItemActivity activity;

    WebPrivilegeHandler(WebPrivilegeItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 49:
                activity.showLoginDialog();
                break;
            case 45:
                ToastUtils.showTextToast(activity, "");
                break;
            case 77:
                ToastUtils.showTextToast(activity, "");
                break;
            default:
                break;
        }
    }
}
