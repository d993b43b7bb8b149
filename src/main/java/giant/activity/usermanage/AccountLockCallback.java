/*
 * Handles the reply to a lock or unlock request and reports to the activity's uiHandler. On code 0
 * it sets lockState to 4 for lock or 0 for unlock, saves currentUser through UserDao and sends
 * what 11 or 12. Code 88888888 is split by a state bit and the phone binding into messages 3, 2 or
 * 1 with arg1 -1, carrying account and error_info. Cases 2 and 1 also start phone verification or
 * identification. Transport errors and parse failures send what 16.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import giant.activity.login.NonAddictedIdentificationActivity;
import giant.activity.login.PhoneVerifyLoginActivity;
import giant.model.UserItem;
import giant.plugindb.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

 class AccountLockCallback implements Callback {
  final AccountTabActivity activity;
  /**
   * true for a lock request, false for an unlock; it only picks the log text, the what code and
   * the stored lock state.
   */
  final boolean lock;
  /**
   * token, uid and identityCode are used only in the 88888888 branch, passed to the phone screen
   * or stored in UserItem.
   */
  final String token;
  final String uid;
  final String identityCode;

  AccountLockCallback(AccountTabActivity activity, boolean lock, String token, String uid, String identityCode) {
   this.activity = activity;
   this.lock = lock;
   this.token = token;
   this.uid = uid;
   this.identityCode = identityCode;
  }

  @Override
  public void onError(Exception exography) {
   Logger.logWarning("AccountTabActivity", "lock or unlock failure: error exceptin " + exography);
   activity.uiHandler.sendEmptyMessage(16);
  }

  @Override
  public void onSuccess(String content) {
   Message msg = null;
   if (lock) {
    Logger.logInfo("AccountTabActivity", "response result after lock :" + content);
   } else {
    Logger.logInfo("AccountTabActivity", "response result after unLock :" + content);

   }
   try {
    JSONObject resultJO = new JSONObject(content);
    int code = resultJO.getInt("code");
    // dataObject is read before code is checked, so it must be present even on success. Without it
    // the JSONException is printed and the failure message is sent.
    String dataObject = resultJO.getString("dataObject");
    if (code != 0) {
     String strInfo = resultJO.getString("strInfo");
     Logger.logInfo("AccountTabActivity", "isLockByCompany" + code);
     // Code 88888888 is acted on below. Other nonzero codes send strInfo as obj with what 0, so the
     // handler only toasts it.
     switch (code) {
     case 88888888:
      JSONObject dataObjectJSON = new JSONObject(dataObject);
      int isBindPhone = dataObjectJSON.getInt("isbindPhone");
      int bigState = dataObjectJSON.getInt("state");
      // Only bit 1 of state counts: state 6 (binary 110) gives 2 and takes the dialog path, while
      // state 5 (binary 101) gives 0 and goes on to the phone check.
      int smallState = bigState & 2;
      Logger.logInfo("AccountTabActivity", "isLockByCompany" + smallState);
      if (smallState == 2) {
       msg = activity.uiHandler.obtainMessage();
       msg.what = 3;
      
       // arg1 -1 tells the handler to read account and error_info from the Bundle; what 3 makes it
       // show a dialog rather than a toast.
       msg.arg1 = -1;
       Bundle data = new Bundle();
       data.putString("account", activity.currentUser.getAccount());
       data.putString("error_info", strInfo);
       msg.setData(data);

       msg.sendToTarget();
      } else {
       // isbindPhone 1 leads to phone verification; any other value leads to identification.
       if (isBindPhone == 1) {

        msg = activity.uiHandler.obtainMessage();
        msg.what = 2;
        msg.arg1 = -1;
        Bundle data = new Bundle();
        data.putString("account", activity.currentUser.getAccount());
        data.putString("error_info", strInfo);
        msg.setData(data);
        
        
        // The message is queued before the verification screen starts, so the handler still gets
        // it while the new activity launches.
        msg.sendToTarget();

        Intent intentPhone = new Intent(activity, PhoneVerifyLoginActivity.class);
        intentPhone.putExtra("phone_verify_only", true);
        intentPhone.putExtra("account", activity.currentUser.getAccount());
        intentPhone.putExtra("token", token);
        intentPhone.putExtra("uid", uid);
        intentPhone.putExtra("new_bind_phone_number", activity.currentUser.getBindPhone());
        activity.startActivity(intentPhone);

       } else {
        msg = activity.uiHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = -1;
        Bundle data = new Bundle();
        data.putString("account", activity.currentUser.getAccount());
        data.putString("error_info", strInfo);
        msg.setData(data);
        // Otherwise UserItem gets the uid, the token and the DES key (identityCode) before the
        // identification screen starts.
        UserItem.getInstance().setUid(uid);
        UserItem.getInstance().setToken(token);
        UserItem.getInstance().setIdentityCode(DesCipher2.getInstance().formatKey(identityCode));
        msg.sendToTarget();

        Intent intent = new Intent(activity, NonAddictedIdentificationActivity.class);
        intent.putExtra("identification_verify_only", true);
        activity.startActivity(intent);

       }

      }
      break;
     default:
      msg = activity.uiHandler.obtainMessage();
      msg.obj = strInfo;
      msg.sendToTarget();
      break;
     }

    } else {
    
     msg = activity.uiHandler.obtainMessage();
     if (lock) {
      msg.what = 11;
      // Lock stores state 4 and unlock stores 0, in memory first and then in the saved record
      // below.
      activity.currentUser.setLockState(4);
      Logger.logInfo("AccountTabActivity", "lock  account success!");
     } else {
      msg.what = 12;
      Logger.logInfo("AccountTabActivity", "unlock  account success!");
      activity.currentUser.setLockState(0);
     }
     // userStore is created on first use and opened only around each save.
     if (activity.userStore == null) {
      activity.userStore = new UserDao(activity);
     }
     activity.userStore.open();
     // The saved record carries defaultUid, whatever uid currentUser held before.
     activity.currentUser.setUid(activity.defaultUid);
     activity.userStore.saveUser(activity.currentUser);
     activity.userStore.close();
     msg.sendToTarget();
    }
   } catch (JSONException e1) {
    e1.printStackTrace();
    activity.uiHandler.sendEmptyMessage(16);
   }

  }
 }
