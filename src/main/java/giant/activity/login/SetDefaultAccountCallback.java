/*
 * Handles the response to switching the default account, using the account name, uid, token and
 * password captured at construction. Code 0 decrypts the returned unify token, saves the account
 * as default in preferences and signals what 1. Code 88888888 leads to a disabled-account message,
 * phone verification or identity verification, based on the returned state and isbindPhone fields.
 * Other codes show strInfo; parse, decrypt and request failures send code 46.
 */
package giant.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.http.Callback;
import giant.model.UserItem;

import org.json.JSONException;
import org.json.JSONObject;

class SetDefaultAccountCallback implements Callback {

	final AccountManageActivity activity;

	final String accountName;

	final String uid;

	final String token;

	final String password;

	SetDefaultAccountCallback(AccountManageActivity accountManageActivity, String name, String uidStr, String tokenStr, String pwd) {

		activity = accountManageActivity;
		accountName = name;
		uid = uidStr;
		token = tokenStr;
		password = pwd;
	}

	@Override
	public void onSuccess(String response) {
		com.renritec.nocard.Logger.getInstance().log("+++++++setDefaultAccount++respone++++>=====>" + response);

		try {

			JSONObject jsonObject = new JSONObject(response);
			int resultCode = jsonObject.getInt("code");
			if (resultCode != 0) {

				if (resultCode == 88888888) {

					String object = jsonObject.getString("dataObject");
					JSONObject dataObject = new JSONObject(object);
					int isBindPhone = dataObject.getInt("isbindPhone");
					int state = dataObject.getInt("state");
					Message msg = activity.handler.obtainMessage();

					// 禁用帐号
					if ((state & 0x02) == 0x02) {

						// Reached when bit 0x02 of state is set, for example state 3 (binary 11)
						// but not state 4 (binary 100). This branch sends only message 3 with the
						// account name and opens no screen.
						Message m = activity.handler.obtainMessage();
						m.what = 3;

						Bundle b = new Bundle();
						b.putString("account", accountName);
						m.setData(b);
						m.sendToTarget();

					} else {// 是否绑定手机号
						// An isbindPhone of 1 leads to phone verification with the returned
						// number, and any other value leads to identity verification. Both
						// branches send message 5 before starting the next screen.
						if (isBindPhone == 1) {
							msg.what = 5;
							msg.sendToTarget();
							Intent nextIntent = new Intent(activity, PhoneVerifyLoginActivity.class);
							nextIntent.putExtra("phone_verify_only", true);
							String phoneNumber = dataObject.getString("phonenum");
							nextIntent.putExtra("account", accountName);
							nextIntent.putExtra("new_bind_phone_number", phoneNumber);
							nextIntent.putExtra("uid", uid);
							nextIntent.putExtra("token", token);

							activity.startActivity(nextIntent);
							com.renritec.nocard.Logger.getInstance().log(

							"++++++++++++++++++phoneNumber = " + phoneNumber + "\t uid = " + uid);

						} else {

							msg.what = 5;
							msg.sendToTarget();
							Intent nextIntent = new Intent(activity, NonAddictedIdentificationActivity.class);
							nextIntent.putExtra("identification_verify_only", true);

							// The identity screen gets no uid or token extras, so this branch
							// leaves them in UserItem, along with the formatted password as the
							// serial number.
							UserItem.getInstance().setAvatarPath(uid);// 存放uid
							UserItem.getInstance().setUserToken(token);// 存放token
							UserItem.getInstance().setSerialNumber(DesCipher2.getInstance().formatKey(password));

							activity.startActivity(nextIntent);

						}
					}

				} else {

					String exceptionString = jsonObject.getString("strInfo");
					Message msg = activity.handler.obtainMessage();
					msg.obj = exceptionString;
					msg.sendToTarget();

				}

			} else {

				// On success the message carries uid and token in its data bundle. It is sent as
				// what 1 only after the token is decrypted and the preferences are written.
				Message msg = activity.handler.obtainMessage();

				Bundle data = new Bundle();
				data.putString("uid", uid);
				data.putString("token", token);

				msg.setData(data);

				String object = jsonObject.getString("dataObject");
				JSONObject dataObject = new JSONObject(object);
				String unifyToken = dataObject.getString("unify_tokenring");
				try {
					unifyToken = DesCipher2.getInstance().decrypt(unifyToken);
					UserItem.getInstance().setBirthday(unifyToken);//存放tokenRing

					// Three separate commits write the default uid, name and token, and each
					// commit runs synchronously on the calling thread.
					activity.prefs.edit().putString("default_account_uid", uid).commit();
					activity.prefs.edit().putString("default_account_name", accountName).commit();
					activity.prefs.edit().putString("default_account_token", token).commit();

					UserItem.getInstance().setNickname(accountName);

					msg.what = 1;
					msg.sendToTarget();

				} catch (Exception e) {

					// A decryption failure sends 46 instead of 1, before any default-account
					// preference is written.
					e.printStackTrace();
					activity.handler.sendEmptyMessage(46);
				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
			activity.handler.sendEmptyMessage(46);
		}
	}

	@Override
	public void onError(Exception exception) {

		activity.handler.sendEmptyMessage(46);

	}
}
