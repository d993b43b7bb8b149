/*
 * Dialog button listener that starts LoginActivity from PrivilegeActivity. The current activity is
 * not finished, so it stays beneath the login screen.
 */
package giant.activity.privilege;

import android.content.DialogInterface;
import android.content.Intent;

import giant.activity.login.LoginActivity;

class PrivilegeLoginListener implements DialogInterface.OnClickListener {

    final PrivilegeActivity activity;

    PrivilegeLoginListener(PrivilegeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 跳到帐号登录页面
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
