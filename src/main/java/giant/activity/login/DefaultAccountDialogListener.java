/*
 * Positive-button action for the game-limit dialog that LoginTabMessageHandler builds. If the
 * limited account named in the dialog equals the current UserItem nickname, it opens account
 * management. Otherwise it only dismisses the dialog through DialogHelper.
 */
package giant.activity.login;

import android.content.Intent;

import giant.model.UserItem;
import giant.view.DialogHelper;
import giant.view.PositiveCallback;

/**
 * DialogListenr.DefaultAccountListener
 */
class DefaultAccountDialogListener implements PositiveCallback{

    final LoginTabMessageHandler loginTabHandler;
    final String accountName;

    DefaultAccountDialogListener(LoginTabMessageHandler loginTabHandler,String accountName) {
        this.loginTabHandler = loginTabHandler;
        this.accountName = accountName;
    }

    @Override
    public void onPositive() {
        if (UserItem.getInstance().getNickname().equals(accountName)) {
            Intent i = new Intent(loginTabHandler.activity, AccountManageActivity.class);
            loginTabHandler.activity.startActivity(i);
        }else{
            DialogHelper.dismiss();
        }
    }

}
