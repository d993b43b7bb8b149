/*
 * Handles the HTTP reply to a login request. Transport errors and unparsable bodies send message
 * 29 to the activity's handler. A nonzero "code" sends 76 and then a message carrying the server's
 * "strInfo" text. Code 0 hands the parsed object to handleLoginResponse, and its failures also map
 * to 29.
 */
package giant.activity.login;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseCallback implements Callback {
    final LoginActivity activity;

    LoginResponseCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e) {
        Logger.logWarning("LoginActivity++++++++++++++++++++", "login event error:" + e);
        activity.handler.sendEmptyMessage(29);
    }

    @Override
    public void onSuccess(String data) {
        Logger.logInfo("LoginActivity++++++++++++++++++++", "response data after login:" + data);

        JSONObject jObject;
        try {
            jObject = new JSONObject(data);
            // For example, {"code":3,"strInfo":"x"} yields message 76 followed by a message whose
            // obj is "x". If "strInfo" were absent, 76 would already be sent before the
            // JSONException adds 29.
            if (jObject.getInt("code") != 0) {
                activity.handler.sendEmptyMessage(76);
                String error = jObject.getString("strInfo");
                Message msg = activity.handler.obtainMessage();
                msg.obj = error;
                msg.sendToTarget();
            } else {
                try {
                    activity.handleLoginResponse(jObject);

                } catch (Exception e) {
                    Logger.logInfo("LoginActivity++++++++++++++++++++", "exception" + e);
                    activity.handler.sendEmptyMessage(29);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(29);
        }

    }
}
