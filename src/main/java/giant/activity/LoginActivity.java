/*
 * Turns an account name and password into a login request: each is suffixed with a timestamp from
 * TimeUtils, RSA-encrypted with a public key loaded from a file, Base64-encoded and posted with
 * the device udid to a login servlet. onResume prepares the udid and DES IV in AppData and the
 * preferences field before any click can reach loginEvent. The asynchronous response is parsed off
 * the screen's views; errors become messages to mUiHandler, which cancels the progress dialog and
 * shows toasts. On success a token ring is decrypted, a DES key is derived from it, the account,
 * uid and phone are decrypted into the shared UserItem, and one of three follow-up screens opens.
 */
package giant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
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
import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.db.UserDBT;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private static final String TAG = "LoginActivity";

	private RelativeLayout mTopLayout;

	private TextView mTitleText;

	private Button mBackButton;

	private TextView mRegisterButton;

	private Button mLoginButton;

	private EditText mUserNameEditText;

	private EditText mPasswordEditText;

	private SharedPreferences mSharedPreferences;

	private ProgressDialog mProgressDialog;

	/**
	 * Holds two different keys over time: the file-loaded key used to encrypt the request in
	 * loginEvent, then AppData's key used to decrypt the token ring in handleOnLoginSuccess.
	 */
	private RSAKey mRSAPublicKey;

	private RSATool mRSATool;

	private UserDBT mUserDBT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registering with ActivityManager lets other screens reach this one through that shared
		// list.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		bindView();
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initial();
		MobclickAgent.onResume(this);
	}

	/**
	 * Runs on every resume, so mSharedPreferences is always set before loginEvent reads the bind
	 * count from it.
	 */
	private void initial() {
		mTitleText.setText(getText(R.string.bind_account));
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String udid = mSharedPreferences.getString("udid", "");
		// An empty stored udid leaves whatever udid AppData already holds in place.
		if(!udid.equals("")){
			AppData.getInstance().setUdid(udid);
		}
		String passWord = mSharedPreferences.getString("rsaPwd", "");
		//md5后取前8位作为des的iv
		String desIv = Md5Util.strMD5(passWord).substring(0, 8);
		AppData.getInstance().setDesIv(DESManager.getInstance().generateIv(desIv));
	}

	private void bindView() {
		mRegisterButton = (TextView) findViewById(R.id.registerButton);
		mLoginButton = (Button) findViewById(R.id.nextButton);
		mLoginButton.setOnClickListener(onClickListener);
		mRegisterButton.setOnClickListener(onClickListener);
		mUserNameEditText = (EditText) findViewById(R.id.userNameEditText);
		mPasswordEditText = (EditText) findViewById(R.id.passwordEditText);
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
	}

	/**
	 * Login errors thrown on the main thread, such as a failure to load the key file or to
	 * encrypt, are turned into message 29.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nextButton:
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					loginEvent();
				} catch (Exception e) {
					GiantLog.d(TAG, "exception" + e);
					mUiHandler.sendEmptyMessage(29);
				}
				break;
			
			case R.id.registerButton:
				MobclickAgent.onEvent(LoginActivity.this, "reg");
				Intent intent = new Intent(LoginActivity.this,
						PhoneRegisterActivity.class);
				intent.putExtra("phone_register", true);
				startActivity(intent);
				break;
				
			case R.id.backButton:
			case R.id.topLayout:
				onBackPressed();
				break;
			}
		}
	};

	/**
	 * Every message cancels the progress dialog. A message with a non-null obj toasts that text,
	 * and what 29 toasts the connection-failure string. Messages 15 and 16 have no case here, so
	 * they only cancel the dialog.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			if (msg.obj != null) {
				String strInfo = msg.obj.toString();
				ToastUtils.showTextToast(LoginActivity.this, strInfo);
			}
			switch (msg.what) {
			case 29:
				ToastUtils.showTextToast(LoginActivity.this, R.string.net_connect_out);
				break;
			}
		}
	};

	/**
	 * Checks run in order: field validation, the stored bind count, a local duplicate of the
	 * entered account, and network availability. Only after all of them pass does the dialog
	 * appear and the request go out.
	 */
	private void loginEvent() throws Exception {
		if (isInputTextVaild()) {
			int currentBindSize = mSharedPreferences.getInt("bind_account_current_size", 0);
			// Only a stored count of exactly 20 blocks a new login here.
			if (currentBindSize == 20) {
				ToastUtils.showTextToast(LoginActivity.this, R.string.bind_account_max_size);
			} else {
				String url = "http://service.example/common/LoginServlet?action=account";
				if (isAccountHasExited(mUserNameEditText.getText().toString())) {
					ToastUtils.showTextToast(this, R.string.account_has_exited_hint);
				} else if (!HttpURLConnectionHelper.isNetWorkAvailable(this)) {
					ToastUtils.showTextToast(this,R.string.network_not_avaiable);
				} else {
					showProgressDialog(LoginActivity.this,getText(R.string.progress_dialog_message).toString(), getText(R.string.dialog_title).toString());
					List<NameValuePair> parames = new ArrayList<NameValuePair>();
					String udid = AppData.getInstance().getUdid();
					// Falls back to the stored udid when AppData lost its copy, and caches it back
					// into AppData.
					if(TextUtils.isEmpty(udid)){
						udid = mSharedPreferences.getString("udid","");
						AppData.getInstance().setUdid(udid);
					}
					parames.add(new BasicNameValuePair("udid", udid));
					// 获取服务器的时间戳
					long timeStamp = TimeUtils.getCurrentServerTimeStamp();
					GiantLog.d(TAG, "current timeStamp:"+TimeUtils.getCurrentTimeStamp()+"getDiffTimeStamp:"+AppData.getInstance().getDiffTimeStamp());
					GiantLog.d(TAG, "diff stamp:"+AppData.getInstance().getDiffTimeStamp());
					// The timestamp is appended as decimal digits, for example "user1" with 1234
					// becomes "user11234"; the password gets the same suffix below.
					String accountAndTimeStamp = mUserNameEditText.getText().toString() + timeStamp;
					GiantLog.d(TAG, "accountTimeStamp:"+timeStamp + "serverTimeStamp:" +AppData.getInstance().getServerTimeStamp());
					GiantLog.d(TAG, "account and timestamp:" + accountAndTimeStamp);
					//加载密钥文件
					mRSATool = RSAToolFactory.getRSATool();
					mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(LoginActivity.this)));
					// getBytes uses the platform default charset, so the encrypted bytes depend on
					// it for non-ASCII names.
					byte[] encryptAccount = mRSATool.encryptWithKey(accountAndTimeStamp.getBytes(), mRSAPublicKey);
					String base64EncryptAccount = Base64.encode(encryptAccount);
					GiantLog.d(TAG, "base64 account after encrypt :" + base64EncryptAccount);
					// Only the account value is URL-encoded after Base64; the password value is
					// sent as plain Base64.
					String urlEncodeData = URLEncoder.encode(base64EncryptAccount,"utf-8");
					String pwdAndTimeStamp = mPasswordEditText.getText().toString() + timeStamp;
					GiantLog.d(TAG, "password timestamp: " +timeStamp);
					byte[] encryptPwd = mRSATool.encryptWithKey(pwdAndTimeStamp.getBytes(), mRSAPublicKey);
					String base64EncryptDataPwd = Base64.encode(encryptPwd);
					GiantLog.d(TAG, "base64 pwd after encrypt :" + base64EncryptDataPwd);
					GiantLog.d(TAG, "udid: " + AppData.getInstance().getUdid() + "account:" + urlEncodeData + "pwd: " + base64EncryptDataPwd);
					parames.add(new BasicNameValuePair("account", urlEncodeData));
					parames.add(new BasicNameValuePair("pwd", base64EncryptDataPwd));
					// 发起一个异步线程进行网络操作
					AsyncHttpRunner.request(url, parames,
							new RequestListener() {
						@Override
						public void onComplete(String response) {
							GiantLog.d(TAG,
									"response data after login:"
											+ response);
							try {
								JSONObject responseData = new JSONObject(
										response);
								int nResultCode = responseData.getInt("code");
								// A nonzero code sends two messages: 15 cancels the dialog, and a
								// second one, with what left at 0, carries the server's strInfo
								// text as a toast.
								if (nResultCode != 0) {
									mUiHandler
									.sendEmptyMessage(15);
									String str = responseData.getString("strInfo");
									Message msg = mUiHandler
											.obtainMessage();
									msg.obj = str;
									msg.sendToTarget();
								} else {
									try {
										handleOnLoginSuccess(responseData);
									} catch (Exception e) {
										GiantLog.d(TAG, "exception"+ e);
										mUiHandler.sendEmptyMessage(29);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mUiHandler.sendEmptyMessage(29);
							}
						}

						@Override
						public void onIOException(IOException e) {
							GiantLog.e(TAG,
									"login event IOexception:"
											+ e);
							mUiHandler
							.sendEmptyMessage(16);
						}

						@Override
						public void onError(Exception e) {
							GiantLog.e(TAG, "login event error:"
									+ e);
							mUiHandler
							.sendEmptyMessage(29);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Lazily creates the table helper once, opens it and scans every stored row for an exact match
	 * on its account value; the first match stops the scan, and an empty table yields false.
	 */
	private boolean isAccountHasExited(String mAccountName) {
		boolean accountHasExited = false;
		if (mUserDBT == null) {
			mUserDBT = new UserDBT(this);
		}
		mUserDBT.open();
		List<Map<String, Object>> dataList = mUserDBT.query();
		for (int i = 0; i < dataList.size(); i++) {
			Object account = dataList.get(i).get("account");
			if (account.equals(mAccountName)) {
				accountHasExited = true;
				break;
			} 
		}
		return accountHasExited;
	}

	/**
	 * An empty name shakes only the name field; otherwise an empty password shakes only the
	 * password field. True comes back only when both fields hold text.
	 */
	private boolean isInputTextVaild() {
		boolean inputValid = false;
		Animation shakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.shake);
		String mUserName = mUserNameEditText.getText().toString();
		String mPassWord = mPasswordEditText.getText().toString();
		if (TextUtils.isEmpty(mUserName)) {
			mUserNameEditText.startAnimation(shakeAnimation);
		} else if (TextUtils.isEmpty(mPassWord)) {
			mPasswordEditText.startAnimation(shakeAnimation);
		} else if (TextUtils.isEmpty(mUserName) && TextUtils.isEmpty(mPassWord)) {
			mUserNameEditText.startAnimation(shakeAnimation);
			mPasswordEditText.startAnimation(shakeAnimation);
		} else {
			inputValid = true;
		}

		return inputValid;
	}

	private void handleOnLoginSuccess(JSONObject responseData)
			throws Exception {
		// Closes the progress dialog before decoding, so the dialog is gone even when a later step
		// throws.
		mUiHandler.sendEmptyMessage(15);
		// dataObject arrives as a JSON string nested inside the response and must be parsed a
		// second time. Any missing field throws, and the caller maps that to message 29.
		String dataObject = responseData.getString("dataObject");
		JSONObject data = new JSONObject(dataObject);
		int bindType = data.getInt("bindtype");
		int hasIdCard = data.getInt("hasIdCard");
		int isBindPhone = data.getInt("isbindPhone");
		int state = data.getInt("state");
		int type = data.getInt("type");
		String coordinate = data.getString("coordinate");
		String account = data.getString("account");
		String uid = data.getString("uid");
		String tokenring = data.getString("tokenring");
		//phonenum有可能为空，要判断是否为string.empty
		String phoneNumber = data.getString("phonenum");
		UserItem userItem = UserItem.getInstance();
		userItem.setBindType(bindType);
		userItem.setHasIdCard(hasIdCard);
		userItem.setBindPhone(isBindPhone);
		userItem.setState(state);
		userItem.setType(type);
		userItem.setCoordinate(coordinate);
		byte[] base64TokenRing = Base64.decode(tokenring);
		mRSATool = RSAToolFactory.getRSATool();
		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		//解密后得到tokenring
		byte[] decriptToken = mRSATool.decryptWithKey(base64TokenRing, mRSAPublicKey);
		String decryptTokenRing = new String(decriptToken, "utf-8");
		userItem.setTokenring(decryptTokenRing);
		//得到des的key
		String md5Tokenring = Md5Util.strMD5(decryptTokenRing);
		// The DES key is the first 24 hex characters of the MD5 of the decrypted token ring. It is
		// paired with the IV that initial() derived from rsaPwd.
		String desKey = md5Tokenring.substring(0, 24);
		String desIv = AppData.getInstance().getDesIv();
		GiantLog.d(TAG, "des key length:"+desKey.length());
		GiantLog.d(TAG, "desIv:"+ desIv +" des iv length:" +desIv.length());
		//des解密
		GiantLog.d(TAG, "account received");
		DESManager desManager = DESManager.getInstance();
		desManager.setDesKey(desManager.generateKey(desKey));
		desManager.setDesIv(desIv);
		String decrptAccount = desManager.decrypt(account);
		String decryptUid = desManager.decrypt(uid);
		String decrptPhone ="";
		// An empty phonenum skips decryption and stores an empty phone number.
		if(!phoneNumber.equals("")){
			decrptPhone = desManager.decrypt(phoneNumber);
			GiantLog.d(TAG, "phoneNumber decrypted");
		}
		// UserItem keeps the same key and IV so later screens can decrypt with them.
		userItem.setDesKey(desManager.generateKey(desKey));
		userItem.setDesIv(desIv);
		userItem.setUid(decryptUid);
		userItem.setAccount(decrptAccount);
		userItem.setPhoneNumber(decrptPhone);
		GiantLog.d(TAG, "decrypt account name and uid done");
		// A phone-bound account goes to phone verification; every other account is routed by the
		// type bits below.
		if(isBindPhone ==1){
			Intent intent = new Intent(LoginActivity.this,
					PhoneVerifyLoginActivity.class);
			startActivity(intent);
		}else {
			char isAddictedUser = '0';
			// The character five from the end of the binary string is bit 4 (value 16). For
			// example, type 16 gives "10000", whose first character is '1'. Type 15 gives "1111",
			// shorter than 5, so it reads as '0'. A type of 1 or less, negative values included,
			// is also '0'.
			if(type >1){
				String typeStr = Integer.toBinaryString(type);
				GiantLog.d(TAG, "binary type String:"+ typeStr);
				if(typeStr.length() <5){
					isAddictedUser = '0';
				}else{
					isAddictedUser = typeStr.charAt(typeStr.length()-5);
				}
			}else{
				isAddictedUser = '0';
			}
			//倒数第五位是未防沉迷用户标志
			if(isAddictedUser == '1'){
				GiantLog.d(TAG, "not addicted user");
				Intent intent = new Intent(LoginActivity.this,NonAddictedIdentificationActivity.class);
				startActivity(intent);	
			}else{
				Intent intent = new Intent(LoginActivity.this,AddicatedUserVerifyActivity.class);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics session brackets the time this screen
		// is visible.
		MobclickAgent.onPause(this);
	}

	/**
	 * The dialog is created once and reused. Its message is reset on each call, and dismissing
	 * before show means every call leaves it showing.
	 */
	private void showProgressDialog(Context context, String message,
			String title) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(message);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.dismiss();
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	
}
