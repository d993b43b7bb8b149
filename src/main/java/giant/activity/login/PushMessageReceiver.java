/*
 * Broadcast receiver that refreshes the activity's message badge when an intent with action
 * "action_push_message" arrives; other actions are ignored.
 */
package giant.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Push消息广播接收器.
 */
class PushMessageReceiver extends BroadcastReceiver {

    final LoginTabActivity activity;

    PushMessageReceiver(LoginTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("action_push_message")) {// 推送消息到来.
            activity.updateMessageBadge();
        }
    }
}
