/*
 * Tracks the city spinner. The selected position picks a location code from the list set by the
 * province listener, and the position is saved under city_item in the preferences.
 */
package giant.activity.usermanage;

import android.view.View;
import android.widget.AdapterView;

import com.galbevel.lib.util.Logger;

class SetCityLocationSelectedListener implements AdapterView.OnItemSelectedListener {

    final SetCityActivity activity;

    SetCityLocationSelectedListener(SetCityActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Before any province has set the code list, the previous locationCode is kept, while the
        // position is still saved.
        if (activity.locationCodeList != null) {
            activity.locationCode = (String) activity.locationCodeList.get(position);
        }
        Logger.logInfo("SetCityActivity", "location Code:" + activity.locationCode);
        activity.preferences.edit().putInt("city_item", position).commit();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
