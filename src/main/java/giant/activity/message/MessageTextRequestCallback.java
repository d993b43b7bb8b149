/*
 * Handles the server reply to the message text request. If the reply parses, the handler gets what
 * 22 on code 0, or what 26 with strInfo otherwise. The activity's message is then set to level 3
 * and written back. Network errors send what 16 and store nothing.
 */
package giant.activity.message;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class MessageTextRequestCallback implements Callback {
    final MessageTextActivity activity;

    MessageTextRequestCallback(MessageTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception exc) {
        Logger.logWarning("MessageTextActivity", "accept truster  exception:" + exc);
        this.activity.handler.sendEmptyMessage(16);
    }

    @Override
    public void onSuccess(String response) {
        Logger.logInfo("MessageTextActivity", "accept truster result:" + response);
        // The Message comes from the activity's handler, so sendToTarget delivers it there.
        Message obtainMessage = this.activity.handler.obtainMessage();
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt("code") != 0) {
                String strInfo = json.getString("strInfo");
                obtainMessage.what = 26;
                obtainMessage.obj = strInfo;
                obtainMessage.sendToTarget();
                // Level 3 is set on both branches, so a nonzero code stores the same level as
                // success.
                this.activity.message.setLevel(3);
            } else {
                obtainMessage.what = 22;
                obtainMessage.sendToTarget();
                this.activity.message.setLevel(3);
            }
            // The level is stored only after the reply parses. Malformed JSON posts the error
            // message and stores nothing.
            this.activity.messageDao.open();
            // messageDao is used without a null check, so the activity must have created it before
            // this reply arrives.
            this.activity.messageDao.upsertMessage(this.activity.message);
            this.activity.messageDao.close();
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.handler.sendEmptyMessage(16);
        }
    }
}
