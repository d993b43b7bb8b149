/*
 * Click handler that opens the order list screen on top of the payment list, which stays open
 * behind it.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.view.View;

class PayListOrderClickListener implements View.OnClickListener {

    final PayListV2Activity activity;

    PayListOrderClickListener(PayListV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, OrderV2ListActivity.class);
        activity.startActivity(intent);
    }
}
