/*
 * Closes the activity's popupWindow on tap; popupWindow must already be set, because dismiss is
 * called on it without a check.
 */
package giant.activity.usermanage;

import android.view.View;

class DefaultUserDismissListener implements View.OnClickListener {

    final DefaultUserDetailInfoActivity activity;

    DefaultUserDismissListener(DefaultUserDetailInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
