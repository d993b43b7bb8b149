/*
 * Click handler that finishes the pay limit activity, closing the screen whatever view was
 * clicked.
 */
package giant.activity.usermanage;

import android.view.View;

class PayLimitCloseListener implements View.OnClickListener {
    private final PayLimitActivity activity;

    PayLimitCloseListener(PayLimitActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
