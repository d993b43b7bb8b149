/*
 * Handles the reply to an unbind request started from the account tab. On a transport error or a
 * nonzero code it messages the tab's uiHandler and re-enables the switch button. On code 0 it
 * deletes the user row through UserDao and lowers the bound-account count in default shared
 * preferences. When the last account goes it also clears the stored profile, and it reloads the
 * account list if the removed uid was the default. It then opens the unbind success screen. The
 * switch button is re-enabled on the error, failure-code, success and JSON-parse-failure paths.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import giant.activity.login.BindAccountSuccessActivity;
import giant.account.AppData;
import giant.plugindb.UserDao;
import giant.model.UserItem;

import org.json.JSONException;
import org.json.JSONObject;

class UnbindAccountCallback implements Callback {
    final String accountName;
    final AccountTabActivity tabActivity;
    final String uid;

    UnbindAccountCallback(AccountTabActivity accountTabActivity, String uid, String accountName) {
        this.tabActivity = accountTabActivity;
        this.uid = uid;
        this.accountName = accountName;
    }

    @Override
    public void onError(Exception exc) {
        Logger.logInfo("AccountTabActivity", "response data after unbind: error" + exc);
        // Message 29 goes out with no payload; its handling lives in the activity's handler.
        this.tabActivity.uiHandler.sendEmptyMessage(29);
        this.tabActivity.switchButton.setClickable(true);
    }

    @Override
    public void onSuccess(String response) {
        Logger.logInfo("AccountTabActivity", "response data after unbind:" + response);
        try {
            JSONObject json = new JSONObject(response);
            int i = json.getInt("code");
            // Message 15 is sent for every parsed reply, before the code is checked.
            this.tabActivity.uiHandler.sendEmptyMessage(15);
            if (i != 0) {
                String strInfo = json.getString("strInfo");
                // obtainMessage() with no arguments leaves what at 0, so the server's strInfo text
                // arrives as obj of a what-0 message.
                Message obtainMessage = this.tabActivity.uiHandler.obtainMessage();
                obtainMessage.obj = strInfo;
                obtainMessage.sendToTarget();
                this.tabActivity.switchButton.setClickable(true);
                return;
            }
            // The DAO is created lazily and then opened, used and closed around this single
            // delete.
            if (this.tabActivity.userStore == null) {
                this.tabActivity.userStore = new UserDao(this.tabActivity);
            }
            this.tabActivity.userStore.open();
            this.tabActivity.userStore.deleteUser(this.uid);
            this.tabActivity.userStore.close();
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.tabActivity);
            int accountListSize = defaultSharedPreferences.getInt("bind_account_current_size", 0);
            // When the count read is 1, this unbind removes the last account. The nickname, name,
            // photo, token, credits, exp, level, bonus and point entries are then reset, and each
            // one is committed separately.
            if (accountListSize == 1) {
                UserItem.getInstance().setNickname((String) null);
                defaultSharedPreferences.edit().putString("default_account_name", (String) null).commit();
                defaultSharedPreferences.edit().putString("default_account_photo", (String) null).commit();
                defaultSharedPreferences.edit().putInt("credits", 0).commit();
                defaultSharedPreferences.edit().putInt("exp", 0).commit();
                defaultSharedPreferences.edit().putInt("game_level", 0).commit();
                defaultSharedPreferences.edit().putString("bonus", (String) null).commit();
                defaultSharedPreferences.edit().putString("point", (String) null).commit();
                defaultSharedPreferences.edit().putString("default_account_token", (String) null).commit();
                com.renritec.nocard.Logger.getInstance().log("++++++++++++++++++unbind  :account name = null");
            }
            // The decrement runs whatever the old count was: 3 becomes 2, 1 becomes 0, and a
            // missing key (read as 0) is stored as -1.
            accountListSize--;
            defaultSharedPreferences.edit().putInt("bind_account_current_size", accountListSize).commit();
            String defaultUid = defaultSharedPreferences.getString("default_account_uid", "");
            com.renritec.nocard.Logger.getInstance().log("++++++++++++++++++defaultUid = " + defaultUid + "\t uid = " + this.uid);
            // The list reload runs only when the removed uid is the default one. An exception from
            // requestAccountList is printed and does not stop the success screen.
            if (defaultUid != null && this.uid.equals(defaultUid)) {
                try {
                    AppData.getInstance().requestAccountList(this.tabActivity, this.tabActivity.uiHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.tabActivity.switchButton.setClickable(true);
            // The success screen gets the phone_account_unbind flag and the account name given to
            // this callback's constructor.
            Intent intent = new Intent(this.tabActivity, BindAccountSuccessActivity.class);
            intent.putExtra("phone_account_unbind", true);
            intent.putExtra("account", this.accountName);
            this.tabActivity.startActivity(intent);
        } catch (JSONException e2) {
            e2.printStackTrace();
            this.tabActivity.switchButton.setClickable(true);
        }
    }
}
