/*
 * Mirrors a broadcast switch state on the account tab. The boolean is_switch extra selects one of
 * two background resources for lockSwitchBox, and a missing extra counts as false.
 */
package giant.activity.usermanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SwitchStateReceiver extends BroadcastReceiver {
    final AccountTabActivity activity;

    SwitchStateReceiver(AccountTabActivity accountTabActivity) {
        this.activity = accountTabActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("is_switch", false)) {
            this.activity.lockSwitchBox.setBackgroundResource(2130837767);
        } else {
            this.activity.lockSwitchBox.setBackgroundResource(2130837768);
        }
    }
}
