/*
 * Click handler that acts like the system back key, but only when the clicked view is the back
 * button; other views are ignored.
 */
package giant.activity.usermanage;

import android.view.View;

class ResetPwdBackListener implements View.OnClickListener {
    final ResetPwdActivity activity;

    ResetPwdBackListener(ResetPwdActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button) {
            activity.onBackPressed();
        }
    }
}
