/*
 * Parses a balance reply and turns it into a message for the activity's refreshHandler. A
 * transport error sends what 29. A nonzero code sends strInfo as obj with what 0. Code 0 sends the
 * point and bonus strings in a Bundle with what 48.
 */
package giant.activity.usermanage;

import android.os.Bundle;
import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

 /**
  * Handles the balance response and posts the result to refreshHandler.
  */
 class AccountBalanceCallback implements Callback {
  final AccountTabActivity activity;

  AccountBalanceCallback(AccountTabActivity activity) {
   this.activity = activity;
  }

  @Override
  public void onError(Exception exography) {
   activity.refreshHandler.sendEmptyMessage(29);
  }

  @Override
  public void onSuccess(String content) {
   Logger.logInfo("AccountTabActivity", "response result after get user balance:" + content);
   try {

    JSONObject resultJO = new JSONObject(content);
    int code = resultJO.getInt("code");
   
    Message msg =  activity.refreshHandler.obtainMessage();
    // A nonzero code carries only strInfo, so the receiver only gets text to toast and no balance.
    if (code != 0) {
     String strInfo = resultJO.getString("strInfo");
     msg.obj = strInfo;
     msg.sendToTarget();
    } else {
     String dataObject = resultJO.getString("dataObject");
     JSONObject dataObjectJSON = new JSONObject(dataObject);

     String order_points = dataObjectJSON.getString("point");
     String bonus = dataObjectJSON.getString("bonus");
     Bundle bundle = new Bundle();
     bundle.putString("order_points", order_points);
     bundle.putString("bonus", bonus);
     msg.setData(bundle);
     msg.what = 48;
     msg.sendToTarget();
    }
   } catch (JSONException e) {
    // A malformed body or a missing key only prints the trace, and no message is sent for this
    // reply.
    e.printStackTrace();
   }
  }
 }
