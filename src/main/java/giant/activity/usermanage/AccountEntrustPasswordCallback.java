/*
 * Receives the reply to a password request and turns it into a message for the activity's handler.
 * A reply with code 0 becomes message 23, carrying the password read from the nested dataObject
 * JSON. A nonzero code sends the server's strInfo text with what left at 0. Transport errors and
 * unparseable replies both send empty message 16.
 */
package giant.activity.usermanage;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AccountEntrustPasswordCallback implements Callback {

    /**
     * Only its handler field is used, to post each outcome back to the activity.
     */
    final AccountEntrustManageActivity activity;

    AccountEntrustPasswordCallback(AccountEntrustManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e) {
        Logger.logWarning("AccountEntrustManageActivity", "get password result  exception:" + e);
        activity.handler.sendEmptyMessage(16);
    }

    @Override
    public void onSuccess(String result) {
        // the response carries the plain password, so only its arrival is logged
        Logger.logInfo("AccountEntrustManageActivity", "get password result received");
        Message msg = activity.handler.obtainMessage();
        try {
            JSONObject jsonResult = new JSONObject(result);
            // Code 0 is the only success value; any other code comes with a readable reason in
            // strInfo.
            int code = jsonResult.getInt("code");
            if (code != 0) {
                msg.obj = jsonResult.getString("strInfo");
                msg.sendToTarget();
            } else {
                // dataObject arrives as a JSON string, so it is parsed a second time to reach
                // passwd.
                String data = jsonResult.getString("dataObject");
                JSONObject ja = new JSONObject(data);
                msg.obj = ja.getString("passwd");
                msg.what = 23;
                msg.sendToTarget();
            }
        } catch (JSONException e) {
            // An unparseable reply is reported as a failure, like onError.
            e.printStackTrace();
            activity.handler.sendEmptyMessage(16);
        }
    }
}
