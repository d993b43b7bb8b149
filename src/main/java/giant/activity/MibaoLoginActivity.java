/*
 * Drives a second-password login screen: the user types a code, and the activity sends it with the
 * device udid, the DES-encrypted uid and the RSA-encrypted tokenring to the login endpoint. On
 * success, the returned tokenring is decrypted and stored, a new DES key is derived from it, and
 * device binding is handed to MibaoHelper. Server failures arrive as strInfo messages posted to
 * mUiHandler, which shows them as toasts. The RSA public key is cached in AppData and shared by
 * every encrypt and decrypt call here. DESManager is a shared singleton, so its IV and key are set
 * right before each use.
 */
package giant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.data.MibaoHelper;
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

public class MibaoLoginActivity extends Activity {
	private static final String TAG = "MibaoLoginActivity";

	private TextView mTitleText;

	private TextView mReturnMibaoButton;

	private EditText mPassword;

	private Button mNextButton;

	private RelativeLayout mTopLayout;

	private Button mBackButton;

	/**
	 * Set in init; mibaoLogin, bindMobileMibao and handleOnBindSuccess all use it, so init must
	 * have succeeded before any request is built.
	 */
	private RSATool mRSATool;

	private RSAKey mRSAPublicKey;
	
	/**
	 * Created lazily in handleOnBindSuccess and opened only around each insert.
	 */
	private UserDBT mUserDBT;
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both the top layout and the back button leave the screen, so tapping anywhere on the
			// header acts as back.
			int id = v.getId();
			if (id == R.id.nextButton) {
				// Any failure while building the request is caught here and only printed, so the
				// user gets no feedback for it.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// The keyboard is hidden first so it does not cover a toast or the shake
					// animation.
					mibaoLogin();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (id == R.id.returnPwdButton) {
				Intent internt = new Intent(MibaoLoginActivity.this,
						ReturnMibaoActivity.class);
				startActivity(internt);
			} else if (id == R.id.backButton || id == R.id.topLayout) {
				onBackPressed();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mibao_login);
		ActivityManager.getInstance().addActivity(this);
		// Views must be bound before init, because init writes the title into mTitleText.
		bindView();
		// If the key file cannot be read, the exception is swallowed and mRSAPublicKey stays null,
		// so the later encrypt calls depend on that key being present.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() throws Exception {
		mTitleText.setText(getText(R.string.password));
		mRSATool = RSAToolFactory.getRSATool();
	    mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		// 如果公钥为空 ，重新读文件
		if (mRSAPublicKey == null) {
			mRSAPublicKey = mRSATool.loadPublicKey(new File(
					Path.getRsaPath(MibaoLoginActivity.this)));
			// The loaded key is written back to AppData, so later screens skip the file read.
			AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
		}

	}

	private void bindView() {
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mNextButton = (Button) findViewById(R.id.nextButton);
		mNextButton.setOnClickListener(onClickListener);
		mReturnMibaoButton = (TextView) findViewById(R.id.returnPwdButton);
		mPassword = (EditText) findViewById(R.id.mibaoEditText);
		// Registers the same listener on the next button that was already set above, so nothing
		// changes.
		mNextButton.setOnClickListener(onClickListener);
		mReturnMibaoButton.setOnClickListener(onClickListener);
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
	}

