/*
 * Handler that acts only on message 14, which RefreshTask posts. It schedules
 * RunOnUiThreadRunnable through runOnUiThread, so the notice popup is shown on the UI thread;
 * other codes are ignored.
 */
package giant.activity.login;

import android.os.Handler;
import android.os.Message;

/**
 * 公告刷新处理器
 */
class LoginTabHandler extends Handler {

    final LoginTabActivity activity;

    LoginTabHandler(LoginTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 14:
                // 刷新公告
                activity.runOnUiThread(new RunOnUiThreadRunnable(this));
                break;
            default:
                break;

        }
    }
}
