/*
 * Parses the JSON reply about the bound account and reports the result to the activity's uiHandler
 * as messages. A nonzero code posts the server's strInfo text. A zero code hands the object to
 * handleUserInfo and then posts 72. A network or parse failure posts 16.
 */
package giant.activity.login;

import android.os.Message;

import com.galbevel.lib.http.Callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取绑定账号信息结果
 */
class AccountInfoCallback implements Callback {

    final LoginTabActivity activity;

    AccountInfoCallback(LoginTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception ex) {
        activity.uiHandler.sendEmptyMessage(16);
    }

    @Override
    public void onSuccess(String responseData) {
        try {
            JSONObject dataObject = new JSONObject(responseData);
            // getInt throws JSONException when "code" is absent, which lands in the outer catch
            // and becomes message 16 through onError.
            int errorCode = dataObject.getInt("code");
            if (errorCode != 0) {
                String errorInfo = dataObject.getString("strInfo");
                // what stays 0 as obtained, so the receiving handler gets only the error text in
                // obj.
                Message m = activity.uiHandler.obtainMessage();
                m.obj = errorInfo;
                m.sendToTarget();
            } else {
                try {
                    activity.handleUserInfo(dataObject);
                    activity.uiHandler.sendEmptyMessage(72);
                }catch (Exception e){
                    activity.uiHandler.sendEmptyMessage(17);
                }
            }
        } catch (JSONException e1) {
            // Malformed JSON is logged and reported through onError.
            e1.printStackTrace();
            onError(e1);
        }
    }

}
