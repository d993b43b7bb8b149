/*
 * Dispatches UI messages for the account management screen. Any non-null obj outside what 1 is
 * toasted first. The what code then selects an action: confirming the default account, showing a
 * game-limit dialog, refreshing the list, showing the unbind dialog or toasting a fixed error.
 * After the switch the progress dialog is cancelled unless the activity is finishing, so senders
 * can rely on it closing whatever code they post.
 */
package giant.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import giant.utils.ToastUtils;

import giant.view.DialogHelper;
import giant.view.PositiveCallback;

/**
 * Handler.
 */
class AccountManageHandler extends Handler {

    final AccountManageActivity activity;

    AccountManageHandler(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);

        // What 1 carries its data in the Bundle, so its obj is not shown as a toast.
        if (msg.obj != null && msg.what != 1) {
            String text = msg.obj.toString();
            ToastUtils.show(activity, text + "");
        }

        switch (msg.what) {
            case 1:
                Bundle data = msg.getData();
                if (data != null) {
                    data.getString("uid");
                    data.getString("token");

                    // The default uid is reloaded from preferences under "default_account_uid",
                    // falling back to "" when unset, before the adapter redraws the list.
                    activity.defaultUid = activity.prefs.getString("default_account_uid", "");

                }
                activity.accountAdapter.notifyDataSetChanged();
                // When fromUnbindAccount is "800", the screen closes only if rememberLogin is set.
                // Any other value, including null, shows the resource message and finishes.
                if (activity.fromUnbindAccount != null
                        && !activity.fromUnbindAccount.equals("null")
                        && activity.fromUnbindAccount
                        .equals("800")) {
                    Toast.makeText(activity, "默认帐号设置成功", Toast.LENGTH_SHORT)
                            .show();
                    if (activity.rememberLogin) {
                        activity.finish();
                    }
                } else {
                    Toast.makeText(activity,
                            activity.getString(R.string.set_default_account_done),
                            Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                break;
            case 3:
                Bundle msgBundle = msg.getData();
                // getData creates an empty Bundle when none was attached, so a missing account is
                // joined into the dialog text as "null".
                final String account = msgBundle.getString("account");

                final String gameLimitDest = activity.getText(R.string.game_limit_head) + account +
                        activity.getText(R.string.game_limit_tail).toString();
                PositiveCallback listener = new DialogDismissListener(this);
                DialogHelper.show(activity, R.string.dialog_title_tip, gameLimitDest, listener, null);
                break;
            case 9:
                activity.refreshAccounts();
                break;
            case 16:
                ToastUtils.show(activity, R.string.server_busy);
                break;
            case 18:
                activity.showUnbindDialog();
                break;
            case 46:
                ToastUtils.show(activity, R.string.system_maintenance);
                break;
            default:
                break;
        }

        // Runs after the switch for every code, including those that match no case.
        if (activity.progressDialog != null && !activity.isFinishing()) {
            activity.progressDialog.cancel();
        }

    }
}
