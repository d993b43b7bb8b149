/*
 * Runs when the user confirms unbinding the default account: it disables the activity's switch
 * button, then calls unbindAccount with the default account's name, uid and token read from prefs.
 * Each missing key is passed on as null.
 */
package giant.activity.usermanage;

import android.content.DialogInterface;

class DefaultAccountConfirmListener implements DialogInterface.OnClickListener {
    final AccountTabActivity activity;

    DefaultAccountConfirmListener(AccountTabActivity accountTabActivity) {
        this.activity = accountTabActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button is disabled before the request so it cannot start a second unbind;
        // UnbindAccountCallback turns it back on once a result arrives.
        this.activity.switchButton.setClickable(false);
        String defaultUid = this.activity.prefs.getString("default_account_uid", (String) null);
        String defaultName = this.activity.prefs.getString("default_account_name", (String) null);
        String defaultToken = this.activity.prefs.getString("default_account_token", (String) null);
        try {
            this.activity.unbindAccount(defaultName, defaultUid, defaultToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
