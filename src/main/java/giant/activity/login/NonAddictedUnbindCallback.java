/*
 * Handles the server's reply to unbinding a phone account from NonAddictedIdentificationActivity.
 * On a zero code it clears the current account and deletes the row for userUid from the local user
 * database. It then lowers the stored bound-account count and clears the default name when the
 * count reaches zero. It opens the result screen, and refreshes the account list if the removed
 * account was the default. Refusals post strInfo to messageHandler, and request errors post what
 * 29.
 */
package giant.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import giant.plugindb.UserDao;
import giant.account.AppData;
import giant.model.UserItem;

import org.json.JSONException;
import org.json.JSONObject;

class NonAddictedUnbindCallback implements Callback {
	final NonAddictedIdentificationActivity activity;
	NonAddictedUnbindCallback(NonAddictedIdentificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Exception error) {
		Logger.logInfo("NonAddictedIdentificationActivity", "response data after unbind: error" +  error);
		this.activity.messageHandler.sendEmptyMessage(29);
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("NonAddictedIdentificationActivity", "response data after unbind:" + response);
		JSONObject content;
		try {
			// Sent before parsing, so the progress dialog is closed whatever the reply turns out
			// to be.
			this.activity.messageHandler.sendEmptyMessage(15);
			content = new JSONObject(response);
			int code = content.getInt("code");
			if (code != 0) {
				String strInfo  = content.getString("strInfo");
				Message msg = this.activity.messageHandler.obtainMessage();
				msg.obj = strInfo;
				msg.sendToTarget();
			} else {
				Logger.logInfo("NonAddictedIdentificationActivity", "unbind success!");
				UserItem.getInstance().setAccount(null);
				
				
				//更新帐号本地数据库已经帐号数目和默认账号
				//更新本地帐号
				if (this.activity.userStore == null) {
					// userStore is created on first use and kept on the activity. It is opened and
					// closed around the single delete.
					this.activity.userStore = new UserDao(this.activity);
				}
				this.activity.userStore.open();
				this.activity.userStore.deleteUser(this.activity.userUid);
				this.activity.userStore.close();
				
				//更新帐号数目
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
				int account_size = prefs.getInt("bind_account_current_size", 0);
				// commit writes synchronously, so the value read back below is the decremented
				// one. For example, a count of 1 becomes 0, which resets the nickname and the
				// default name.
				prefs.edit().putInt("bind_account_current_size", account_size - 1).commit();
				
				int acconut_size = prefs.getInt("bind_account_current_size", 0);
				if(acconut_size==0){
					UserItem.getInstance().setNickname(null);
					prefs.edit().putString("default_account_name", null).commit();
				}
				// the result screen reads the updated count
				Intent intent = new Intent(this.activity, BindAccountSuccessActivity.class);
				intent.putExtra("phone_account_unbind", true);
				intent.putExtra("account", this.activity.userAccount);
				this.activity.startActivity(intent);
						
				//更新默认账号
				String defaultAccountId = prefs.getString("default_account_uid", "");
				// The account list is requested only when the removed uid matches
				// default_account_uid. Its replies go to messageHandler, and any exception from
				// the request is only printed.
				if (this.activity.userUid.equals(defaultAccountId)) {
					try {
						//更新帐号列表，更新默认账号
						AppData.getInstance().requestAccountList(this.activity, this.activity.messageHandler);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			// A malformed reply is only printed here, since the earlier what 15 has already closed
			// the dialog.
			e.printStackTrace();
		}
	}
	
}
