/*
 * Dialog button handler that dismisses the activity's progress dialog, if one exists, and then the
 * dialog that was clicked.
 */
package giant.activity.usermanage;

import android.content.DialogInterface;

 class EntrustDismissListener implements DialogInterface.OnClickListener {
  final AccountEntrustManageActivity activity;

  EntrustDismissListener(AccountEntrustManageActivity activity) {
   this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface arg0, int arg1) {
   if (activity.progressDialog != null) {
    activity.progressDialog.dismiss();
   }
   arg0.dismiss();
  }

 }
