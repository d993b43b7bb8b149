/*
 * Turns the reply to an order info request into messages for the payment list handler. On code 0
 * it takes the query field from the nested dataObject JSON, decrypts it with the supplied
 * DesCipher2, and sends it as message 30. A nonzero code sends strInfo as message 31. Transport
 * errors, bad JSON and any failure while unpacking or decrypting the inner data all send empty
 * message 35.
 */
package giant.activity.usermanage;

import android.os.Message;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PayOrderInfoCallback implements Callback {

    final PayListV2Activity activity;
    /**
     * Used only to decrypt the query value of a successful reply.
     */
    final DesCipher2 cipher;

    PayOrderInfoCallback(PayListV2Activity activity, DesCipher2 cipher) {
        this.activity = activity;
        this.cipher = cipher;
    }

    @Override
    public void onError(Exception e) {
        Logger.logInfo("PayListV2Activity", "response after getOrderInfo exception:" + e);
        activity.handler.sendEmptyMessage(35);
    }

    @Override
    public void onSuccess(String result) {
        Logger.logInfo("PayListV2Activity", "response after getOrderInfo received");
        try {
            JSONObject jsonResult = new JSONObject(result);
            final int ret = jsonResult.getInt("code");
            Message msg = activity.handler.obtainMessage();
            if (ret != 0) {
                String errMsg = jsonResult.getString("strInfo");
                msg.what = 31;
                msg.obj = errMsg;
                msg.sendToTarget();
            } else {
                try {
                    String data = jsonResult.getString("dataObject");
                    JSONObject dataObject = new JSONObject(data);
                    String value = dataObject.getString("query");
                    String query = cipher.decrypt(value);
                    Logger.logInfo("PayListV2Activity", "order query decrypted");
                    msg.what = 30;
                    msg.obj = query;
                    msg.sendToTarget();
                } catch (Exception e) {
                    // This inner catch takes any exception, not only JSON ones, so a decryption
                    // failure also ends as message 35.
                    Logger.logInfo("PayListV2Activity", "exception" + e);
                    activity.handler.sendEmptyMessage(35);
                }
            }
        } catch (JSONException e) {
            // An unparseable outer reply is also reported as message 35.
            e.printStackTrace();
            activity.handler.sendEmptyMessage(35);
        }
    }
}
