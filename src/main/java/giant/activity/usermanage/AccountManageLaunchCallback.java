package giant.activity.usermanage;

import android.content.Intent;

import giant.activity.login.AccountManageActivity;
import giant.view.PositiveCallback;

 /**
  * Positive action of the what-3 dialog. It starts AccountManageActivity from the handler's
  * activity.
  */
 class AccountManageLaunchCallback implements PositiveCallback {
  final AccountTabHandler handler;

  AccountManageLaunchCallback(AccountTabHandler handler) {
   this.handler = handler;
  }

  @Override
  public void onPositive() {
   Intent intent = new Intent(handler.activity, AccountManageActivity.class);
   handler.activity.startActivity(intent);
  }

 }
