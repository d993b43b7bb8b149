/*
 * Turns the HTTP login response into messages for the activity's handler. Errors and bodies that
 * fail to parse post message 29. A nonzero "code" posts message 15 and then a message whose obj is
 * the server's "strInfo" text. Code 0 hands the parsed object to the activity.
 */
package giant.thirdapp;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ThirdAppLoginCallback implements Callback {
    final ThirdAppLoginActivity activity;

    ThirdAppLoginCallback(ThirdAppLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception exception) {
        Logger.logWarning("LoginActivity", "login event error:" + exception);
        // the handler shows a network failure toast for this message
        activity.handler.sendEmptyMessage(29);
    }

    @Override
    public void onSuccess(String data) {
        Logger.logInfo("LoginActivity", "response data after login:" + data);

        JSONObject jobject;
        try {
            jobject = new JSONObject(data);
            final int code = jobject.getInt("code");
            // Message 15 carries no obj, so the handler only cancels the progress dialog for it.
            // The following message carries the reason text, which the handler shows as a toast.
            if (code != 0) {
                activity.handler.sendEmptyMessage(15);
                final String reason = jobject.getString("strInfo");
                Message message = activity.handler.obtainMessage();
                message.obj = reason;
                message.sendToTarget();
            } else {
                try {
                    activity.handleLoginResponse(jobject);
                } catch (Exception e) {
                    Logger.logInfo("LoginActivity", "exception" + e);
                }
            }

        } catch (JSONException e2) {
            e2.printStackTrace();
            // Reached for a body that is not JSON or lacks "code", and also when "strInfo" is
            // missing after message 15 was already sent.
            activity.handler.sendEmptyMessage(29);
        }


    }


}
