/*
 * Handles the server's reply to an open-token request for a chosen account. On success the open
 * udid, uid, token and expiry are packed and broadcast as a successful auth result on the sso
 * login action, then 64 is sent to the fragment's handler. Failures post the server text, and
 * network or JSON errors send 16, which MyAccountHandler shows as a server-busy toast.
 */
package giant.thirdapp;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class OpenTokenCallback implements Callback {
    OpenTokenCallback(final MyAccountFragment fragment) {
      this.fragment = fragment;
    }

    public void onError(Exception error)
    {
      fragment.handler.sendEmptyMessage(16);
    }

    public void onSuccess(String response)
    {
       Logger.logInfo("MyAccountFragment", "response data after get openToken:" + response);
      try {
        JSONObject dataObject = new JSONObject(response);
        int code = dataObject.getInt("code");
        Message msg;
        if (code != 0) {
          String info = dataObject.getString("strInfo");
          msg = fragment.handler.obtainMessage();
           msg.obj=info;
          msg.sendToTarget();
          // Besides the toast, this code also broadcasts a failed auth result packed from 0 and
          // the open-token-failed text.
          if(code==88888888){
    byte[]   bytes =  ThirdAppSender.packIntAndString(0,fragment.getString(R.string.open_token_failed));
              ThirdAppSender.sendAuthResult(fragment.getActivity(),false,bytes, "com.galbevel.sso.login");
          }
        } else {
          JSONObject jObj =  dataObject.getJSONObject("dataObject");
            String  gw_udid= jObj.getString("udid");
            String  open_uid= jObj.getString("open_uid");
            String  open_token= jObj.getString("open_token");
            long  expires_in= jObj.getLong("expires_in");
            Logger.logInfo("MyAccountFragment", " open udid"+gw_udid+"openUid"+open_uid+"expireIn:"+expires_in);
            byte[] authResponse = ThirdAppSender.packAuthData(gw_udid, open_uid, open_token,expires_in);
            ThirdAppSender.sendAuthResult(fragment.getActivity(), true, authResponse,
                "com.galbevel.sso.login");
             // Sent after the broadcast; in MyAccountHandler 64 falls to the default case, which
             // only cancels the progress dialog.
             fragment.handler.sendEmptyMessage(64);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        // A missing field in dataObject throws before any broadcast, so only the 16 message goes
        // out.
        fragment.handler.sendEmptyMessage(16);
      }
    }
    final MyAccountFragment fragment;
}
