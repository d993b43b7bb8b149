package giant.activity.usermanage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.Spinner;

import giant.AppTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The city picker lists the provinces of the raw city list and, for the chosen one, its cities. */
public class CityListTest extends AppTestBase {

	private static List<String> items(Spinner s) {
		Adapter a = s.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) out.add(a.getItem(i).toString());
		return out;
	}

	@Test
	public void provincesAndTheirCitiesComeFromTheCityList() throws Exception {
		// as the profile screen's city row starts it
		SetCityActivity picker = Robolectric.buildActivity(SetCityActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SetCityActivity.class)).setup().get();
		Spinner provinces = (Spinner) picker.findViewById(R.id.pro_spinner);
		assertEquals(Arrays.asList("北京", "上海", "江苏", "广东"), items(provinces));
		assertEquals(Arrays.asList("北京市"), items(picker.citySpinner));

		provinces.setSelection(2);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("南京市", "苏州市"), items(picker.citySpinner));
		assertEquals(Arrays.asList("320100", "320500"), picker.locationCodeList);
	}
}
