/*
 * Shows the text of any message carrying an obj as a toast on the registration screen; messages
 * without an obj produce nothing visible.
 */
package giant.activity.login;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class RegisterMessageHandler extends Handler {
    final GammRegisterActivity activity;

    RegisterMessageHandler(GammRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.obj != null) {
            String error = msg.obj.toString();
            ToastUtils.show(activity, error);
        }
    }
}
