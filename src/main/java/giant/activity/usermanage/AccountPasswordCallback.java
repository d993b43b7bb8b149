/*
 * Handles the reply to a password bind or unbind request and reports to uiHandler. Nonzero codes
 * send strInfo for a toast. Code 0 sends what 27 for unbind or 28 for bind, sets passwordState to
 * 0 or 1, and saves currentUser under defaultUid through UserDao. Transport errors send what 16.
 */
package giant.activity.usermanage;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import giant.plugindb.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

 class AccountPasswordCallback implements Callback {
  final AccountTabActivity activity;
  /**
   * true for an unbind request; it picks the what code and the password state that a success sets.
   */
  final boolean unbind;

  AccountPasswordCallback(AccountTabActivity activity, boolean unbind) {
   this.activity = activity;
   this.unbind = unbind;
  }

  @Override
  public void onError(Exception exography) {
   Logger.logWarning("AccountTabActivity", "password or switch failure: error exceptin " + exography);
   activity.uiHandler.sendEmptyMessage(16);
  }

  @Override
  public void onSuccess(String content) {
   // A malformed body or missing key is printed and becomes what 16, as a network failure does.
   try {

    JSONObject resultJO = new JSONObject(content);
    Message msg = null;
    int code = resultJO.getInt("code");
    if (code != 0) {
     String strInfo = resultJO.getString("strInfo");
     msg = activity.uiHandler.obtainMessage();
     msg.obj = strInfo;
     msg.sendToTarget();
    } else {
     msg = activity.uiHandler.obtainMessage();
     if (unbind) {
      msg.what = 27;
      activity.currentUser.setPasswordState(0);
      Logger.logInfo("AccountTabActivity", "unbind password success!");
     } else {
      msg.what = 28;
      Logger.logInfo("AccountTabActivity", "bind  password success!");
      activity.currentUser.setPasswordState(1);
     }
     // Here the message is queued before the save, while the lock callback saves first; the save
     // runs either way.
     msg.sendToTarget();
     // userStore is created on first use and is open only for the duration of the save.
     if (activity.userStore == null) {
      activity.userStore = new UserDao(activity);
     }
     activity.userStore.open();
     activity.currentUser.setUid(activity.defaultUid);
     activity.userStore.saveUser(activity.currentUser);
     activity.userStore.close();
    }
   } catch (JSONException e1) {
    e1.printStackTrace();
    activity.uiHandler.sendEmptyMessage(16);
   }
  }

 }
