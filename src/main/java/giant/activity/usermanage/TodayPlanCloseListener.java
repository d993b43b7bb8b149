/*
 * Click handler that closes the today plan screen by finishing its activity.
 */
package giant.activity.usermanage;

import android.view.View;

class TodayPlanCloseListener implements View.OnClickListener {

    final TodayPlanActivity activity;

    TodayPlanCloseListener(TodayPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
