/*
 * Lets the user pick a province and a city from CityData and restores the previous choice.
 * onCreate loads CityData into fields. restoreSpinners then reads the saved "provicne_item" and
 * "city_item" indexes from default preferences and fills the province spinner. It also fetches
 * that province's city list and location code list from regionMap under "provice" and
 * "location_code" plus the index, and selects the saved city. The confirm button and the two
 * selection listeners are attached after this restore.
 */
package giant.activity.usermanage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;
import com.umeng.analytics.MobclickAgent;

import giant.account.CityData;
import giant.activity.BaseActivity;

import java.util.List;
import java.util.Map;

/**
 * set city activity
 * 
 */
public class SetCityActivity extends BaseActivity {

	private TextView titleView;
	private Spinner provinceSpinner;
	Spinner citySpinner;
	private List provinceList;
	List cityList, locationCodeList;
	private TextView regionView;
	private RelativeLayout regionLayout;
	private Button confirmButton;
	SharedPreferences preferences;
	Map regionMap;
	/**
	 * Stays null until restoreSpinners fills it; once it is set, restoreSpinners keeps the
	 * existing value.
	 */
	String locationCode;

	/**
	 * 返回键监听事件
	 */
	private View.OnClickListener clickListener = new SetCityBackListener(this);

	Handler handler = new SetCityHandler(this);

	private void initViews() {
		regionLayout = (RelativeLayout) findViewById(R.id.review_title);
		regionView = (TextView) findViewById(R.id.back_button);

		regionView.setOnClickListener(clickListener);
		regionLayout.setOnClickListener(clickListener);

		initSkin();
	}

	/**
	 * get preferences
	 */
	private void restoreSpinners() {

		// initial view
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both indexes default to 0 when nothing has been saved, which selects the first province
		// and first city. The keys are read exactly as spelled.
		final int proVinceItem = preferences.getInt("provicne_item", 0);
		final int cityItem = preferences.getInt("city_item", 0);

		// bind provice adapter
		ArrayAdapter provinceAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_dropdown_item, provinceList);

		provinceSpinner.setAdapter(provinceAdapter);
		provinceAdapter.notifyDataSetChanged();

		provinceSpinner.setSelected(true);
		provinceSpinner.setSelection(proVinceItem, true);

		// set location code

		locationCodeList = (List) regionMap.get("location_code" + proVinceItem);

		// The code is taken only on the first restore. cityItem must be a valid index into the
		// list, or get throws IndexOutOfBoundsException.
		if (locationCode == null) {
			locationCode = (String) locationCodeList.get(cityItem);

		}
		Logger.logInfo("SetCityActivity", "proVinceItem:" + proVinceItem
				+ "cityItem:" + cityItem + "mLocationCodeList" + locationCode);

		// get city by province
		List cities = (List) regionMap.get("provice" + proVinceItem);

		ArrayAdapter cityAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_dropdown_item, cities);

		citySpinner.setAdapter(cityAdapter);
		cityAdapter.notifyDataSetChanged();

		// The saved city index is applied only after the city adapter for the restored province is
		// set, so it points into that province's cities.
		citySpinner.setSelection(cityItem, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mk_area_layout);

		ActivityManager.getInstance().addActivity(this);

		titleView = (TextView) findViewById(R.id.center_title);
		titleView.setText(getText(R.string.set_city));

		provinceSpinner = (Spinner) findViewById(R.id.pro_spinner);
		citySpinner = (Spinner) findViewById(R.id.city_spinner);
		confirmButton = (Button) findViewById(R.id.conform_btn);

		initViews();

		// get provice list
		CityData.getInstance().load(this);
		provinceList = CityData.getInstance().getProvinceNames();
		regionMap = CityData.getInstance().getRegionMap();
		cityList = CityData.getInstance().getCityList();
		locationCodeList = CityData.getInstance().getDistrictList();

		// bind spinner adapter
		restoreSpinners();

		confirmButton.setOnClickListener(new SetCityLocationClickListener(this));

		provinceSpinner
				.setOnItemSelectedListener(new SetCityProvinceSelectedListener(
						this));

		citySpinner
				.setOnItemSelectedListener(new SetCityLocationSelectedListener(
						this));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// stop the umeng session
		MobclickAgent.onPause(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// start the umeng session
		MobclickAgent.onResume(this);
	}
}
