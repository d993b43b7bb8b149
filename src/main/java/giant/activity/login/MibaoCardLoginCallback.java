/*
 * Handles the server's reply to the card-based login request made by MibaoCardLoginActivity. Every
 * failure is posted as text to the activity's handler. On a zero result code it takes the Base64
 * token out of the nested dataObject JSON string and decrypts it with the activity's cipher and
 * key. It then stores the plain token, and a key derived from it, in the UserItem singleton.
 * Finally it starts the bind flow on the same handler.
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

class MibaoCardLoginCallback implements Callback {
	final MibaoCardLoginActivity activity;
	MibaoCardLoginCallback(MibaoCardLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Exception error) {
		Logger.logWarning("MibaoCardLoginActivity", "response after mibaoCardLogin exception:" + error);
		// Only msg.obj is set, so the handler receives a fixed network-failure text and no what
		// code.
		Message msg = activity.handler.obtainMessage();
		msg.obj = "网络连接失败，请稍后重试";
		msg.sendToTarget();
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("MibaoCardLoginActivity", "response after mibaoCardLogin:" + response);
		JSONObject content;
		try {
			content = new JSONObject(response);
			int code = content.getInt("code");
			// A nonzero code means the server refused, and its strInfo text is passed on
			// unchanged. A reply that is not JSON, or that lacks code or strInfo, lands in the
			// outer catch and is only printed, so no message is sent.
			if (code != 0) {
				String strInfo  = content.getString("strInfo");
				Message msg = activity.handler.obtainMessage();
				msg.obj = strInfo;
				msg.sendToTarget();
			} else {
				try {
					// dataObject holds JSON encoded as a string, so it is read with getString and
					// parsed a second time.
					String dataObject = content.getString("dataObject");
					JSONObject jsonObj = new JSONObject(dataObject);
					
					String tokenring = jsonObj.getString("tokenring");
					byte[] tokenByte = Base64Util.decode(tokenring);
					byte[] decrptToken = activity.cipher.decrypt(tokenByte, activity.key);
					Logger.logInfo("MibaoCardLoginActivity", "token decrypted");
					
					//用户将token保存到内存中
					UserItem.getInstance().setUserToken(new String(decrptToken, "utf-8"));
					
					//取token的md5前24位作为新的des秘钥
					String desKey = HashUtil.md5Hex(new String(decrptToken, "utf-8")).substring(0, 24);
					// An MD5 hex digest has 32 characters, so substring(0, 24) keeps the first 24.
					// The key is encoded before it is stored.
					UserItem.getInstance().setSerialNumber(DesCipher2.getInstance().encodeKey(desKey));
					Logger.logInfo("MibaoCardLoginActivity", "new desKey after identification");
					
					//进行密保卡绑定流程
					new MibaoBindHelper(activity, activity.handler)
							.bindMibao();
					
				} catch (Exception e) {
					// Any failure in the token path ends here with a generic login-failure text,
					// whether it comes from bad Base64, decryption or a missing field.
					e.printStackTrace();
					Message msg = activity.handler.obtainMessage();
					msg.obj = "登录失败，请稍后重试";
					msg.sendToTarget();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

}
