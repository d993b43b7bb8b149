/*
 * Click handler that acts like the back key when either the back button or the title view is
 * clicked; other views are ignored.
 */
package giant.activity.usermanage;

import android.view.View;

class SetCityBackListener implements View.OnClickListener {

    final SetCityActivity activity;

    SetCityBackListener(SetCityActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button || id == R.id.review_title) {
            activity.onBackPressed();
        }
    }
}
