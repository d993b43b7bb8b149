/*
 * Handles the reply to an unbind request from PhoneVerifyLoginActivity. On a zero code it deletes
 * the userId row from the local user database and lowers the stored bound-account count. Once the
 * count reaches zero, it clears the nickname and the default name. It then opens the result
 * screen, and refreshes the account list if the removed account was the default. Refusals post
 * strInfo to the activity's handler, while request and parse errors post what 29.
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

class PhoneVerifyUnbindCallback implements Callback {
	final PhoneVerifyLoginActivity activity;
	PhoneVerifyUnbindCallback(PhoneVerifyLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Exception error) {
		Logger.logInfo("PhoneVerifyLoginActivity", "response data after unbind: error" +  error);
		this.activity.handler.sendEmptyMessage(29);
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("PhoneVerifyLoginActivity", "response data after unbind:" + response);
		JSONObject content;
		try {
			content = new JSONObject(response);
			int code = content.getInt("code");
			// Posted only after the reply has parsed and has a code, and before branching, so both
			// outcomes receive it. A parse failure sends what 29 instead.
			this.activity.handler.sendEmptyMessage(15);
			if (code != 0) {
				
				String strInfo  = content.getString("strInfo");
				Message msg = this.activity.handler.obtainMessage();
				msg.obj = strInfo;
				msg.sendToTarget();
				
			} else {
				Logger.logInfo("PhoneVerifyLoginActivity", "unbind success!");
				
				
				//更新本地帐号
				if (this.activity.accountStore == null) {
					// accountStore is created on first use and kept on the activity, then opened
					// only for the single delete.
					this.activity.accountStore = new UserDao(this.activity);
				}
				this.activity.accountStore.open();
				this.activity.accountStore.deleteUser(this.activity.userId);
				this.activity.accountStore.close();
				
				//更新帐号数目
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
				int account_size = prefs.getInt("bind_account_current_size", 0);
				// commit is synchronous, so the read below sees the new value. For example, 2
				// becomes 1 and nothing is cleared, while 1 becomes 0 and the default name is
				// reset.
				prefs.edit().putInt("bind_account_current_size", account_size - 1).commit();
				
				int acconut_size = prefs.getInt("bind_account_current_size", 0);
				if(acconut_size==0){
					UserItem.getInstance().setNickname(null);
					prefs.edit().putString("default_account_name", null).commit();
				}
				// the result screen reads the updated count
				Intent intent = new Intent(activity, BindAccountSuccessActivity.class);
				intent.putExtra("phone_account_unbind", true);
				intent.putExtra("account", this.activity.account);
				activity.startActivity(intent);
				
				//更新默认账号
				String defaultAccountId = prefs.getString("default_account_uid", "");
				// Only a match with the stored default uid triggers the list request, whose
				// replies go to the same handler. Exceptions from the request are only printed.
				if (this.activity.userId.equals(defaultAccountId)) {
					try {
						//更新帐号列表，更新默认账号
						AppData.getInstance().requestAccountList(this.activity, this.activity.handler);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.activity.handler.sendEmptyMessage(29);
		}
	}
	
}
