package giant.activity.usermanage;

import android.view.View;

/**
 * Both back buttons go back; other views are ignored.
 */
class SetCityBackListener implements View.OnClickListener {

    final SetCityActivity activity;

    SetCityBackListener(SetCityActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backBtn || id == R.id.backBtn2) {
            activity.onBackPressed();
        }
    }
}
