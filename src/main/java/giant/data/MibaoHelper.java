/*
 * Binds a token serial to the signed-in account and applies the server's reply. The constructor
 * resolves the RSA public key. bindMobileMibao sends the udid, the DES-encrypted uid and serial, a
 * newly generated password and the RSA-encrypted token ring. On success, handleOnBindSuccess
 * decrypts the new token ring and updates the shared UserItem. It then makes the account the
 * default, counts and stores it, and opens BindAccountSuccessActivity. Each failure becomes a text
 * message for the caller's Handler.
 */
package giant.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;

import giant.activity.BindAccountSuccessActivity;
import giant.activity.R;
import giant.db.UserDBT;
import giant.model.UserItem;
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

public class MibaoHelper {
	private static final String TAG = "MibaoHelper";
	private Context mContext;
	private RSAKey mRSAPublicKey;
	private RSATool mRSATool;
	private Handler mUiHandler;
	private UserDBT mUserDBT;

	public MibaoHelper(Context context, Handler handler) throws Exception {
		mContext = context;
		mRSATool = RSAToolFactory.getRSATool();
		// The key comes from AppData when present, otherwise from the RSA file if it exists; it is
		// not stored back in AppData, and it stays null when the file is missing.
		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		if (mRSAPublicKey == null) {
			String mRSAPath = Path.getRsaPath(context);
			File file = new File(mRSAPath);
			if (file.exists())
				mRSAPublicKey = mRSATool.loadPublicKey(file);
		}
		mUiHandler = handler;
	}

