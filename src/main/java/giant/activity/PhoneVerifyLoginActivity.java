/*
 * Runs the SMS verification screen for unbinding a phone account, confirming a change of bound
 * phone, and logging in or verifying with a phone code, chosen by intent extras. init loads the
 * account from the extras or the local user table into the UserItem singleton and derives a DES
 * key from its token. In every mode except change-bind it then requests a code at once. Next sends
 * the typed code with the uid DES-encrypted and the token RSA-encrypted, each suffixed with a
 * timestamp. Network callbacks report through mUiHandler, which closes the progress dialog and
 * shows toasts, while dataHandle parses replies and opens the next screen.
 */
package giant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyLoginActivity extends Activity {

	private static final String TAG = "PhoneVerifyLoginActivity";
	/**
	 * Public key used to encrypt the timestamped token on every request here and, in dataHandle,
	 * to decrypt the token the server returns.
	 */
	private RSAKey mRSAPublicKey;
	private RSATool mRSATool;
	private TextView mAccountNameText;
	private TextView mPhoneNumberText;
	private TextView mTitleText;
	private RelativeLayout mTopLayout;
	private Button mBackButton;
	private EditText mSMSEditText;
	private Button mGetVerifyCodeButton;
	private Button mNextButton;
	private String mPhoneNumber;
	private String mAccount;
	private ProgressDialog mProgressDialog;
	/**
	 * Set from the change_phone_bind extra; routes Next to smsCodeLoginWhenChangePhoneBind and
	 * stops init from requesting a code automatically.
	 */
	private boolean mIsChangePhoneBind;
	/**
	 * Set from phone_account_unbind; routes Next to unBind, but onClick checks mIsChangePhoneBind
	 * first.
	 */
	private boolean mIsUnbind;
	/**
	 * mUid and mToken are filled only in the unbind branch of init and are read only by unBind.
	 */
	private String mUid;
	private UserDBT mUserDBT;
	/**
	 * Replaced by a new 60-second timer on each reSendVerifyCode call; it keeps the resend button
	 * disabled while running.
	 */
	private CountTimer mCountTimer;
	private String mToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_verify_login);
		// Views must be bound before init, which writes the account, phone and title into them.
		bindView();
		ActivityManager.getInstance().addActivity(this);
		init();
	}

	private void bindView() {
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mAccountNameText = (TextView) findViewById(R.id.accountName);
		mPhoneNumberText = (TextView) findViewById(R.id.phoneNumber);
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
		mSMSEditText = (EditText) findViewById(R.id.smsVerifyCodeText);
		mGetVerifyCodeButton = (Button) findViewById(R.id.reSendVerifyCodeButton);
		mNextButton = (Button) findViewById(R.id.nextButton);
		mNextButton.setOnClickListener(onClickListener);
		mGetVerifyCodeButton.setOnClickListener(onClickListener);
	}

	private void init() {
		mTitleText.setText(getText(R.string.phone_register_tab));
		mRSATool = RSAToolFactory.getRSATool();
		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		Bundle bundle = getIntent().getExtras();
		// Each flag is false when the intent has no extras, so a bare launch falls through to the
		// last branch and shows the current UserItem.
		mIsUnbind = null == bundle ? false : bundle.getBoolean("phone_account_unbind");
		mIsChangePhoneBind = null == bundle ? false : bundle.getBoolean("change_phone_bind");
		boolean isPhoneVerifyOnly = null == bundle ? false : bundle.getBoolean("phone_verify_only");
		if (mIsUnbind) { // 手机解除绑定
			mTitleText.setText(getText(R.string.sms_verify_title));
			mAccount = bundle.getString("account");
			String mobilePhoneNumber = bundle.getString("new_bind_phone_number");
			mUid = bundle.getString("uid");
			mToken = bundle.getString("token");
			// Copies the passed uid and token into UserItem because reSendVerifyCode reads them
			// from there to request the code for this account.
			UserItem.getInstance().setUid(mUid);
			UserItem.getInstance().setTokenring(mToken);
			// The DES key is built from the first 24 characters of the token's MD5 string;
			// reSendVerifyCode and unBind derive it the same way.
			String sourceKey = Md5Util.strMD5(mToken);
			String desKey = sourceKey.substring(0, 24);
			UserItem.getInstance().setDesKey(DESManager.getInstance().generateKey(desKey));
			UserItem.getInstance().setDesIv(AppData.getInstance().getDesIv());
			mAccountNameText.setText(mAccount);
			mPhoneNumberText.setText(mobilePhoneNumber);
		} else if (mIsChangePhoneBind) { // 修改绑定手机号码的情况。
			mTitleText.setText(getText(R.string.change_bind_phone));
			// Change-bind mode takes the default account's uid from preferences and its token,
			// account and phone from the local user table.
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			String udid = sharedPreferences.getString("udid", "");
			AppData.getInstance().setUdid(udid);
			String defaultUid = sharedPreferences.getString("default_account_uid", "");
			UserItem.getInstance().setUid(defaultUid);
			if (null == mUserDBT) {
				mUserDBT = new UserDBT(this);
			}
			mUserDBT.open();
			UserItem userItem = mUserDBT.queryUserByUUID(defaultUid);
			// If no row matches the default uid, init returns with the account views left empty;
			// this mode requests no code on entry either way.
			if (null == userItem) {
				mUserDBT.close();
				return;
			}
			String tokenRing = userItem.getTokenring();
			UserItem.getInstance().setTokenring(tokenRing);
			String sourceKey = Md5Util.strMD5(tokenRing);
			String desKey = sourceKey.substring(0, 24);
			DESManager desManager = DESManager.getInstance();
			UserItem.getInstance().setDesKey(desManager.generateKey(desKey));
			UserItem.getInstance().setAccount(userItem.getAccount());
			UserItem.getInstance().setPhoneNumber(userItem.getPhoneNumber());
			mUserDBT.close();
			mAccountNameText.setText(userItem.getAccount());
			mPhoneNumberText.setText(userItem.getPhoneNumber());
		} else if (isPhoneVerifyOnly) { // 仅做手机验证的情况。
			mTitleText.setText(getText(R.string.sms_verify_title));
			// Unlike the unbind branch, no DES key is set here; reSendVerifyCode, called at the
			// end of init, derives it from the token stored just below.
			if (null != getIntent().getExtras()) {
				Bundle bd = getIntent().getExtras();
				String account = bd.getString("account");
				mAccountNameText.setText(account);
				String phoneNumber = bd.getString("new_bind_phone_number");
				mPhoneNumberText.setText(phoneNumber);
				String uid = bd.getString("uid");
				String tokenRing = bd.getString("token");
				UserItem.getInstance().setUid(uid);
				UserItem.getInstance().setTokenring(tokenRing);
			}
		} else { // 其他情况，使用当前用户信息。
			mTitleText.setText(getText(R.string.sms_verify_title));
			mAccountNameText.setText(UserItem.getInstance().getAccount());
			mPhoneNumberText.setText(UserItem.getInstance().getPhoneNumber());
			GiantLog.d(TAG, "new phone Number:" + UserItem.getInstance().getPhoneNumber() + "account:"
			        + UserItem.getInstance().getAccount());
		}
		// A code is requested on entry in every mode except change-bind, where the user must press
		// the resend button; failures are only logged.
		try {
			if (!mIsChangePhoneBind) {
				reSendVerifyCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消绑定时调用的方法
	 */
	private void unBind() throws Exception {
		// An empty code only shakes the input; otherwise the request carries udid, the
		// DES-encrypted uid plus timestamp, the raw code and the RSA-encrypted, Base64,
		// URL-encoded token plus timestamp.
		String smsCodeText = mSMSEditText.getText().toString();
		if (smsCodeText.equals("")) {
			Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
			mSMSEditText.startAnimation(shakeAnimation);
		} else {
			showProgressDialog(this, R.string.progress_dialog_message);
			String url = "http://service.app.example/gamm/passpod/unbind";
			String udid = AppData.getInstance().getUdid();
			String sourceKey = Md5Util.strMD5(mToken);
			String desKey = sourceKey.substring(0, 24);
			DESManager desManager = DESManager.getInstance();
			// DESManager is a shared singleton, so key and IV are set right before encrypting;
			// another flow may have left a different key in it.
			desManager.setDesKey(desManager.generateKey(desKey));
			desManager.setDesIv(AppData.getInstance().getDesIv());
			long timeStamp = TimeUtils.getCurrentServerTimeStamp();
			// With uid "42" and timestamp 1000 the encrypted plaintext is "421000"; the token gets
			// the same suffix.
			String sourceUid = mUid + timeStamp;
			String uid = desManager.encrypt(sourceUid);
			String smsCode = mSMSEditText.getText().toString();
			String sourceToken = mToken + timeStamp;
			byte[] temp = mRSATool.encryptWithKey(sourceToken.getBytes(), mRSAPublicKey);
			String tokenRingEnCript = Base64.encode(temp);
			String tokenRingUrlEncode = URLEncoder.encode(tokenRingEnCript, "utf-8");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("udid", udid));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("mpcode", smsCode));
			params.add(new BasicNameValuePair("tokenring", tokenRingUrlEncode));
			AsyncHttpRunner.request(url, params, new RequestListener() {
				@Override
				public void onComplete(String response) {
					GiantLog.d(TAG, "response data after unbind:" + response);
					try {
						JSONObject jo = new JSONObject(response);
						int code = jo.getInt("code");
						// Message 15 has no obj, so the handler only closes the progress dialog; a
						// nonzero code then sends a second message whose obj, the server text, is
						// shown as a toast.
						mUiHandler.sendEmptyMessage(15);
						if (code != 0) {
							String strInfo = jo.getString("strInfo");
							Message message = mUiHandler.obtainMessage();
							message.obj = strInfo;
							message.sendToTarget();
						} else {
							GiantLog.d(TAG, "unbind success!");
							Intent intent = new Intent(PhoneVerifyLoginActivity.this, BindAccountSuccessActivity.class);
							intent.putExtra("phone_account_unbind", true);
							intent.putExtra("account", mAccount);
							startActivity(intent);
							// On success the local row for this uid is deleted after the success
							// screen is started.
							if (null == mUserDBT) {
								mUserDBT = new UserDBT(PhoneVerifyLoginActivity.this);
							}
							mUserDBT.open();
							mUserDBT.delete(mUid);
							mUserDBT.close();
							SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(PhoneVerifyLoginActivity.this);
							// A stored count of 1 becomes 0 and the default account name is
							// cleared; a count of 3 becomes 2 and nothing else changes.
							int bindCount = sharedPreferences.getInt("bind_account_current_size", 0);
							sharedPreferences.edit().putInt("bind_account_current_size", bindCount - 1).commit();
							if (0 == sharedPreferences.getInt("bind_account_current_size", 0)) {
								UserItem.getInstance().setDefaultAccount(null);
								sharedPreferences.edit().putString("default_account_name", null).commit();
							}
							String bindDefaultAccountUid = sharedPreferences.getString("default_account_uid", "");
							// When the removed account was the default one, the bound-account list
							// is fetched again through AppData, which reports to mUiHandler.
							if (mUid.equals(bindDefaultAccountUid)) {
								try {
									AppData.getInstance().getAllBindAccountList(PhoneVerifyLoginActivity.this, mUiHandler);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onIOException(IOException e) {
					GiantLog.d(TAG, "response data after unbind: ioException" + e);
					// Message 29 closes the dialog and shows the network-failure toast.
					mUiHandler.sendEmptyMessage(29);
				}

				@Override
				public void onError(Exception e) {
					GiantLog.d(TAG, "response data after unbind: error" + e);
					mUiHandler.sendEmptyMessage(29);
				}
			});
		}
	}

	/**
	 * The dialog is created once and reused; dismissing before show re-displays it with the new
	 * message, and nothing is shown once the activity is finishing.
	 */
	private void showProgressDialog(Context context, int id) {
		if (!isFinishing()) {
			if (null == mProgressDialog) {
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage(getText(id));
			}
			mProgressDialog.setMessage(getText(id));
			mProgressDialog.dismiss();
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}

	/**
	 * 点击修改绑定手机号码时，从手机获取验证码界面登录的流程。
	 */
	private void smsCodeLoginWhenChangePhoneBind() throws Exception {
		// Uses the DES key init stored in UserItem from the database token, while unBind rebuilds
		// its key from mToken.
		String url = "http://service.app.example/gamm/phone/checkmpcode";
		String smsCodeText = mSMSEditText.getText().toString();
		if (smsCodeText.equals("")) {
			Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
			mSMSEditText.startAnimation(shakeAnimation);
		} else {
			showProgressDialog(this, R.string.progress_dialog_message);
			long timeStamp = TimeUtils.getCurrentServerTimeStamp();
			String tokenRingPlusTimeStamp = UserItem.getInstance().getTokenring() + timeStamp;
			String uidPlusTimeStamp = UserItem.getInstance().getUid() + timeStamp;
			String udid = AppData.getInstance().getUdid();
			DESManager desManager = DESManager.getInstance();
			desManager.setDesKey(UserItem.getInstance().getDesKey());
			desManager.setDesIv(AppData.getInstance().getDesIv());
			String encriptedUid = desManager.encrypt(uidPlusTimeStamp);
			byte[] temp = mRSATool.encryptWithKey(tokenRingPlusTimeStamp.getBytes(), mRSAPublicKey);
			String tokenRingEnCript = Base64.encode(temp);
			String tokenRingUrlEncode = URLEncoder.encode(tokenRingEnCript, "utf-8");
			// The operation field is "change-phone" plus the same timestamp, DES-encrypted with
			// the same key as the uid.
			String operationString = "change-phone" + timeStamp;
			String enCriptedOperation = desManager.encrypt(operationString);
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			parames.add(new BasicNameValuePair("udid", udid));
			parames.add(new BasicNameValuePair("uid", encriptedUid));
			parames.add(new BasicNameValuePair("tokenring", tokenRingUrlEncode));
			parames.add(new BasicNameValuePair("mpcode", smsCodeText));
			parames.add(new BasicNameValuePair("operation", enCriptedOperation));
			AsyncHttpRunner.request(url, parames, new RequestListener() {
				@Override
				public void onComplete(String response) {
					GiantLog.d(TAG, "response data after phone login:" + response);
					// A zero code leads dataHandle to open ChangePhoneBindActivity with the
					// current account.
					dataHandle(response, "changePhoneBind");
				}

				@Override
				public void onIOException(IOException e) {
					mUiHandler.sendEmptyMessage(29);
				}

				@Override
				public void onError(Exception e) {
					mUiHandler.sendEmptyMessage(29);
				}
			});
		}
	}

	/**
	 * 手机快捷登陆流程。
	 */
	private void phoneVerifyLogin() throws Exception {
		// Same parameters as the change-bind request minus the operation field; the reply goes
		// through dataHandle's login branch, which replaces the stored token.
		String url = "https://service.app.example/common/login/phone";
		String smsCodeText = mSMSEditText.getText().toString();
		if (smsCodeText.equals("")) {
			Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
			mSMSEditText.startAnimation(shakeAnimation);
		} else {
			showProgressDialog(this, R.string.progress_dialog_message);
			long timeStamp = TimeUtils.getCurrentServerTimeStamp();
			String tokenRingPlusTimeStamp = UserItem.getInstance().getTokenring() + timeStamp;
			String uidPlusTimeStamp = UserItem.getInstance().getUid() + timeStamp;
			String udid = AppData.getInstance().getUdid();
			DESManager desManager = DESManager.getInstance();
			// reSendVerifyCode, which init runs in this mode, stores the key derived from the
			// current token in UserItem; that key is reused here.
			desManager.setDesKey(UserItem.getInstance().getDesKey());
			desManager.setDesIv(AppData.getInstance().getDesIv());
			String encriptedUid = desManager.encrypt(uidPlusTimeStamp);
			byte[] temp = mRSATool.encryptWithKey(tokenRingPlusTimeStamp.getBytes(), mRSAPublicKey);
			String tokenRingEnCript = Base64.encode(temp);
			String tokenRingUrlEncode = URLEncoder.encode(tokenRingEnCript, "utf-8");
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			parames.add(new BasicNameValuePair("udid", udid));
			parames.add(new BasicNameValuePair("uid", encriptedUid));
			parames.add(new BasicNameValuePair("tokenring", tokenRingUrlEncode));
			parames.add(new BasicNameValuePair("mpcode", smsCodeText));
			AsyncHttpRunner.request(url, parames, new RequestListener() {
				@Override
				public void onComplete(String response) {
					GiantLog.d(TAG, "response data after phone login:" + response);
					dataHandle(response, "phoneLogin");
				}

				@Override
				public void onIOException(IOException e) {
					GiantLog.e(TAG, "response data after phone login io Exception:" + e);
					mUiHandler.sendEmptyMessage(29);
				}

				@Override
				public void onError(Exception e) {
					GiantLog.e(TAG, "response data after phone login error :" + e);
					mUiHandler.sendEmptyMessage(29);
				}
			});
		}
	}

	private void reSendVerifyCode() throws Exception {
		// Greys the button and starts the 60-second countdown at one-second ticks before sending,
		// so the button is disabled from the first tick.
		mGetVerifyCodeButton.setTextColor(getResources().getColor(R.color.text_grey_color));
		mGetVerifyCodeButton.setBackgroundResource(R.drawable.re_send_bg);
		mCountTimer = new CountTimer(1000 * 60, 1000);
		mCountTimer.start();
		String url = "http://service.app.example/common/login/sendmpcode";
		String udid = AppData.getInstance().getUdid();
		String uid = UserItem.getInstance().getUid();
		String tokenRing2 = UserItem.getInstance().getTokenring();
		// Recomputes the DES key from the current token and stores it in UserItem, overwriting any
		// earlier key.
		String key = Md5Util.strMD5(tokenRing2).substring(0, 24);
		UserItem.getInstance().setDesKey(DESManager.getInstance().generateKey(key));
		long timeStamp = TimeUtils.getCurrentServerTimeStamp();
		String sourceUid = uid + timeStamp;
		String sourceTokenRing = tokenRing2 + timeStamp;
		DESManager desManager = DESManager.getInstance();
		desManager.setDesIv(AppData.getInstance().getDesIv());
		desManager.setDesKey(UserItem.getInstance().getDesKey());
		String encriptedUid = desManager.encrypt(sourceUid);
		byte[] temp = mRSATool.encryptWithKey(sourceTokenRing.getBytes(), mRSAPublicKey);
		String tokenRingBase64 = Base64.encode(temp);
		String tokenRingUrlEncode = URLEncoder.encode(tokenRingBase64, "utf-8");
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("uid", encriptedUid));
		parames.add(new BasicNameValuePair("udid", udid));
		parames.add(new BasicNameValuePair("tokenring", tokenRingUrlEncode));
		AsyncHttpRunner.request(url, parames, new RequestListener() {
			@Override
			public void onComplete(String response) {
				GiantLog.d(TAG, "response after sendVerifyCode :" + response);
				// A zero code only sends message 15; a nonzero code toasts the server text.
				dataHandle(response, "sendVerifyCode");
			}

			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onError(Exception e) {
				mUiHandler.sendEmptyMessage(29);
			}
		});
	}

	/**
	 * 处理服务器返回数据的方法。
	 * @param data 服务端返回的数据。
	 * @param verification 请求的类型标记。
	 */
	private void dataHandle(String data, String verification) {
		// Any nonzero code toasts strInfo. On zero, sendVerifyCode stops after closing the dialog,
		// changePhoneBind opens the next screen, and any other tag is handled as a login reply
		// carrying a new token in dataObject.
		try {
			JSONObject jo = new JSONObject(data);
			int code = jo.getInt("code");
			if (code != 0) {
				String strInfo = jo.getString("strInfo");
				Message message = mUiHandler.obtainMessage();
				message.obj = strInfo;
				message.sendToTarget();
			} else {
				try {
					mUiHandler.sendEmptyMessage(15);
					if (verification.equals("changePhoneBind")) {
						Intent intent = new Intent(this, ChangePhoneBindActivity.class);
						intent.putExtra("account", UserItem.getInstance().getAccount());
						startActivity(intent);
					} else if (!verification.equals("sendVerifyCode")) {
						String dataObject = jo.getString("dataObject");
						JSONObject jsonObject = new JSONObject(dataObject);
						// The returned token is Base64-decoded and decrypted with the public key,
						// then becomes the stored token and the source of a new DES key.
						byte[] temp = Base64.decode(jsonObject.getString("tokenring"));
						byte[] tokenRingByte = mRSATool.decryptWithKey(temp, mRSAPublicKey);
						String tokenRing = new String(tokenRingByte, "utf-8");
						UserItem.getInstance().setTokenring(tokenRing);
						String sourceKey = Md5Util.strMD5(new String(tokenRingByte, "utf-8"));
						String key = sourceKey.substring(0, 24);
						DESManager desManager;
						UserItem.getInstance().setDesKey(DESManager.getInstance().generateKey(key));
						Bundle bundle = getIntent().getExtras();
						boolean isFalse = null == bundle ? false : bundle.getBoolean("phone_verify_only");
						GiantLog.d(TAG, "isFalse :" + isFalse);
						// Verify-only mode decrypts account, uid and phone with the new key and
						// updates the matching local user row before opening the main tabs;
						// otherwise MibaoHelper binds the phone and reports through mUiHandler.
						if (null != bundle && bundle.getBoolean("phone_verify_only")) {
							String nickName = jsonObject.getString("nickname");
							String headIcon = jsonObject.getString("photo");
							int sex = jsonObject.getInt("type");
							int state = jsonObject.getInt("state");
							int bindtype = jsonObject.getInt("bindtype");
							String newAccount = jsonObject.getString("account");
							String newUid = jsonObject.getString("uid");
							String newPhone = jsonObject.getString("phonenum");
							GiantLog.d(TAG, "account:" + newAccount + "uid" + newUid + "phoneNumber" + newPhone);
							desManager = DESManager.getInstance();
							desManager.setDesKey(DESManager.getInstance().generateKey(key));
							desManager.setDesIv(AppData.getInstance().getDesIv());
							String decryaccount = desManager.decrypt(newAccount);
							String decryuid = desManager.decrypt(newUid);
							String phoneNumber = "";
							// An empty phonenum is not decrypted and is stored as an empty string.
							if (!newPhone.equals("")) {
								phoneNumber = desManager.decrypt(newPhone);
							}
							GiantLog.d(TAG, "decryaccount:" + decryaccount + "decryuid" + decryuid + "phoneNumber" + phoneNumber);
							// The row is read first so fields the server does not send keep their
							// stored values when it is written back.
							mUserDBT = new UserDBT(this);
							mUserDBT.open();
							UserItem userItem = mUserDBT.queryUserByUUID(decryuid);
							mUserDBT.close();
							userItem.setTokenring(tokenRing);
							userItem.setNickName(nickName);
							userItem.setPhoneNumber(phoneNumber);
							userItem.setType(sex);
							userItem.setPhoto(headIcon);
							userItem.setState(state);
							userItem.setBindType(bindtype);
							mUserDBT = new UserDBT(this);
							mUserDBT.open();
							mUserDBT.updateUserItem(userItem);
							mUserDBT.close();
							Intent intent = new Intent(this, MainTabActivity.class);
							startActivity(intent);
						} else {
							MibaoHelper mibaoHelper = new MibaoHelper(this, mUiHandler);
							mibaoHelper.bindMobileMibao();
						}
					}
				} catch (Exception e) {
					// Any failure while handling a success reply shows the network-failure toast.
					e.printStackTrace();
					mUiHandler.sendEmptyMessage(29);
				}
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged; no handler message is sent.
			e.printStackTrace();
		}
	}

	/**
	 * Next hides the keyboard and picks the flow by flag, change-bind before unbind, else phone
	 * login; the back button and the top bar both act as back.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.reSendVerifyCodeButton) {
				try {
					reSendVerifyCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (id == R.id.nextButton) {
				try {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					if (mIsChangePhoneBind) {
						smsCodeLoginWhenChangePhoneBind();
					} else if (mIsUnbind) {
						unBind();
					} else {
						phoneVerifyLogin();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (id == R.id.backButton || id == R.id.topLayout) {
				PhoneVerifyLoginActivity.this.onBackPressed();
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards pause and resume to the analytics agent so session time is recorded.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Counts down on the resend button, which stays disabled until onFinish restores its text,
	 * colour and background.
	 */
	public class CountTimer extends CountDownTimer {

		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example 59400 ms left shows 59, because integer division drops the fraction.
			mGetVerifyCodeButton.setText("重新发送(" + millisUntilFinished / 1000 + ")");
			mGetVerifyCodeButton.setEnabled(false);
		}

		@Override
		public void onFinish() {
			mGetVerifyCodeButton.setEnabled(true);
			mGetVerifyCodeButton.setText("获取验证码");
			mGetVerifyCodeButton.setTextColor(getResources().getColor(R.color.white));
			mGetVerifyCodeButton.setBackgroundResource(R.drawable.next_button_bg);
		}
	}

	/**
	 * Created with the activity on the main thread, so network callbacks post here to reach views.
	 * Each message cancels the dialog if one exists and the activity is not finishing; obj is
	 * toasted as text, and what 29 adds the network-failure toast.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (!isFinishing() && null != mProgressDialog) {
				mProgressDialog.cancel();
			}
			if (null != message.obj) {
				String str = message.obj.toString();
				ToastUtils.showTextToast(PhoneVerifyLoginActivity.this, str);
			}
			if (29 == message.what) {
				ToastUtils.showTextToast(PhoneVerifyLoginActivity.this, R.string.net_connect_out);
			}
		}
	};
}
