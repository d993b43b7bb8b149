/*
 * Handles the reply to a unify-token request for the loading activity. On code 0 it decrypts
 * open_account and unify_tokenring with the DesCipher2 passed in and sends message 65 with both in
 * a bundle, which LoadingHandler uses to start the capture screen. Other codes send the strInfo
 * text as the message object.
 */
package giant.thirdapp;

import android.os.Bundle;
import android.os.Message;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class UnifyTokenCallback implements Callback {
    UnifyTokenCallback(final LoadingActivity activity, final DesCipher2 decryptor) {
      this.activity = activity;
      this.decryptor= decryptor;
    }
    
    /**
     * Network errors are dropped, and no message reaches the handler.
     */
    public void onError(Exception error)
    {
    }

    public void onSuccess(String response)
    {
      Logger.logInfo("LoadingActivity", "response data after get  qrcode getUnifyToken:" + response);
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
         
              msg = activity.handler.obtainMessage();
              Bundle bundle = new Bundle();
              JSONObject dataObj = responseObject.getJSONObject("dataObject");
              String  openAccount = dataObj.getString("open_account");
              String unifyToken = dataObj.getString("unify_tokenring");
              // Both values are decrypted before either is stored, so if either decryption fails
              // the bundle stays empty, yet 65 is still sent below.
              try {
                String token =decryptor.decrypt(unifyToken);
              String account  =  decryptor.decrypt(openAccount);
              bundle.putString("extra_account", account);
              bundle.putString("extra_unify_token", token);
              Logger.logInfo("LoadingActivity", "decry account:"+account);
            }catch(Exception e) {
              Logger.logInfo("LoadingActivity", "decry exception" + e);
            }
              msg.what = 65;
              msg.setData(bundle);
              msg.sendToTarget();
        }
       
      } catch (JSONException e) {
        // A malformed reply is only printed, and no message is sent.
        e.printStackTrace();
      }
    }
    final LoadingActivity activity;
    final DesCipher2 decryptor;
}
