/*
 * Handles the server reply to DefaultAccountSetter.setDefaultAccount and reports through the
 * owner's handler. Transport and JSON failures send message 46. A non-zero code sends message 15
 * and, only for code 88888888, sends the user to a real-name prompt, phone verification or the
 * identification screen. Code 0 saves the default account to preferences, stores the decrypted
 * unified token ring in UserItem, and sends 47 or 1 depending on notifyOnSuccess.
 */
package giant.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import giant.activity.login.NonAddictedIdentificationActivity;
import giant.activity.login.PhoneVerifyLoginActivity;
import giant.model.UserItem;

import org.json.JSONException;
import org.json.JSONObject;

class DefaultAccountCallback implements Callback{
	final  DefaultAccountSetter owner;
	final  String  account ;
	final  boolean notifyOnSuccess;
	final  Context context ;
	final  String  token;
	final  String  uid;
	final  String  password ;
	/**
	 * account, token and uid are the plain values, not the encrypted ones that were posted.
	 * password is the 24-character MD5 prefix built by the setter.
	 */
	DefaultAccountCallback(DefaultAccountSetter owner, final String account,Context context, final String token,
			final String uid, final String password,final boolean notifyOnSuccess){
		this.owner=owner;
		this.account=account;
		this.context=context;
		this.token=token;
		this.uid=uid;
		this.password=password ;
		this.notifyOnSuccess=notifyOnSuccess;
	}

	@Override
	public void onError(Exception e) {
		Logger.logWarning("AccountHelper", "set default account  exception:" + e);
		this.owner.handler.sendEmptyMessage(46);
	}

	@Override
	public void onSuccess(String v) {
		Logger.logInfo("AccountHelper", "set default account data:" + v);
		try {
			JSONObject responseJson = new JSONObject(v);
			int code = responseJson.getInt("code");
			String info = responseJson.getString("strInfo");
			if (code != 0) {
				this.owner.handler.sendEmptyMessage(15);
				if (code == 88888888) {
					String dataObject = responseJson.getString("dataObject");
					JSONObject json = new JSONObject(dataObject);
					// 是否绑定手机号码
					int isbindPhone = json.getInt("isbindPhone");
					// 是否打开实名验证开关
					int intQhip = json.getInt("state");
					// Only bit value 2 of state is tested. State 3 gives 3 & 2 = 2 and takes the
					// real-name branch even when isbindPhone is 1, while state 1 gives 0 and falls
					// through to the phone check.
					intQhip = intQhip & 2;
					Message msg = this.owner.handler.obtainMessage();
					if (intQhip == 2) {
						// 开启了实名验证，提示需要进行实名验证
						msg.what =3;
						// Message 3 with arg1 -1 carries the account and the server's strInfo in
						// its data bundle.
						msg.arg1 =-1;
						Bundle data = new Bundle();
						data.putString("account", account);
						data.putString("error_info", info);
						msg.setData(data);
						msg.sendToTarget();
					} else if (isbindPhone == 1) {
						// 打开手机验证登录
						Intent intent = new Intent(context,PhoneVerifyLoginActivity.class);
						intent.putExtra("phone_verify_only", true);
						String phonenum = json.getString("phonenum");
						intent.putExtra("phone_verify_only", true);
						intent.putExtra("account", account);
						intent.putExtra("token", token);
						intent.putExtra("uid", uid);
						// 新绑定的手机号码
						intent.putExtra("new_bind_phone_number", phonenum);
						context.startActivity(intent);
					} else {
						// 打开实名认证
						Intent intent = new Intent(context,NonAddictedIdentificationActivity.class);
						intent.putExtra("identification_verify_only", true);
						// Only the flag travels as an extra. The uid, the token and the formatted
						// password are left on UserItem.getInstance().
						UserItem.getInstance().setAvatarPath(uid);
						UserItem.getInstance().setUserToken(token);
						UserItem.getInstance().setSerialNumber(DesCipher2.getInstance().formatKey(password));
						context.startActivity(intent);
					}
				}
			} else {

				// 保存默认的账号uid 账号 和token
				PreferenceManager
						.getDefaultSharedPreferences(owner.context).edit()
						.putString("default_account_uid", uid)
						.putString("default_account_name", account)
						.putString("default_account_token", token).commit();
				String dataObject = responseJson.getString("dataObject");
				JSONObject json = new JSONObject(dataObject);
				String tokenringcode = json.getString("unify_tokenring");
				Logger.logInfo("AccountHelper", "default account unify TokenRing:" + tokenringcode);
				// 解密合并后的tokenring
				try {
					tokenringcode = DesCipher2.getInstance().decrypt(tokenringcode);
					UserItem.getInstance().setBirthday(tokenringcode);
					UserItem.getInstance().setNickname(account);
					Logger.logInfo("AccountHelper", "default decry account unify TokenRing, account" + account);

				} catch (Exception e) {
					// A failed decrypt sends 46 and returns, so neither 47 nor 1 follows; the
					// preferences above stay written.
					e.printStackTrace();
					this.owner.handler.sendEmptyMessage(46);
					return;
				}
				if (notifyOnSuccess) {
					this.owner.handler.sendEmptyMessage(47);
				} else {
					this.owner.handler.sendEmptyMessage(1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.owner.handler.sendEmptyMessage(46);
		}
		
	}

}
