/*
 * Handler for the security card login screen that only toasts the text of any message carrying an
 * obj; the what code is ignored.
 */
package giant.activity.login;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

/**
 * 显示消息提示的Handler.
 */
class MibaoCardLoginHandler extends Handler {

    final MibaoCardLoginActivity activity;

    MibaoCardLoginHandler(MibaoCardLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.obj != null) {
            String text = msg.obj.toString();
            ToastUtils.show(activity, text + "");
        }
    }
}
