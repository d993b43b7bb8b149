/*
 * Reports the outcome of a device-info update. A network error posts message 29 to the activity's
 * uiHandler, a reply with a nonzero code posts its strInfo text, and a zero code posts nothing. A
 * reply that is not JSON is only printed, not turned into a message.
 */
package giant.activity.login;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * response result after update device info
 */
class DeviceInfoCallback implements Callback {

    final LoginTabActivity activity;

    DeviceInfoCallback(LoginTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception ex) {
        activity.uiHandler.sendEmptyMessage(29);
    }

    @Override
    public void onSuccess(String data) {
        Logger.logInfo("LoginTabActivity", "response result after update device info" + data);

        try {
            JSONObject dataObject = new JSONObject(data);
            int errorCode = dataObject.getInt("code");
            if (errorCode != 0) {
                String errorInfo = dataObject.getString("strInfo");
                Message m = activity.uiHandler.obtainMessage();
                m.obj = errorInfo;
                m.sendToTarget();
            }
        } catch (JSONException e1 ) {
            e1.printStackTrace();
        }
    }
}
