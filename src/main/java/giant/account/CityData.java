package giant.account;

import android.content.Context;

import com.galbevel.lib.util.Logger;

import giant.R;
import giant.model.AccountInfo;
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
    public static List readLines(InputStream is) {
        List<String> list = new LinkedList<String>();
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(is, "utf-8");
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

    private static CityData instance = new CityData();
    private List<String> provinceNames;
    private List<List<String>> cityList;
    private List<List<String>> districtList;
    private Map<String, List<String>> regionMap;

    private void parseCityRows(List<String> rows) {

        List<AccountInfo> mobileList = new ArrayList<AccountInfo>();
        List<String> locationList = new ArrayList<String>();
        for (int i = 0; i < rows.size(); i++) {
            String row = rows.get(i);
            if (row != null) {
                String strs[] = row.split(",");
                String serialNumber, password, token, udid;

                serialNumber = strs[1];
                password = strs[2];
                token = strs[3];
                udid = strs[5];

                AccountInfo mobileItem = new AccountInfo();
                mobileItem.setUdid(udid);
                mobileItem.setSn(serialNumber);
                mobileItem.setToken(token);
                mobileItem.setInitialPwd(password);
                UserItem.getInstance().getParams().put(serialNumber, udid);
                mobileList.add(mobileItem);
                locationList.add(password);
                locationList = removeDuplicates(locationList);
            }

        }

        regionMap = new HashMap<String, List<String>>();
        Map<String, List<AccountInfo>> locationDataMap = new HashMap<String, List<AccountInfo>>();

        for (int i = 0; i < locationList.size(); i++) {
            String provinceKey = "provice" + i;
            String locationListKey = "location_code" + i;
            List<String> udidList = new ArrayList<String>();
            List<String> snList = new ArrayList<String>();
            List<AccountInfo> locationItems = new ArrayList<AccountInfo>();
            for (int j = 0; j < mobileList.size(); j++) {
                if (mobileList.get(j).getInitialPwd().equals(
                        locationList.get(i))) {
                    AccountInfo locationMobileItem = new AccountInfo();
                    locationMobileItem.setSn(mobileList.get(j).getSn());
                    locationMobileItem.setMobile(mobileList.get(j).getMobile());
                    locationMobileItem.setUdid(mobileList.get(j).getUdid());
                    locationMobileItem.setToken(mobileList.get(j).getToken());
                    udidList.add((mobileList.get(j).getUdid()));
                    snList.add(mobileList.get(j).getSn());
                    locationItems.add(locationMobileItem);

                }
            }
            regionMap.put(provinceKey, udidList);
            regionMap.put(locationListKey, snList);
            locationDataMap.put(provinceKey, locationItems);
            provinceNames.add(locationDataMap.get(provinceKey).get(0)
                    .getToken());
            Logger.logInfo("CityData", "first provinceName:" + provinceNames.get(0));

        }

    }

    private List removeDuplicates(List locationList) {
        Set s = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = locationList.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (s.add(element))
                newList.add(element);
        }
        locationList.clear();
        locationList.addAll(newList);
        return locationList;
    }

    public static CityData getInstance() {
        return instance;
    }

    public List<String> getProvinceNames() {
        return provinceNames;
    }

    public void load(Context context) {
        provinceNames = new ArrayList<String>();
        cityList = new ArrayList<List<String>>();
        districtList = new ArrayList<List<String>>();
        InputStream inputStream = context.getResources().openRawResource(
                R.raw.mobile_china);
        List<String> strlist = readLines(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        parseCityRows(strlist);
        Logger.logInfo("tag", "read str:" + strlist.get(0));
    }

    public List<List<String>> getCityList() {
        return cityList;
    }

    public List<List<String>> getDistrictList() {
        return districtList;
    }

    public Map<String, List<String>> getRegionMap() {
        return regionMap;
    }
}
