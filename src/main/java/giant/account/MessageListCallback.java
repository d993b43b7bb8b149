package giant.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import giant.plugindb.MessageDatabase;
import giant.model.ProfileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageListCallback implements Callback {
    final Handler handler;
    final String uid;
    final Context context;

    public MessageListCallback(Handler handler, String uid, Context context) {
        this.handler = handler;
        this.uid = uid;
        this.context = context;
    }

    @Override
    public void onError(Exception e) {
        Logger.logWarning("MessageHelper", "get message list result  exception:" + e);
        handler.sendEmptyMessage(16);
    }

    @Override
    public void onSuccess(String res) {
        Logger.logInfo("MessageHelper", "get message list result:" + res);
        Message msg = handler.obtainMessage();
        JSONObject o;
        try {
            o = new JSONObject(res);
            int code = o.getInt("code");
            if (code != 0) {
                String message = o.getString("strInfo");
                msg.obj = message;
                msg.sendToTarget();
            } else {
                JSONArray dataObject = o.getJSONArray("dataObject");
                int length = dataObject.length();
                for (int i = 0; i < length; i++) {
                    String arraysJsonStr = dataObject.getString(i);

                    JSONArray jsonArray = dataObject
                            .getJSONArray(i);
                    Logger.logInfo("MessageHelper", "dataObject array" + i
                            + dataObject.getJSONArray(i));

                    String id = jsonArray.get(0).toString();
                    String sender = jsonArray.get(1).toString();
                    Logger.logInfo("MessageHelper", "dataObject array id"
                            + i + id);
                    String time = jsonArray.get(2).toString();
                    String type = jsonArray.get(3).toString();
                    String keyValueStr = jsonArray.get(4).toString();
                    String msgId = jsonArray.get(5).toString();

                    int keyStartIndex = arraysJsonStr.indexOf("{");
                    int keyEndIndex = arraysJsonStr.indexOf("}");
                    String keyValue = "";

                    if (keyStartIndex != -1 && keyEndIndex != -1) {
                        keyValue = arraysJsonStr.substring(
                                keyStartIndex, keyEndIndex + 1);
                    }
                    Logger.logInfo("MessageHelper", "msg id:" + id + "sender:" + sender
                            + "time" + time + "type:" + type + "msgId"
                            + msgId);
                    ProfileInfo messageItem = new ProfileInfo();
                    messageItem.setCompany(uid);
                    messageItem.setNickname(id);
                    messageItem.setAvatar(sender);
                    messageItem.setSignature(time);
                    messageItem.setLocation(type);
                    messageItem.setBirthday(keyValueStr);
                    int msgIdInt = Integer.parseInt(msgId);
                    messageItem.setSex(msgIdInt);
                    messageItem.setHometown(keyValue);
                    messageItem.setLevel(0);
                    if (MessageHelper.messageStore == null) {
                        MessageHelper.messageStore = new MessageDatabase(context);
                    }
                    MessageHelper.messageStore.open();
                    ProfileInfo userItemRet = MessageHelper.messageStore.getMessage(id);
                    if (userItemRet != null) {
                        MessageHelper.messageStore.upsertMessage(messageItem);
                        MessageHelper.messageStore.close();
                    } else {
                        MessageHelper.messageStore.insertMessage(messageItem);
                        MessageHelper.messageStore.close();
                    }
                    Logger.logInfo("MessageHelper", "id:" + id + "sender:" + sender
                            + "time:" + time + "type" + type + "msgId"
                            + msgId + "keyValue:" + keyValue);
                }
                msg.arg1 = length;

                msg.what = 21;
                msg.sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(16);
        }
    }
}
