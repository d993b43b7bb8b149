/*
 * Processes messages for LoginActivity. Every message first cancels any progress dialog and toasts
 * obj if present. Code 29 then adds a server-busy toast and code 76 reloads the captcha, so one
 * message can produce two toasts.
 */
package giant.activity.login;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

/**
 * LoginActivity的消息处理.
 */
class LoginActivityHandler extends Handler {

    final LoginActivity activity;

    LoginActivityHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }

        if (msg.obj != null) {
            String errorMsg = msg.obj.toString();
            ToastUtils.show(activity, errorMsg);
        }

        switch (msg.what) {
            case 29:
                ToastUtils.show(activity, R.string.server_busy);
                break;
            case 76:
                activity.loadCaptcha();// 刷新验证码
                break;
            default:
                break;
        }
    }
}
