/*
 * Receives the reply to cancelling one entrusted account and reports it to the activity's handler.
 * On code 0 it sets isCancelSuccess to 1 on the account at the stored position in accountList,
 * then sends message 24. A nonzero code sends the server's strInfo text as message 0. Transport
 * errors send message 16.
 */
package giant.activity.usermanage;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class CancelTrusteeshipCallback implements Callback {

    final AccountEntrustManageActivity activity;
    /**
     * Index into accountList of the row being cancelled; it must still point at that row when the
     * reply arrives.
     */
    final int position;

    CancelTrusteeshipCallback(AccountEntrustManageActivity activity, int pos) {
        this.activity = activity;
        this.position = pos;
    }

    @Override
    public void onError(Exception ex) {
        Logger.logWarning("AccountEntrustManageActivity", "cancel Trusteeship  exception:" + ex);
        activity.handler.sendEmptyMessage(16);
    }

    @Override
    public void onSuccess(String result) {
        Logger.logInfo("AccountEntrustManageActivity", "cancel Trusteeship result:" + result);
        Message msg = activity.handler.obtainMessage();
        try {
            JSONObject jsonResult = new JSONObject(result);
            int code = jsonResult.getInt("code");
            if (code != 0) {
                msg.obj = jsonResult.getString("strInfo");
                msg.sendToTarget();
            } else {
                msg.what = 24;
                Map<String, String> map = (Map<String, String>) activity.accountList.get(position);
                // The row is flagged before the message is sent, so the flag is already set when
                // the handler runs.
                map.put("isCancelSuccess", "1");
                msg.sendToTarget();
            }
        } catch (JSONException e) {
            // A reply that cannot be parsed goes out as message 16, like a transport failure.
            e.printStackTrace();
            activity.handler.sendEmptyMessage(16);
        }
    }
}