	/**
	 * Reads uid, DES key and token ring from UserItem and the serial from the "sn" preference, so
	 * the user must already be signed in and the serial must be saved before this call.
	 */
	public void bindMobileMibao() throws Exception {
		String url = "https://service.account-portal.example/gamm/passpod/bind";
		String udid = AppData.getInstance().getUdid();
		String uid = UserItem.getInstance().getUid();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		String sn = sharedPreferences.getString("sn", "");
		GiantLog.d(TAG, "sn:" + sn);
		long timeStamp = TimeUtils.getCurrentServerTimeStamp();
		String uidTime = uid + timeStamp;
		String snTime = sn + timeStamp;
		String password = AppData.getInstance().generateNewPassword();
		GiantLog.d(TAG, " bind mibao  timeStamp:" + timeStamp);
		DESManager desManager = DESManager.getInstance();
		desManager.setDesIv(AppData.getInstance().getDesIv());
		// Here the DES key is the one held by UserItem, not one derived from the token ring, and
		// it replaces whatever key the shared DESManager held.
		desManager.setDesKey(UserItem.getInstance().getDesKey());
		String desUid = desManager.encrypt(uidTime);
		String desSn = desManager.encrypt(snTime);
		String tokenRingTime = UserItem.getInstance().getTokenring() + timeStamp;
		byte[] enCryptToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
		String base64EncrypToken = Base64.encode(enCryptToken);
		String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");
		GiantLog.d(TAG, "bind mibao parameters before encrypt" + "udid: " + udid + " uid: " + uid + " sn: " + sn);
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("udid", udid));
		parames.add(new BasicNameValuePair("uid", desUid));
		parames.add(new BasicNameValuePair("sn", desSn));
		parames.add(new BasicNameValuePair("passwd", password));
		parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
		GiantLog.d(TAG, "bind mibao parameters" + "udid: " + udid + " uid: " + desUid + " sn: " + desSn);
		AsyncHttpRunner.request(url, parames, new RequestListener() {

			@Override
			public void onComplete(String response) {
				GiantLog.d(TAG, "response result after bind mibao:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					// A non-zero code forwards strInfo. Code 0 hands the whole reply to
					// handleOnBindSuccess, and any failure there is reported as the data error
					// text.
					if (code != 0) {
						String strInfo = jsonObject.getString("strInfo");
						Message message = mUiHandler.obtainMessage();
						message.obj = strInfo;
						message.sendToTarget();
					} else {
						try {
							handleOnBindSuccess(jsonObject);
						} catch (Exception e) {
							e.printStackTrace();
							notifyUiError(R.string.data_error);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					notifyUiError(R.string.data_error);
				}
			}

			@Override
			public void onIOException(IOException e) {
				GiantLog.d(TAG, "IOException " + e);
				notifyUiError(R.string.network_fail_toast);
			}

			@Override
			public void onError(Exception e) {
				GiantLog.d(TAG, "error " + e);
				notifyUiError(R.string.network_fail_toast);
			}
		});

	}

	/**
	 * Sends the resolved string as obj without setting what, the same shape as a server error
	 * message from the request callback.
	 */
	private void notifyUiError(int resId) {
		Message message = mUiHandler.obtainMessage();
		message.obj = mContext.getString(resId);
		message.sendToTarget();
	}

	private void handleOnBindSuccess(JSONObject jsonObject) throws Exception {
		// dataObject holds JSON as a string, so it is parsed a second time.
		String dataObject = jsonObject.getString("dataObject");
		JSONObject jsonDataObject = new JSONObject(dataObject);
		String persistentTokenRing = jsonDataObject.getString("tokenring");
		String nickName = jsonDataObject.getString("nickname");
		String photo = jsonDataObject.getString("photo");
		GiantLog.d(TAG, "nickName:" + nickName + "photo:" + photo);
		// decrypt the tokenRing
		byte[] base64TokenRing = Base64.decode(persistentTokenRing);
		// The returned token ring is Base64 text of RSA-encrypted data, which is decrypted here
		// with the same public key used for the request.
		byte[] decryptToken = mRSATool.decryptWithKey(base64TokenRing, mRSAPublicKey);
		String newToken = new String(decryptToken, "utf-8");
		// The new token ring must be stored before setDefaultAccount, which receives it from
		// UserItem.
		UserItem.getInstance().setTokenring(newToken);
		UserItem.getInstance().setNickName(nickName);
		UserItem.getInstance().setPhoto(photo);
		UserItem.getInstance().setPwdSwitch(1);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		AccountHelper accountHelper = new AccountHelper(mContext, mUiHandler);
		GiantLog.d(TAG, "udid:" + AppData.getInstance().getUdid() + "uid:" + UserItem.getInstance().getUid() + "token:"
				+ UserItem.getInstance().getAccount() + "account:" + UserItem.getInstance().getAccount());
		accountHelper.setDefaultAccount(mContext, AppData.getInstance().getUdid(), UserItem.getInstance().getUid(),
				UserItem.getInstance().getTokenring(), UserItem.getInstance().getAccount(), false);
		// set the default account
		UserItem.getInstance().setDefaultAccount(UserItem.getInstance().getAccount());
		// increase the bind account size
		int currSize = sharedPreferences.getInt("bind_account_current_size", 0);
		// The counter starts at 0 when absent and is saved with commit, which writes synchronously
		// before the user is inserted into the database.
		sharedPreferences.edit().putInt("bind_account_current_size", ++currSize).commit();
		if (mUserDBT == null) {
			mUserDBT = new UserDBT(mContext);
		}
		mUserDBT.open();
		boolean isInsertSuccess = mUserDBT.insertUser(UserItem.getInstance());
		GiantLog.d(TAG, "isInsertSuccess:" + isInsertSuccess);
		mUserDBT.close();
		Intent intent = new Intent(mContext, BindAccountSuccessActivity.class);
		// For an account registered through a phone number, that number is passed both as the
		// account and as the newly bound number.
		if (UserItem.getInstance().isRegister()) {
			intent.putExtra("phone_account_register", true);
			intent.putExtra("account", UserItem.getInstance().getPhoneNumber());
			intent.putExtra("new_bind_phone_number", UserItem.getInstance().getPhoneNumber());
		}
		mContext.startActivity(intent);
	}
}
