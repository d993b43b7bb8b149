/*
 * Click handler that closes the payment list screen by finishing its activity.
 */
package giant.activity.usermanage;

import android.view.View;

class PayListCloseListener implements View.OnClickListener {

    final PayListV2Activity activity;

    PayListCloseListener(PayListV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
