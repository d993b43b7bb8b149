/*
 * Handles the server reply to the message box list request. Each entry in dataObject is copied
 * into a ProfileInfo and written to the message database, updating ids already stored and
 * inserting new ones. The handler then gets what 21 with the entry count in arg1. A nonzero code
 * sends strInfo as the message text instead, and a network or parse failure sends what 16.
 * ProfileInfo fields are reused as message columns: the nickname holds the message id, the avatar
 * holds the sender, the signature holds the time and the location holds the type.
 */
package giant.activity.message;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import giant.model.ProfileInfo;
import giant.plugindb.MessageDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageBoxLoadCallback implements Callback {
    final MessageBoxActivity activity;

    MessageBoxLoadCallback(MessageBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception exc) {
        Logger.logWarning("MessageBoxActivity", "get message list result  exception:" + exc);
        // Only the what code is sent, so no error text reaches the handler.
        this.activity.handler.sendEmptyMessage(16);
    }

    @Override
    public void onSuccess(String response) {
        Logger.logInfo("MessageBoxActivity", "get message list result:" + response);
        Message obtainMessage = this.activity.handler.obtainMessage();
        try {
            JSONObject json = new JSONObject(response);
            // On a nonzero code the message keeps its default what of 0 and carries strInfo as
            // obj.
            if (json.getInt("code") != 0) {
                obtainMessage.obj = json.getString("strInfo");
                obtainMessage.sendToTarget();
                return;
            }
            JSONArray entries = json.getJSONArray("dataObject");
            int length = entries.length();
            for (int i = 0; i < length; i++) {
                // Fields are read by position: 0 id, 1 sender, 2 time, 3 type, 4 stored as
                // birthday, 5 an int stored as sex, 7 a URL. Index 6 is skipped. An entry with
                // fewer than eight items throws JSONException, which ends the loop and posts
                // message 16 to the handler.
                String entry = entries.getString(i);
                JSONArray fields = entries.getJSONArray(i);
                Logger.logInfo("MessageBoxActivity", "dataObject array" + i + entries.getJSONArray(i));
                String id = fields.get(0).toString();
                String sender = fields.get(1).toString();
                Logger.logInfo("MessageBoxActivity", "dataObject array id" + i + id);
                String time = fields.get(2).toString();
                String type = fields.get(3).toString();
                String obj5 = fields.get(4).toString();
                String obj6 = fields.get(5).toString();
                String url = fields.get(7).toString();
                // the first {...} block of the raw entry is stored as its key-value part
                int openBrace = entry.indexOf("{");
                int closeBrace = entry.indexOf("}");
                String keyValue = "";
                // Both braces must be found. An entry with no braces stores an empty key-value
                // string.
                if (!(openBrace == -1 || closeBrace == -1)) {
                    keyValue = entry.substring(openBrace, closeBrace + 1);
                }
                Logger.logInfo("MessageBoxActivity", "msg id:" + id + "sender:" + sender + "time" + time + "type:" + type + "msgId" + obj6 + "url:" + url);
                ProfileInfo profileInfo = new ProfileInfo();
                profileInfo.setCompany(this.activity.uid);
                profileInfo.setNickname(id);
                profileInfo.setAvatar(sender);
                profileInfo.setSignature(time);
                profileInfo.setLocation(type);
                profileInfo.setBirthday(obj5);
                // Index 5 must be an integer string for parseInt. MessageViewItemClickListener
                // branches on this stored sex value when a row is tapped.
                profileInfo.setSex(Integer.parseInt(obj6));
                profileInfo.setHometown(keyValue);
                // Level starts at 0. Opening the message in the tab list raises it to 1, and
                // MessageTextRequestCallback sets 3.
                profileInfo.setLevel(0);
                profileInfo.setRemark(url);
                // The helper is opened and closed around each entry rather than once for the whole
                // list.
                if (this.activity.messageDbHelper == null) {
                    this.activity.messageDbHelper = new MessageDatabase(this.activity);
                }
                this.activity.messageDbHelper.open();
                // A non-null result means the id is already stored, so it is updated rather than
                // inserted a second time.
                if (this.activity.messageDbHelper.getMessage(id) != null) {
                    this.activity.messageDbHelper.upsertMessage(profileInfo);
                } else {
                    this.activity.messageDbHelper.insertMessage(profileInfo);
                }
                this.activity.messageDbHelper.close();
                Logger.logInfo("MessageBoxActivity", "id:" + id + "sender:" + sender + "time:" + time + "type" + type + "msgId" + obj6 + "keyValue:" + keyValue);
            }
            // arg1 is the number of entries in dataObject. For an empty array it is 0 and nothing
            // is written.
            obtainMessage.arg1 = length;
            obtainMessage.what = 21;
            obtainMessage.sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.handler.sendEmptyMessage(16);
        }
    }
}
