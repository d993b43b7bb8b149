/*
 * Resends the pay result on click, taking the pay type from the failure runnable and the amount
 * and order id from its activity.
 */
package giant.thirdapp;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    RetryClickListener(final ToastPayFailRunnable parent) {
      this.parent = parent;
    }

    public void onClick(View view) {
    	ThirdAppPayInfo.getInstance().sendPayResult(parent.activity,
    			parent.payType,parent.activity. amount, parent.activity.orderId,"","com.galbevel.point_account");
    }

    final ToastPayFailRunnable parent;
}
