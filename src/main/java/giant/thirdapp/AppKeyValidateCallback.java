/*
 * Turns the server's reply to an app-key check into messages for the loading activity's handler:
 * code 0 sends 63, which LoadingHandler maps to handleLoginAction, while any other code sends the
 * server's strInfo text as the message object.
 */
package giant.thirdapp;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AppKeyValidateCallback implements Callback {
    AppKeyValidateCallback(final LoadingActivity activity) {
      this.activity = activity;
    }

    public void onError(Exception error)
    {
      // Network failure sends 16 with no text attached.
      activity.handler.sendEmptyMessage(16);
    }

    public void onSuccess(String response)
    {
      Logger.logInfo("LoadingActivity", "response data after validate appKey" + response);
      try {
        JSONObject responseObject = new JSONObject(response);
        int code = responseObject.getInt("code");
        Message msg;
        if (code != 0) {
          String info = responseObject.getString("strInfo");
          msg = activity.handler.obtainMessage();
           msg.obj=info;
          msg.sendToTarget();
        } else {

          activity.handler.sendEmptyMessage(63);
          
        }
      } catch (JSONException e) {
        e.printStackTrace();
        // Unparseable JSON still reaches the handler, with a data-error string as the message
        // object.
        activity.handler.obtainMessage(16, activity.getString(R.string.data_error)).sendToTarget();
      }
    }

    final LoadingActivity activity;
}
