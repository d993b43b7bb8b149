/*
 * When a province is picked, loads that province's city names and location codes from regionMap
 * using keys built from the position. It then shows the cities in the city spinner and saves the
 * position under provicne_item in the preferences.
 */
package giant.activity.usermanage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

class SetCityProvinceSelectedListener implements AdapterView.OnItemSelectedListener {

    final SetCityActivity activity;

    SetCityProvinceSelectedListener(SetCityActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> view, View view1, int position, long arg3) {
        // Keys are a prefix plus the position, so position 2 reads provice2 and location_code2.
        activity.cityList = (List<String>) activity.regionMap.get("provice" + position);
        activity.locationCodeList = (List<String>) activity.regionMap.get("location_code" + position);
        ArrayAdapter<String> aa = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_dropdown_item, activity.cityList);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activity.citySpinner.setAdapter(aa);

        activity.preferences.edit().putInt("provicne_item", position).commit();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
