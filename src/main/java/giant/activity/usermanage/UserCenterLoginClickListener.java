/*
 * Dialog button handler that opens LoginActivity from the user center. Unlike the account tab's
 * listener, it leaves the current activity running.
 */
package giant.activity.usermanage;

import android.content.DialogInterface;
import android.content.Intent;

import giant.activity.login.LoginActivity;

 class UserCenterLoginClickListener implements DialogInterface.OnClickListener {
  final UserCenterGammActivity activity;

  UserCenterLoginClickListener(UserCenterGammActivity activity) {
   this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface arg0, int arg1) {
   Intent intent = new Intent(activity, LoginActivity.class);
   activity.startActivity(intent);
  }

 }
