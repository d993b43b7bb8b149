/*
 * Handles the reply to the profile-change request sent by UserItem.editProfile. Transport errors,
 * JSON errors and non-zero codes each post a text message to the caller's handler. On code 0 it
 * posts what 3, copies a non-empty nickname into userItem's location field, and saves userItem
 * through user's UserDao. It then finishes the activity.
 */
package giant.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.util.Logger;

import giant.R;
import giant.plugindb.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

class NickNameCallback implements com.galbevel.lib.http.Callback {
    /**
     * user owns the UserDao field that is reused here; userItem is the stored row being updated.
     */
    final UserItem user;
    final Handler handler;
    final String nickname;
    final giant.model.UserItem userItem;
    final Activity activity;

    NickNameCallback(UserItem user, Handler handler, String nickname, giant.model.UserItem userItem, Activity activity) {
        this.user = user;
        this.handler = handler;
        this.nickname = nickname;
        this.userItem = userItem;
        this.activity = activity;
    }

    @Override
    public void onError(Exception e1) {
        Logger.logWarning("UserItem", "set nickName  exception:" + e1);
        Message msg = handler.obtainMessage();
        msg.obj = activity.getString(R.string.net_error);
        msg.sendToTarget();
    }

    @Override
    public void onSuccess(String result) {
        Logger.logInfo("UserItem", "set name result:" + result);
        Message msg = handler.obtainMessage();
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            if (code != 0) {
                String info = object.getString("strInfo");
                msg.obj = info;
                msg.sendToTarget();
            } else {
                // what 3 is sent before the database write, so the handler sees success even if
                // the update then throws.
                msg.what = 3;
                msg.sendToTarget();
                if (!nickname.equals("")) {
                    // location is the field UserItem.getNickName reads, so this is how the new
                    // nickname reaches the saved row.
                    userItem.setLocation(nickname);
                    Logger.logInfo("UserItem", "nickName:" + nickname + "account:" + userItem.getAccount());
                }
                // The DAO is created on first use and shared with editProfile through user.store.
                if (user.store == null)
                    user.store = new UserDao(activity);
                user.store.open();
                user.store.updateUser(userItem);
                user.store.close();
                activity.finish();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            msg.obj = activity.getString(R.string.error_submit);
            msg.sendToTarget();
        }
    }
}
