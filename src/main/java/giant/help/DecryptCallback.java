/*
 * Handles the server's reply to a serial-number request for HelpActivity. On code 0 it
 * Base64-decodes the sn, initpwd and token fields of dataObject and decrypts each with the
 * activity's keyManager and cipherKey. It then stores the UTF-8 results in the activity's prefs
 * and in AppData, and calls activity.onResult(0). A non-zero code posts the server's strInfo text
 * to the activity's callbackHandler, and transport, JSON and cipher failures send message 33 to
 * it. keyManager and cipherKey must already be set on the activity when a success reply arrives;
 * DeviceInfoCallback sets both.
 */
package giant.help;

import android.os.Message;
import android.text.TextUtils;

import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;

import giant.account.AppData;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

class DecryptCallback implements com.galbevel.lib.http.Callback{

	DecryptCallback(HelpActivity activity){
		this.activity = activity;
	}
	final HelpActivity activity;

	@Override
	public void onError(Exception e) {
		// 33 is the serial-number failure code: HelpHandler then clears has_sn and resets the
		// activity's initialized flag.
		activity.callbackHandler.sendEmptyMessage(33);
	}

	@Override
	public void onSuccess(String result) {
		Logger.logInfo("HelpActivity++++++++++++++++++++++", "response result:"+result);
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			if (code != 0) {
				String info = object.getString("strInfo");
				// A message obtained without setting what keeps what at 0, so HelpHandler only
				// shows the info text as a toast.
				Message msg = activity.callbackHandler.obtainMessage();
				msg.obj = info;
				msg.sendToTarget();
			} else {
				String data = object.getString("dataObject");
				JSONObject json = new JSONObject(data);
				String sn = json.getString("sn");
				// has_sn is set as soon as the field is non-empty, before any decryption. A later
				// cipher or JSON failure clears it again through message 33.
				if(sn!=null&&!TextUtils.isEmpty(sn)){
					activity.prefs.edit().putBoolean("has_sn", true).commit();
				}
				String initPwd = json.getString("initpwd");
				String token = json.getString("token");
				byte[] bytesSn = Base64Util.decode(sn);
				byte[] bytesInitPwd = Base64Util.decode(initPwd);
				byte[] bytesToken = Base64Util.decode(token);
				//the three string,use private key to decode
				try {
					// All three values use the same key. If any decrypt throws, nothing is stored
					// and message 33 is sent.
					byte[] decodedSn = activity.keyManager.decrypt(bytesSn,activity.cipherKey);
					byte[] decodedInitPwd = activity.keyManager.decrypt(bytesInitPwd,activity.cipherKey);
					byte[] decodedToken = activity.keyManager.decrypt(bytesToken,activity.cipherKey);
				try {
					String originalSn = new String(decodedSn,"utf-8");
					String originalInitPwd = new String(decodedInitPwd,"utf-8");
					String originalToken = new String(decodedToken,"utf-8");
					Logger.logInfo("HelpActivity++++++++++++++++++++++", "sn, pwd and token decrypted");
					// commit writes the three values synchronously, so prefs hold them before
					// AppData is updated and the listener is told of success.
					activity.prefs.edit().putString("sn", originalSn).putString("initialPwd", originalInitPwd).putString("mibaoToken", originalToken).commit();
					AppData.getInstance().setSerialNumber(originalSn);
					AppData.getInstance().setSecret(originalInitPwd);
					AppData.getInstance().setToken(originalToken);
					activity.onResult(0);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				} catch (IllegalBlockSizeException e) {
					e.printStackTrace();
					activity.callbackHandler.sendEmptyMessage(33);
				} catch (BadPaddingException e) {
					e.printStackTrace();
					activity.callbackHandler.sendEmptyMessage(33);
				} catch (InvalidKeyException e) {
					e.printStackTrace();
					activity.callbackHandler.sendEmptyMessage(33);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					activity.callbackHandler.sendEmptyMessage(33);
				} catch (NoSuchPaddingException e) {
					e.printStackTrace();
					activity.callbackHandler.sendEmptyMessage(33);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.callbackHandler.sendEmptyMessage(33);
		}
	}
}
