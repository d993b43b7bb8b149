/*
 * Toasts the result of a reset. Any message object is shown as text, and message 2 also shows the
 * reset-done string, so a message carrying both produces two toasts.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class ResetPwdHandler extends Handler {
    final ResetPwdActivity activity;

    ResetPwdHandler(ResetPwdActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.obj != null) {
            String result = msg.obj.toString();
            ToastUtils.showTextToast(activity, result);
        }
        if (msg.what == 2) {
            ToastUtils.showTextToast(activity, R.string.reset_pwd_done);
        }
    }
}
