/*
 * Timer task that, on each run on the timer's thread, posts message 14 to the activity's handler.
 * Code 14 is the one LoginTabHandler answers by showing the notice popup on the UI thread.
 */
package giant.activity.login;

import android.os.Message;

import java.util.TimerTask;

/**
 * 定时任务.
 *
 */
public class RefreshTask extends TimerTask {

    final LoginTabActivity activity;

    public RefreshTask(LoginTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 14;
        activity.handler.sendMessage(message);

    }

}
