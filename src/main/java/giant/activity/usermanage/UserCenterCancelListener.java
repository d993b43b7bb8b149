/*
 * Dialog button handler that only cancels the clicked dialog; the stored activity is not used.
 */
package giant.activity.usermanage;

import android.content.DialogInterface;

 class UserCenterCancelListener implements DialogInterface.OnClickListener {
  final UserCenterGammActivity activity;

  UserCenterCancelListener(UserCenterGammActivity activity) {
   this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
   dialog.cancel();
  }
 }
