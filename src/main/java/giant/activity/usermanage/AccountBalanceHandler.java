/*
 * Applies balance results on the handler's thread. It cancels the progress dialog unless the
 * activity is finishing, toasts any obj text, then fills balanceText for what 48 or toasts the
 * network message for 16.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

 class AccountBalanceHandler extends Handler {
  final AccountTabActivity activity;

  AccountBalanceHandler(AccountTabActivity activity) {
   this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
   super.handleMessage(msg);
   if (!activity.isFinishing()&& activity.progressDialog != null) {
    activity.progressDialog.cancel();
   }

   if (msg.obj != null) {
    String text = msg.obj.toString();
    ToastUtils.showTextToast(activity, text);
   }
   switch (msg.what) {
   case 48:
    String order_points = msg.getData().getString("order_points");
    // The server may send the literal string "null"; that, a null value or an empty string all
    // show 0.
    if (order_points != null && !order_points.equals("null") && order_points.length() > 0) {
     
      activity.balanceText.setText(order_points);
    } else {

    	activity.balanceText.setText("0");
    }
    break;
  
   case 16:
    ToastUtils.showTextToast(activity, R.string.network_disconnected);
    break;

   }
  }
 }
