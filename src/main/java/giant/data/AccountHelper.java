/*
 * Sets an account as the default on the passport server and routes the result. setDefaultAccount
 * loads the RSA public key and encrypts the uid with DES and the token with RSA, each with the
 * server timestamp appended, then posts them asynchronously. The callback reports through integer
 * messages on the UI handler or by starting a verification screen. The DES key and IV are written
 * into the shared DESManager singleton, and the callback's decrypt check uses whatever key that
 * singleton holds at that time. Exceptions from key loading or encryption reach the caller
 * directly, while network and JSON failures arrive as message 46.
 */
package giant.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;

import giant.activity.NonAddictedIdentificationActivity;
import giant.activity.PhoneVerifyLoginActivity;
import giant.activity.R;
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

public class AccountHelper {
	private static final String TAG="AccountHelper";
	private Context mContext;
	private Handler mUiHandler;
	private RSATool mRSATool;
	private RSAKey mRSAPublicKey;
	
	public AccountHelper(Context context,Handler uiHandler) {
		mContext =context;
		mUiHandler = uiHandler;
	}
	public void setDefaultAccount(final Context context,String udid,final String uid,final String token,final String account, final boolean isAccessUnifyToken) throws Exception {
		// Without a network, only a toast is shown: no request is made and no handler message is
		// sent.
		if (!HttpURLConnectionHelper.isNetWorkAvailable(context)) {
			ToastUtils.showTextToast(context,
					R.string.network_not_avaiable);
		} else {
			// Must come before encryption, because it creates mRSATool and sets the public key
			// used below.
			initalRSAKey(context);
			String url = "http://service.passport.example/common/account/setdefault";
			// The DES key material is the first 24 characters of the token's MD5 string, so a
			// given token always yields the same key.
			String desKey = Md5Util.strMD5(token).substring(0,24);
			final String desIv = AppData.getInstance().getDesIv();
			long timeStamp = TimeUtils.getCurrentServerTimeStamp();
			// Both plaintexts end with the same timestamp; for example, uid "123" with timestamp
			// 1000 becomes "1231000".
			String tokenRingTime = token+timeStamp;
			String uidTime = uid+timeStamp;
	
			// uid is DES-encrypted, the token ring RSA-encrypted
			DESManager desManager = DESManager.getInstance();
			desManager.setDesKey(DESManager.getInstance().generateKey(desKey));
			desManager.setDesIv(desIv);
			String desUid = desManager.encrypt(uidTime);			
			byte[] enCryptToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(),mRSAPublicKey);
			String urlEncodeToken = URLEncoder.encode(Base64.encode(enCryptToken), "utf-8");
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
		    parames.add(new BasicNameValuePair("udid", udid));
		    parames.add(new BasicNameValuePair("uid", desUid));
		    parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
			AsyncHttpRunner.request(url, parames,new RequestListener() {
				
				@Override
				public void onIOException(IOException e) {
					GiantLog.e(TAG, "set default account  IOexception:"+e);					
					mUiHandler.sendEmptyMessage(46);
				}
				
				@Override
				public void onError(Exception e) {
					GiantLog.e(TAG, "set default account  exception:"+e);	
					mUiHandler.sendEmptyMessage(46);
				}

				@Override
				public void onComplete(String response) {
					GiantLog.d(TAG, "set default account data:"+response);
					
					try {
						String dataObject;
						JSONObject jsonObject = new JSONObject(response);
						int code = jsonObject.getInt("code");
						String strInfo = jsonObject.getString("strInfo");
						// Any non-zero code sends message 15 first. Only code 88888888 goes on to
						// read dataObject; every other non-zero code stops there.
						if (code!=0) {
							mUiHandler.sendEmptyMessage(15);
							if (code == 88888888) {
								dataObject = jsonObject.getString("dataObject");
								JSONObject dataJsonObject = new JSONObject(dataObject);
								int isBindPhone = dataJsonObject.getInt("isbindPhone");
								int state = dataJsonObject.getInt("state");
								// bit 2 of state: account locked by the company
								int isLockByCompany = state&2;
								Message message = mUiHandler.obtainMessage();
								// The lock check comes before the phone check. State 3 gives 3&2 =
								// 2 and reports message 3 with arg1 -1. State 1 gives 0 and falls
								// through to the isbindPhone test.
								if (isLockByCompany == 2) {
									message.what = 3;
									message.arg1 = -1;
									Bundle bundle = new Bundle();
									bundle.putString("account", account);
									bundle.putString("error_info", strInfo);
									message.setData(bundle);
									message.sendToTarget();
								} else if(isBindPhone == 1){
									Intent intent = new Intent(context,PhoneVerifyLoginActivity.class);
									intent.putExtra("phone_verify_only", true);
									String phoneNumber = dataJsonObject.getString("phonenum");
									intent.putExtra("phone_verify_only", true);
									intent.putExtra("account", account);
									intent.putExtra("token", token);
									intent.putExtra("uid", uid);
									intent.putExtra("new_bind_phone_number", phoneNumber);
									context.startActivity(intent);
								} else{
									Intent intent = new Intent(context,NonAddictedIdentificationActivity.class);
									intent.putExtra("identification_verify_only", true);
									// In this branch, the uid, the token and the derived DES key
									// go into the UserItem singleton before the identification
									// screen starts.
									UserItem.getInstance().setUid(uid);
									UserItem.getInstance().setTokenring(token);
									UserItem.getInstance().setDesKey(DESManager.getInstance().generateKey(desKey));
									context.startActivity(intent);
								}
							}						
						} else {
							// The account is saved as default before dataObject is parsed. If that
							// parse later fails, the preferences are already written and message
							// 46 is still sent.
							SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
					    	sharedPreferences.edit().putString("default_account_uid", uid).putString("default_account_name", account).putString("default_account_token", token).commit();
							dataObject = jsonObject.getString("dataObject");
							JSONObject dataJsonObject = new JSONObject(dataObject);
							String unifyTokenRing = dataJsonObject.getString("unify_tokenring");
							GiantLog.d(TAG, "default account unify TokenRing received");
							try {
								// only stored when it can be decrypted
								DESManager.getInstance().decrypt(unifyTokenRing);
								UserItem.getInstance().setUnifyTokenRing(unifyTokenRing);
								UserItem.getInstance().setDefaultAccount(account);
								GiantLog.d(TAG, "default decry account unify TokenRing for account"+account);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (isAccessUnifyToken) {
								mUiHandler.sendEmptyMessage(47);
							} else {
								mUiHandler.sendEmptyMessage(1);	
							}
							
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						// In the 88888888 branch this can follow message 15, so the handler may
						// receive both messages.
						mUiHandler.sendEmptyMessage(46);
					}
					
				}
			});
		}
	}
	
	/**
	 * If the key file is absent, mRSAPublicKey keeps its earlier value (null on a new helper), and
	 * that value is still published to AppData and used for encryption.
	 */
	private void initalRSAKey(Context context) throws Exception{
		mRSATool = RSAToolFactory.getRSATool();
		String mRSAPath = Path.getRsaPath(context);
		File file = new File(mRSAPath);
		if (file.exists()) {
			mRSAPublicKey = mRSATool.loadPublicKey(file);
		}
		AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
	}
	
}
