/*
 * Shows or hides the pay limit screen's loading dialog on the looper of the thread that created
 * it. Message -1 opens the dialog with loading text and a tip title, message 0 cancels it if it
 * exists, and other codes are ignored.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Message;

class PayLimitHandler extends Handler {

    final PayLimitActivity activity;

    PayLimitHandler(PayLimitActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                activity.showProgressDialog(activity, R.string.loading_progress, R.string.dialog_title_tip);
                break;
            case 0:
                if (null != activity.progressDialog) {
                    activity.progressDialog.cancel();
                }
                break;
        }
        super.handleMessage(msg);
    }
}
