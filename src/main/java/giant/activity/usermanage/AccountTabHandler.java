/*
 * Applies results posted by the lock and password callbacks to the account tab. Each message first
 * cancels any progress dialog and toasts obj if present. Messages with arg1 -1 then build a lock
 * notice from the Bundle's account and error_info. The what code then updates the switch images
 * and lockOn.
 */
package giant.activity.usermanage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.view.DialogHelper;

 class AccountTabHandler extends Handler {
  final AccountTabActivity activity;

  AccountTabHandler(AccountTabActivity activity) {
   this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
   super.handleMessage(msg);
   if (activity.progressDialog != null) {
    activity.progressDialog.cancel();
   }
   if (msg.obj != null) {
    String str = msg.obj.toString();
    ToastUtils.showTextToast(activity, str);
   }
   // Codes 1 and 2 show the same toast text; code 3 opens a dialog whose positive button starts
   // account management.
   if (msg.arg1 == -1) {
    Logger.logInfo("AccountTabActivity", "message receiverd");
    Bundle bundle = msg.getData();
    String name = bundle.getString("account");
    String error_info = bundle.getString("error_info");
    String str = null;
    // The Bundle must hold account and error_info; a missing key makes the text contain "null".
    switch (msg.what) {
    case 1:
     str = activity.getText(R.string.login_lock_phone_content1).toString() + name + error_info;

     ToastUtils.showTextToast(activity, str);
     break;
    case 2:
     str = activity.getText(R.string.login_lock_phone_content1).toString() + name + error_info;
     ToastUtils.showTextToast(activity, str);
     break;
    case 3:

     str = activity.getText(R.string.login_lock_by_addiction).toString() + name + activity.getText(R.string.login_lock_by_addiction_content).toString();
     DialogHelper.show(activity, R.string.alert_title, str, new AccountManageLaunchCallback(this), null);
     break;
    default:
     break;
    }
   }
   // This switch runs for every message, also after the arg1 branch, so codes 1 to 3 pass through
   // it with no effect.
   switch (msg.what) {
   case 11:
    ToastUtils.showTextToast(activity, "帐号已锁定，此后将全面禁止账号登录以及帐号交易");
    // Lock results 11 and 12 change pwdSwitchBox.
    activity.pwdSwitchBox.setBackgroundResource(R.drawable.switchbox_on);
    break;
   case 12:
    ToastUtils.showTextToast(activity, "帐号已解锁，恢复账号登录以及交易功能");
    activity.pwdSwitchBox.setBackgroundResource(R.drawable.switchbox_off);
    break;
   // Password results 28 for bind and 27 for unbind change lockSwitchBox and set lockOn to match.
   case 28:
    activity.lockSwitchBox.setBackgroundResource(R.drawable.switchbox_on);
    activity.lockOn = true;
    break;
   case 27:
    activity.lockSwitchBox.setBackgroundResource(R.drawable.switchbox_off);
    activity.lockOn = false;
    break;
   case 16:
    ToastUtils.showTextToast(activity, R.string.network_disconnected);
    break;
   }
  }
 }
