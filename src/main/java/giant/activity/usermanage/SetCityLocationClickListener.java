/*
 * On click, saves the currently selected location code to the user profile through
 * UserItem.editProfile. It passes empty strings for the other string arguments and the activity's
 * handler for the reply, and only prints exceptions.
 */
package giant.activity.usermanage;

import android.view.View;

import com.galbevel.lib.util.Logger;

import giant.model.UserItem;

class SetCityLocationClickListener implements View.OnClickListener {

    final SetCityActivity activity;

    SetCityLocationClickListener(SetCityActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            Logger.logInfo("SetCityActivity", "mLocation code:" + activity.locationCode);
            UserItem.getInstance().editProfile(activity, "", "", activity.locationCode, "", activity.handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
