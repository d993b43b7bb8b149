/*
 * Routes clicks on the pay view to OpenPointPayActivity.requestPay; clicks on any other view id
 * are ignored.
 */
package giant.thirdapp;

import android.view.View;

class PayClickListener implements View.OnClickListener {
   PayClickListener(final OpenPointPayActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.pay:
    	activity.requestPay();
      break;
    }
  }
  final OpenPointPayActivity activity;
}
