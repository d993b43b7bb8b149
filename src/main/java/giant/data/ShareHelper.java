/*
 * Reports to the server that the user shared through a given channel. shareCallBack builds the
 * same protected parameters as the message query: udid, uid plus server timestamp DES-encrypted
 * with a key from the token ring's MD5, and token ring plus timestamp RSA-encrypted, Base64- and
 * URL-encoded. It then adds the channel as plain text. The asynchronous reply reaches the caller's
 * Handler as the server's message, its error text, or the empty message 0x0010.
 */
package giant.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;

import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {
	private static final String TAG = "ShareHelper";

	public static void shareCallBack(final Context context, final String uid, final String tokenRing, String channel, final Handler mUiHandler)
			throws Exception {
		GiantLog.d(TAG, "uid:" + uid + "chanle" + channel);
		String url = "http://service.account-portal.example/common/help/share";
		// There is no fallback to saved preferences, so the udid sent is whatever AppData already
		// holds, possibly null.
		String udid = AppData.getInstance().getUdid();
		GiantLog.d(TAG, "uid:" + uid + "udis" + udid);
		String md5Token = Md5Util.strMD5(tokenRing);
		String desKey = md5Token.substring(0, 24);
		DESManager desManager = DESManager.getInstance();
		// Setting the key and IV on the shared DESManager replaces any key another helper set
		// before.
		desManager.setDesKey(desManager.generateKey(desKey));
		desManager.setDesIv(AppData.getInstance().getDesIv());
		long timeStamp = TimeUtils.getCurrentServerTimeStamp();
		String uidTime = uid + timeStamp;
		String desUid = desManager.encrypt(uidTime);
		String tokenRingTime = tokenRing + timeStamp;
		RSATool mRSATool = RSAToolFactory.getRSATool();
		RSAKey mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		// The key is loaded from the RSA file once and cached in AppData for later calls.
		if (mRSAPublicKey == null) {
			mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(context)));
			AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
		}
		byte[] encryToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
		String base64EncrypToken = Base64.encode(encryToken);
		String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");
		GiantLog.d(TAG, "uid:" + uid + "chanle" + channel);
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("udid", udid));
		parames.add(new BasicNameValuePair("uid", desUid));
		parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
		parames.add(new BasicNameValuePair("channel", channel));
		AsyncHttpRunner.request(url, parames, new RequestListener() {

			@Override
			public void onComplete(String response) {
				GiantLog.d(TAG, "shall  call back result:" + response);
				Message message = mUiHandler.obtainMessage();
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					// A non-zero code sends strInfo as obj without setting what; code 0 sends the
					// msg field of the nested dataObject with what 0x002D.
					if (code != 0) {
						String strInfo = jsonObject.getString("strInfo");
						message.obj = strInfo;
						message.sendToTarget();
					} else {
						String dataObject = jsonObject.getString("dataObject");
						JSONObject jsonObj = new JSONObject(dataObject);
						String msg = jsonObj.getString("msg");
						message.what = 0x002D;
						message.obj = msg;
						message.sendToTarget();
					}
				} catch (JSONException e) {

					e.printStackTrace();
					// Malformed JSON and both network failures end in the same empty message
					// 0x0010.
					mUiHandler.sendEmptyMessage(0x0010);
				}

			}

			@Override
			public void onIOException(IOException e) {
				GiantLog.e(TAG, "shall  call back resultr  exception:" + e);
				mUiHandler.sendEmptyMessage(0x0010);
			}

			@Override
			public void onError(Exception e) {
				GiantLog.e(TAG, "shall  call back resultr  exception:" + e);
				mUiHandler.sendEmptyMessage(0x0010);
			}
		});
	}
}
