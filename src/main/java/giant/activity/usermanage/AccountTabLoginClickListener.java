/*
 * Click handler that opens LoginActivity and finishes the account tab, so going back from login
 * does not return to that tab.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.view.View;

import giant.activity.login.LoginActivity;

 class AccountTabLoginClickListener implements View.OnClickListener {
  final AccountTabActivity activity;

  AccountTabLoginClickListener(AccountTabActivity activity) {
   this.activity = activity;
  }

  @Override
  public void onClick(View v) {
   Intent intent = new Intent(activity, LoginActivity.class);
   activity.startActivity(intent);
   activity.finish();
  }

 }
