/*
 * Closes LockMainActivity when its cancel view is clicked; any other view id falls through the
 * switch and does nothing.
 */
package giant.lockpattern.lock;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final LockMainActivity activity;

    FinishClickListener(LockMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_text: {
                activity.finish();
                break;
            }
        }
    }
}
