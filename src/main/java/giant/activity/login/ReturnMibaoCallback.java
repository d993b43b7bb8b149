/*
 * Processes the return-mibao response. On code 0 it decrypts the returned token, stores it and a
 * key derived from it in the shared UserItem, then starts mibao binding through MibaoBindHelper.
 * Other codes and request failures become text messages for the activity's handler.
 */
package giant.activity.login;

import android.os.Message;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import giant.account.MibaoBindHelper;
import giant.model.UserItem;

import org.json.JSONException;
import org.json.JSONObject;

class ReturnMibaoCallback implements Callback {

	final ReturnMibaoActivity activity;

	ReturnMibaoCallback(ReturnMibaoActivity returnMibaoActivity) {

		activity = returnMibaoActivity;
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("ReturnMibaoActivity", "response data after return mibao:" + response);

		try {
			JSONObject jsonObject = new JSONObject(response);
			// Only code 0 counts as success; any other value shows the server's strInfo text.
			int code = jsonObject.getInt("code");

			if (code == 0) {
				try {
					String dataObject = jsonObject.getString("dataObject");

					JSONObject json = new JSONObject(dataObject);
					String tokenring = json.getString("tokenring");

					// The token arrives Base64-encoded and encrypted. It is decoded, then
					// decrypted with the activity's cipher and key, and then read as UTF-8 text.
					byte[] tokenbytes = activity.cipher.decrypt(Base64Util.decode(tokenring), activity.cipherKey);

					UserItem.getInstance().setUserToken(new String(tokenbytes, "utf-8"));

					// The key is the first 24 hex characters of the token's MD5 digest, passed
					// through encodeKey before it is stored.
					String key = HashUtil.md5Hex(new String(tokenbytes, "utf-8")).substring(0, 24);
					UserItem.getInstance().setSerialNumber(DesCipher2.getInstance().encodeKey(key));

					MibaoBindHelper mibaoHelper = new MibaoBindHelper(activity, activity.handler);
					mibaoHelper.bindMibao();

				} catch (Exception e) {

					// A failure in decoding, decrypting, storing or starting the binding shows the
					// retry text.
					e.printStackTrace();
					activity.handler.obtainMessage(0, "返回密宝失败，请重试").sendToTarget();

				}

			} else {
				String exceptionString = jsonObject.getString("strInfo");
				Message msg = activity.handler.obtainMessage();
				msg.obj = exceptionString;
				msg.sendToTarget();

			}

		} catch (JSONException e) {

			// A malformed response, or one lacking code or strInfo, is only printed, so no message
			// reaches the handler.
			e.printStackTrace();

		}
	}

	@Override
	public void onError(Exception exception) {
		activity.handler.obtainMessage(0, "网络连接失败，请稍后重试").sendToTarget();
	}

}
