/*
 * Loads the bundled location table into province and city lists kept by the single CityData
 * instance. loadCityDataList reads every line of a raw resource. mapDataToLocation splits each
 * comma-separated line, groups cities by province id in first-seen order, and also fills
 * UserItem's code-to-city-name map. The getters return null until loadCityDataList has run, and
 * calling it again replaces the lists.
 */
package giant.data;

import android.content.Context;

import com.galbevel.lib.utils.GiantLog;

import giant.activity.R;
import giant.model.Location;
import giant.model.UserItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CityData {
    private final static String TAG = "CityData";
    private static CityData instance = new CityData();
    
    private void CityData(){}
    
    public static CityData getInstance(){
    	return instance;
    }
    
    private List<String> mProvinceName;
    private List<String> mCityList;
    private List<String> mLocationCodeList;
    /**
     * Holds two lists per province index i: city names under "provice"+i and location codes under
     * "location_code"+i, both in file order. Entry k in one matches entry k in the other, and i
     * also indexes mProvinceName.
     */
    private Map<String, List<String>> mCityProvinceMap;

	public List<String> getProvinceName() {
		return mProvinceName;
	}

	public List<String> getCityList() {
		return mCityList;
	}

	public List<String> getLocationCodeList() {
		return mLocationCodeList;
	}

	public Map<String, List<String>> getCityProvinceMap() {
		return mCityProvinceMap;
	}
	
	
    public void loadCityDataList(Context context) {
        mProvinceName = new ArrayList<String>();
        mCityList = new ArrayList<String>();
        mLocationCodeList = new ArrayList<String>();
        InputStream inputStream = context.getResources().openRawResource(
                R.raw.base_location);
        List<String> dataList;
        try {
            dataList = getString(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mapDataToLocation(dataList);
        // Reads element 0 for logging, so an empty resource throws IndexOutOfBoundsException here.
        GiantLog.d("tag", "read str:" + dataList.get(0));

    }

    /**
     * Returns one entry per line, decoded as UTF-8 with line breaks removed; a read error ends the
     * loop and returns the lines read so far.
     */
    public static List<String> getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        List<String> list = new LinkedList<String>();
        try {
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                list.add(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void mapDataToLocation(List<String> dataList) {
        List<Location> list = new ArrayList<Location>();
        List<String> proVinceIdList = new ArrayList<String>();

        for (int i = 0; i < dataList.size(); i++) {
            String line = dataList.get(i);
            if (line != null) {
                // Columns used are 1 location code, 2 province id, 3 province name and 5 city
                // name. A line with fewer than six fields throws ArrayIndexOutOfBoundsException.
                String[] lineSplit = line.split(",");
                String locationCode = lineSplit[1];
                String provinceId = lineSplit[2];
                String provinceName = lineSplit[3];
                String cityName = lineSplit[5];
                Location location = new Location();
                location.setCity(cityName);
                location.setLocationCode(locationCode);
                location.setProvince(provinceName);
                location.setProvinceId(provinceId);
                UserItem.getInstance().getCityCodeMapToName()
                        .put(locationCode, cityName);
                list.add(location);
                proVinceIdList.add(provinceId);
                // Deduplicating after each add keeps province ids in first-seen order; for ids 11,
                // 11, 12 the list ends as 11, 12.
                proVinceIdList = removeDuplicateWithOrder(proVinceIdList);
            }
        }

        mCityProvinceMap = new HashMap<String, List<String>>();
        Map<String, List<Location>> mapLocation = new HashMap<String, List<Location>>();
        // For each province the whole location list is scanned, so the cost is provinces times
        // lines.
        for (int i = 0; i < proVinceIdList.size(); i++) {
            List<String> cityList = new ArrayList<String>();
            List<String> locationCodeList = new ArrayList<String>();
            List<Location> cityMap = new ArrayList<Location>();
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getProvinceId().equals(proVinceIdList.get(i))) {

                    Location location = new Location();
                    location.setLocationCode(list.get(j).getLocationCode());
                    location.setCityId(list.get(j).getCityId());
                    location.setCity(list.get(j).getCity());
                    location.setProvince(list.get(j).getProvince());
                    cityList.add(list.get(j).getCity());
                    locationCodeList.add(list.get(j).getLocationCode());
                    cityMap.add(location);
                }
            }
            String keyProvince = "provice" + i;
            String keyCode = "location_code" + i;
            mCityProvinceMap.put(keyProvince, cityList);
            mCityProvinceMap.put(keyCode, locationCodeList);
            mapLocation.put(keyProvince, cityMap);
            // The province name comes from that province's first city. cityMap always has at least
            // one entry, because its id came from the same list.
            mProvinceName.add(mapLocation.get(keyProvince).get(0).getProvince());
            GiantLog.d(TAG, "first provinceName:" + mProvinceName.get(0));

        }
    }

    /**
     * Keeps the first occurrence of each element, rewrites the given list in place and returns
     * that same list; for example a, b, a becomes a, b.
     */
    private List removeDuplicateWithOrder(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
        return list;
    }

}
