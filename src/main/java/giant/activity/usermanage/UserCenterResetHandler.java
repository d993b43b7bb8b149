/*
 * Handles message 49 by resetting the user center's balance, level bar, coin and point texts to
 * their zero values. It then shows the activity's confirm dialog. Other codes are ignored.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Message;

 class UserCenterResetHandler extends Handler {
  final UserCenterGammActivity activity;

  UserCenterResetHandler(UserCenterGammActivity activity) {
   this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
   super.handleMessage(msg);
   switch (msg.what) {
   case 49:
    activity.balanceView.setText(" ");
    activity.levelBar.setProgress(1);
    activity.levelView.setText(" 0金币");
    activity.nameView.setText("0巨人点");
    activity.showConfirmDialog();
    break;
   }
  }
 }
