/*
 * Handles the server's reply to the device-info request for HelpActivity. On code 0 it records the
 * udid, then DES-decrypts the password and rsakey with the activity's encDesKey and encDesIv, and
 * also sn, token and initpwd when sn is present. It derives AppData's crypt key, writes the RSA
 * key string to the public key path and loads it into the activity's keyManager and cipherKey,
 * which DecryptCallback later relies on. Next it stores the user id, login name and udid, and
 * calls either requestPassPod or restoreUserData depending on sn. Failures before that last step
 * send message 29 to callbackHandler.
 */
package giant.help;

import android.os.Message;
import android.text.TextUtils;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Logger;

import giant.assistant.common.AssistantApi;
import giant.account.AppData;
import giant.utils.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceInfoCallback implements com.galbevel.lib.http.Callback{
	DeviceInfoCallback(HelpActivity activity){
		this.activity = activity;
	}

	final HelpActivity activity;

	@Override
	public void onError(Exception e) {
		Logger.logWarning("HelpActivity++++++++++++++++++++++", "send device info error exception"+e);
		// 29 makes HelpHandler show the device-info failure dialog and clear hasLogined.
		activity.callbackHandler.sendEmptyMessage(29);
	}

	@Override
	public void onSuccess(String result) {
		com.renritec.nocard.Logger.getInstance().log("HelpActivity+++++++++++++++++++++++URL_SEND_DEVICE_INFO++ response received");
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			if (code != 0) {
				String info = object.getString("strInfo");
				Message msg = activity.callbackHandler.obtainMessage();
				msg.obj = info;
				msg.sendToTarget();
			} else {
				String data =object.getString("dataObject");
				JSONObject json = new JSONObject(data);
				String udid = json.getString("udid");
				// hasLogined and initialized are set from the udid alone, before any decryption. A
				// later failure in this method resets both through message 29.
				if(udid!=null&&!TextUtils.isEmpty(udid)){//have got a udid
					activity.prefs.edit().putBoolean("hasLogined", true).commit();
					activity.initialized=true;
				}

				Logger.logInfo("HelpActivity++++++++++++++++++++++", "udid:"+udid);
				// getString throws JSONException if any of these keys is missing, even when sn is
				// empty. The outer catch turns that into message 29.
				String rsaKey = json.getString("rsakey");
				String password = json.getString("password");
				String sn = json.getString("sn");
				String token = json.getString("token");
				String initPassword = json.getString("initpwd");
				Logger.logInfo("HelpActivity++++++++++++++++++++++", "rsa password received");
				DesCipher2 desCipher = DesCipher2.getInstance();
				// The key and IV are set once here and used by every decrypt call below.
				desCipher.setIv(activity.encDesIv);
				desCipher.setKey(activity.encDesKey);
				try {
					String rsaPassword = desCipher.decrypt(password);
					// The crypt key comes from the decrypted password: take its MD5 hex digest (32
					// characters), keep the first 8, and pass them to encryptKey. For example, a
					// digest starting "ab12cd34" gives the input "ab12cd34".
					String desIv = rsaPassword;
					desIv = HashUtil.md5Hex(desIv);
					desIv = desIv.substring(0, 8);
					String desEncrypt = DesCipher2.getInstance().encryptKey(desIv);
					AppData.getInstance().setCryptKey(desEncrypt);
					Logger.logInfo("HelpActivity++++++++++++++++++++++", "rsa desIv derived");
					String rsaKeyStr = desCipher.decrypt(rsaKey);
					// sn, token and initpwd are decrypted and stored only when sn is non-empty.
					if(sn!=null&&!TextUtils.isEmpty(sn)) {
						activity.prefs.edit().putBoolean("has_sn", true).commit();
						String originalSn = desCipher.decrypt(sn);
						String originalToken = desCipher.decrypt(token);
						String initalPwd = desCipher.decrypt(initPassword);
						Logger.logInfo("HelpActivity++++++++++++++++++++++", "original sn, token and initalPwd decrypted");
						activity.prefs.edit().putString("sn", originalSn).putString("initialPwd", initalPwd).putString("mibaoToken", originalToken).commit();
						AppData.getInstance().setSerialNumber(originalSn);
						AppData.getInstance().setSecret(initalPwd);
						AppData.getInstance().setToken(originalToken);
					}

					activity.cacheFilePath =StoragePaths.getPublicKeyPath(activity);
					Logger.logInfo("HelpActivity++++++++++++++++++++++", "mRSA path:" + activity.cacheFilePath);
					// createFile runs twice, here and again inside the next log call.
					// writeStringToFile runs only inside its log call, so removing that log line
					// also drops the key write.
					FileUtils.createFile(activity.cacheFilePath);
					Logger.logInfo("HelpActivity++++++++++++++++++++++", "create file:" + FileUtils.createFile(activity.cacheFilePath));
					Logger.logInfo("HelpActivity++++++++++++++++++++++", "store rsaKey:" + FileUtils.writeStringToFile(rsaKeyStr, activity.cacheFilePath));
					File keyFile = new File(activity.cacheFilePath);
					activity.keyManager = CryptoProvider.getInstance();
					// If the file is absent, cipherKey keeps whatever value it had, and that value
					// is still copied into AppData.
					if (keyFile.exists()) {
						activity.cipherKey = activity.keyManager.loadKey(keyFile);
					}
					AppData.getInstance().setKey(activity.cipherKey);
					activity.prefs.edit().putString("rsaPwd", rsaPassword).commit();
				} catch (Exception e) {
					e.printStackTrace();
					activity.callbackHandler.sendEmptyMessage(29);
					return;
				}
				// The user id is read from the ip field and the login name from the time field.
				String userId = json.getString("ip");
				String loginName = json.getString("time");
				Logger.logInfo("HelpActivity++++++++++++++++++++++", "response success code"+code);
				AppData.getInstance().setUserId(userId);
				AppData.getInstance().setLoginName(loginName);
				AppData.getInstance().setUdid(udid);
				activity.prefs.edit().putString("udid", udid).commit();
				try {
					// With an empty sn, requestPassPod is called. Otherwise the account data is
					// restored from this same JSON.
					if (sn == null || TextUtils.isEmpty(sn)) {
						//need to create sn
						activity.requestPassPod();
					} else {
						//already have sn
						activity.prefs.edit().putBoolean("has_sn", true).commit();
						activity.restoreUserData(json);
					}
				}catch(Exception e){
					Logger.logWarning("HelpActivity++++++++++++++++++++++", "error exception" + e);
					//收集异常信息
					String tgs = "获取设备信息异常";
					String params = "HelpActivity" + ".this";
					String appParams = "帮助页面，Exception";
					String collectLog = AssistantApi.buildCollectLog(activity, tgs, params, appParams);
					AssistantApi.sendLog(activity, "crash/normal/warn", collectLog);
				}

				}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.callbackHandler.sendEmptyMessage(29);
		}
	}
}