	private void mibaoLogin() throws Exception {
		// An empty field only shakes the input, and no request is sent.
		if (mPassword.getText().toString().equals("")) {
			Animation shake = AnimationUtils
					.loadAnimation(this, R.anim.shake);
			mPassword.startAnimation(shake);
		} else {
			String urlStr = "https://service.passport.example/common/login/passpod";
			String udid = AppData.getInstance().getUdid();
			String uid = UserItem.getInstance().getUid();
			String passwd = mPassword.getText().toString();
			// One timestamp is appended to both the uid and the tokenring. For example, uid "u1"
			// and timestamp 12345 give "u112345" before DES encryption.
			long timeStamp = TimeUtils.getCurrentServerTimeStamp();
			String tokenRing = UserItem.getInstance().getTokenring() + timeStamp;
			String desUid = uid + timeStamp;
			// tokenring encypt
			DESManager des = DESManager.getInstance();
			GiantLog.d(TAG, "desIv:" + AppData.getInstance().getDesIv());
			// The IV and key are set on the shared DESManager right before encrypting, because
			// other code may have changed its state.
			des.setDesIv(AppData.getInstance().getDesIv());
			des.setDesKey(UserItem.getInstance().getDesKey());
			desUid = des.encrypt(desUid);
			// The tokenring with the timestamp appended is RSA-encrypted with the public key,
			// Base64-encoded and then URL-encoded before it is added as a form value.
			byte[] enCryptToken = mRSATool.encryptWithKey(
					tokenRing.getBytes(), mRSAPublicKey);
			String base64EncrypToken = Base64.encode(enCryptToken);
			String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			parames.add(new BasicNameValuePair("udid", udid));
			parames.add(new BasicNameValuePair("uid", desUid));
			parames.add(new BasicNameValuePair("tokenring",
					urlEncodeToken));
			// The typed code is sent as entered, without encryption.
			parames.add(new BasicNameValuePair("passwd", passwd));
			AsyncHttpRunner.request(urlStr, parames, new RequestListener() {

				@Override
				public void onComplete(String result) {
					GiantLog.d(TAG,
							"response result after mibao login: " + result);
					try {
						// 1.解析JSON串,
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						// 2.1 若果code不为0 说明失败。
						if (code != 0) {
							String strInfo = jsonObject.getString("strInfo");
							Message message = mUiHandler.obtainMessage();
							message.obj = strInfo;
							message.sendToTarget();
						}
						// 2.2 若果code为0 说明成功。
						else {
							// 3.得到dataObject数据
							try {
								// The dataObject field is itself a JSON string, so it is parsed a
								// second time.
								String dataObjectJsonString = jsonObject
										.getString("dataObject");
								JSONObject dataObjectJson = new JSONObject(
										dataObjectJsonString);
								// 4.重新获取token
								String tokenRing = dataObjectJson
										.getString("tokenring");
								// 5.解密tokenring
								byte[] base64DataTokenRing = Base64
										.decode(tokenRing);
								// The new tokenring is decrypted with the same public key used for
								// encryption, then stored as UTF-8 text.
								byte[] decrptToken = mRSATool
										.decryptWithKey(base64DataTokenRing,
												mRSAPublicKey);
								UserItem.getInstance().setTokenring(
										new String(decrptToken, "utf-8"));
								String md5TokenRing = Md5Util.strMD5(new String(
										decrptToken, "utf-8"));
								// The first 24 characters of the tokenring's MD5 string become the
								// new DES key. The key must be replaced before binding, because
								// the bind request DES-encrypts with it.
								String desKey = md5TokenRing.substring(0, 24);
								UserItem.getInstance()
										.setDesKey(
												DESManager.getInstance()
														.generateKey(desKey));
								// 6.重新生成key串之后，开始绑定设备

								MibaoHelper mibaoHelper = new MibaoHelper(
										MibaoLoginActivity.this, mUiHandler);
								// Binding is given mUiHandler so that its failures show up as
								// toasts on this screen.
								mibaoHelper.bindMobileMibao();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Network and other errors are only logged, so the user sees no message.
				@Override
				public void onIOException(IOException e) {
					GiantLog.d(TAG, "IOException " + e);
				}

				@Override
				public void onError(Exception e) {
					GiantLog.d(TAG, "error " + e);
				}
			});
		}
	}

	private void bindMobileMibao() throws Exception {
		String urlStr = "https://service.passport.example/gamm/passpod/bind";
		// 原文数据
		String udid = AppData.getInstance().getUdid();
		String uid = UserItem.getInstance().getUid();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The sn comes from default preferences in Base64-encoded, RSA-encrypted form. A missing
		// entry yields an empty string, which is still decoded.
		String sn = preferences.getString("sn", "");
		GiantLog.d(TAG, "sn:" + sn);
		// 真正发送的数据
		byte[] base64DataSn = Base64.decode(sn);
		byte[] decrptSn = mRSATool
				.decryptWithKey(base64DataSn, mRSAPublicKey);
		long timeStamp = TimeUtils.getCurrentServerTimeStamp();
		// DES加密
		String desUid = uid + timeStamp;
		// The decrypted sn and the uid get the same timestamp appended, and both are then
		// DES-encrypted with the key derived after login.
		String desSn = new String(decrptSn, "utf-8") + timeStamp;
		// Unlike the login request, the passwd sent here is generated by AppData rather than typed
		// by the user.
		String passwd = AppData.getInstance().generateNewPassword();
		GiantLog.d(TAG, " bind mibao  timeStamp:" + timeStamp);
		DESManager des = DESManager.getInstance();
		GiantLog.d(TAG, "desIv:" + AppData.getInstance().getDesIv());
		des.setDesIv(AppData.getInstance().getDesIv());
		des.setDesKey(UserItem.getInstance().getDesKey());
		desUid = des.encrypt(desUid);
		desSn = des.encrypt(desSn);
		// The tokenring is encrypted the same way as in mibaoLogin: timestamp appended,
		// RSA-encrypted, Base64-encoded, then URL-encoded.
		String tokenRing = UserItem.getInstance().getTokenring() + timeStamp;
		// tokenring encypt
		byte[] enCryptToken = mRSATool.encryptWithKey(
				tokenRing.getBytes(), mRSAPublicKey);
		String base64EncrypToken = Base64.encode(enCryptToken);
		String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");
		GiantLog.d(TAG,"bind mibao parameters before encryptudid: "+udid+" uid: "+uid+" sn: "+sn);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("udid", udid));
		params.add(new BasicNameValuePair("uid", desUid));
		params.add(new BasicNameValuePair("sn", desSn));
		params.add(new BasicNameValuePair("passwd", passwd));
		params.add(new BasicNameValuePair("tokenring",
				urlEncodeToken));
		GiantLog.d(TAG,"bind mibao parameters"+
				"udid: "+udid
				+" uid: "+desUid
				+" sn: "+desSn
				+"tokenRing:"+urlEncodeToken);
		AsyncHttpRunner.request(urlStr, params, new RequestListener() {

			@Override
			public void onComplete(String result) {
				GiantLog.d(TAG,
						"response result after bind mibao:" + result);
				try {
					// 1.解析JSON串,
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// 2.1 若果code不为0 说明失败。
					if (code != 0) {
						String strInfo = jsonObject.getString("strInfo");
						Message message = mUiHandler.obtainMessage();
						message.obj = strInfo;
						message.sendToTarget();
					}
					// 2.2 若果code为0 说明成功。
					else {
						// 3.得到dataObject数据
						try {
							// Exceptions while handling the success payload, such as decryption or
							// database errors, are only printed.
							handleOnBindSuccess(jsonObject);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onIOException(IOException e) {
				GiantLog.d(TAG, "IOException " + e);
			}

			@Override
			public void onError(Exception e) {
				GiantLog.d(TAG, "error " + e);
			}
		});
	}

	private void handleOnBindSuccess(JSONObject jsonObject) throws Exception {
		// 绑定成功
		String dataObjectJsonString = jsonObject.getString("dataObject");
		JSONObject dataObjectJson = new JSONObject(dataObjectJsonString);
		// 重新获取token,解出新的token
		String newTokenRing = dataObjectJson.getString("tokenring");
		GiantLog.d(TAG,"persistent tokenRing :"+ newTokenRing);
		byte[] base64DataTokenRing = Base64.decode(newTokenRing);
		// The bind response returns yet another tokenring, which replaces the one stored at login.
		byte[] decrptToken = mRSATool.decryptWithKey(
				base64DataTokenRing, mRSAPublicKey);
		String token = new String(decrptToken, "utf-8");
		UserItem.getInstance().setTokenring(token);
		// Marks this user as the default before the user is saved to the database.
		UserItem.getInstance().setDefault(1);
		
		if(null == mUserDBT){
			mUserDBT = new UserDBT(this);
		}
		// The database is opened and closed around a single insert, so no connection stays open
		// while the activity lives.
		mUserDBT.open();
		mUserDBT.insertUser(UserItem.getInstance());
		mUserDBT.close();
		// 绑定结束之后
		Intent mIntent = new Intent(this, BindAccountSuccessActivity.class);
		// Starts the success screen without finishing this activity, so this screen stays in the
		// back stack.
		startActivity(mIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired across the lifecycle so that session
		// time is tracked.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * The field is initialized while the activity is constructed, so the handler belongs to that
	 * thread and shows toasts there whichever thread sends the message.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 失败
			if (msg.obj != null) {
				String string = msg.obj.toString();
				ToastUtils.showTextToast(MibaoLoginActivity.this, string);
			}
		}
	};

}
