/*
 * Records a successful MAC address submission. A reply with code 0 stores "submit_mac" true in the
 * activity's preferences. A nonzero code, an unparseable reply or a network error leaves the flag
 * unchanged and shows nothing.
 */
package giant.activity.login;

import com.galbevel.lib.http.Callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mac 地址提交结果
 */
class SubmitMacCallback implements Callback {

    final LoginTabActivity activity;

    SubmitMacCallback(LoginTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String responseData) {
        try {
            JSONObject dataObject = new JSONObject(responseData);
            int errorCode = dataObject.getInt("code");
            if (errorCode != 0) {
                dataObject.getString("strInfo");
            } else {
                // commit writes the preference synchronously before returning.
                activity.prefs.edit().putBoolean("submit_mac", true).commit();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onError(Exception ex) {

    }

}
