/*
 * Handles the server reply after logging in with a bound account, reading a numeric code and a
 * nested dataObject string. Code 88888888 marks a restricted account: the nested state and
 * isbindPhone values decide whether a game-limit message (what 3) or a phone-bound message (what
 * 2) is posted. Code 0 goes to handleBindResponse, any other code posts strInfo as plain text, and
 * network errors post 34.
 */
package giant.activity.login;

import android.os.Bundle;
import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录后回调方法
 */
class DefaultAccountLoginCallback implements Callback {

    final LoginTabActivity activity;
    final String account;

    DefaultAccountLoginCallback(LoginTabActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onError(Exception ex) {
        Logger.logWarning("LoginTabActivity", "default account login action: " + ex);
        activity.uiHandler.sendEmptyMessage(34);
    }

    @Override
    public void onSuccess(String responseData) {
        com.renritec.nocard.Logger.getInstance().log("+++++++++++++response data after login action:" + responseData);
        try {
            JSONObject dataObject = new JSONObject(responseData);
            int errorCode = dataObject.getInt("code");
            // dataObject is read as a string and parsed before the code is checked. An error reply
            // without it parses as empty; one that is not JSON ends in the log-only catch.
            String data = dataObject.optString("dataObject", "{}");
            JSONObject bindJsonData = new JSONObject(data);
            if (errorCode == 88888888) {
                int isBindPhone = bindJsonData
                        .getInt("isbindPhone");
                bindJsonData.getInt("bindtype");
                int state = bindJsonData.getInt("state");
                final String gameLimit = dataObject.getString("strInfo");
                // Example: state 3 has bit 2 set, so message 3 is sent and the method returns
                // before isbindPhone is checked; state 1 falls through to the phone check.
                if ((state & 2) == 2) {
                    Message m = activity.uiHandler
                            .obtainMessage();
                    m.what = 3;
                    // LoginTabMessageHandler treats arg1 -1 as a restriction notice and reads
                    // account and error_info from the Bundle instead of toasting obj.
                    m.arg1 = -1;
                    Bundle bundle = new Bundle();
                    bundle.putString("account", account);
                    bundle.putString("error_info", gameLimit);
                    m.setData(bundle);
                    m.sendToTarget();
                    return;
                }
                // When bit 2 of state is clear and isbindPhone is not 1, a 88888888 reply posts
                // nothing.
                if (isBindPhone == 1) {
                    Message m = activity.uiHandler
                            .obtainMessage();
                    m.what = 2;
                    m.arg1 = -1;
                    Bundle bundle = new Bundle();
                    bundle.putString("account", account);
                    bundle.putString("error_info", gameLimit);
                    m.setData(bundle);
                    m.sendToTarget();
                }
            } else if (errorCode == 0) {
                try {
                    activity.handleBindResponse(dataObject);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // Kept as a separate check so that codes 0 and 88888888 never reach the plain-text
            // error message.
            if (errorCode != 0 && errorCode != 88888888) {
                String errorInfo = dataObject.getString("strInfo");
                Message m = activity.uiHandler.obtainMessage();
                m.obj = errorInfo;
                m.sendToTarget();

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
