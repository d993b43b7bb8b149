package giant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class NewMessageReceiver extends BroadcastReceiver{
	final MainTabActivity activity;
	NewMessageReceiver(MainTabActivity act){
		this.activity = act;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only action_new_message is handled; the flag comes under either sender's key, a missing
        // one counts as false and hides logoView, true shows it.
        if (action.equals("action_new_message")) {
            boolean hasNew = intent.getBooleanExtra("extra_has_new_message_privilege",
                    intent.getBooleanExtra("extra_has_new_message", false));
            if (!hasNew) {
                activity.logoView.setVisibility(View.GONE);
            } else {
                activity.logoView.setVisibility(View.VISIBLE);
            }
        }
    }
}
