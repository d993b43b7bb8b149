/*
 * Receives the raw message list reply for the tab activity. A nonzero code or an unparsable reply
 * sends text to the activity's uiHandler. A zero code passes the whole reply on to
 * MessageListCallback.
 */
package giant.activity.message;

import android.os.Handler;
import android.os.Message;

import giant.utils.RequestListenerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

class MessageListResponseHandler extends RequestListenerAdapter {
    final MessageTabActivity activity;

    MessageListResponseHandler(MessageTabActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        com.renritec.nocard.Logger.getInstance().log("================>" + response);
        // The message is obtained up front but sent only on the failure paths. On success,
        // MessageListCallback does the sending.
        Message obtainMessage = this.activity.uiHandler.obtainMessage();
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt("code") != 0) {
                obtainMessage.obj = json.getString("strInfo");
                obtainMessage.sendToTarget();
                return;
            }
            // stored for the account as the message query stores them, then what 21 with the count
            new giant.account.MessageListCallback(this.activity.uiHandler, this.activity.uid, this.activity).onSuccess(response);
        } catch (JSONException e) {
            e.printStackTrace();
            // The exception text becomes obj, and the message keeps the default what of 0.
            obtainMessage.obj = e.getMessage();
            obtainMessage.sendToTarget();
        }
    }
}
