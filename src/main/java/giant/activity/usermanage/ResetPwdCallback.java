/*
 * Reports the result of a password reset to the reset screen's handler. A code of 0 queues message
 * 2 and then opens the main tab screen on tab index 1. A nonzero code sends the server's strInfo
 * text for the handler to show.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import giant.activity.MainTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

class ResetPwdCallback implements Callback {

    final ResetPwdActivity activity;

    ResetPwdCallback(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception ex) {
        // Failures are logged and passed to the handler as message 0.
        Logger.logInfo("ResetPwdActivity", "response data after resetPwd: error" + ex);
        Message msg = activity.handler.obtainMessage();
        msg.obj = ex.toString();
        msg.sendToTarget();
    }

    @Override
    public void onSuccess(String result) {
        Logger.logInfo("ResetPwdActivity", "response data after resetpwd:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int ret = jsonObject.getInt("code");
            Message msg = activity.handler.obtainMessage();
            if (ret != 0) {
                String errMsg = jsonObject.getString("strInfo");
                msg.obj = errMsg;
                msg.sendToTarget();
            } else {
                Logger.logInfo("ResetPwdActivity", "resetPwd success!");
                msg.what = 2;
                msg.sendToTarget();
                Intent intent = new Intent(activity, MainTabActivity.class);
                intent.putExtra("current_tab_index", 1);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is only printed; no message reaches the handler, so
            // nothing is shown to the user.
            e.printStackTrace();
        }
    }
}
