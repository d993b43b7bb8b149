/*
 * Logs a user into another account and routes them to the next verification screen. onResume
 * restores the saved udid and derives a DES IV from the stored rsaPwd into AppData. attemptLogin
 * checks the inputs and bound-account limits, encrypts the timestamped account and password with
 * the public key on disk and posts them with ThirdAppLoginCallback. handleLoginResponse decrypts
 * the returned token, derives from it the DES key for account, uid and phone, fills the UserItem
 * singleton and opens the phone-verify, non-addicted or addicted screen.
 */
package giant.thirdapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.account.AppData;
import giant.activity.login.NonAddictedIdentificationActivity;
import giant.activity.login.PhoneVerifyLoginActivity;
import giant.activity.usermanage.AddicatedUserVerifyActivity;
import giant.model.UserItem;
import giant.plugindb.UserDao;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAppLoginActivity extends Activity {
	private UserDao accountStore;
	private KeyRef cipherKey;
	private EditText accountInput;
	private EditText passwordInput;
	private RelativeLayout backLayout;
	private Button backButton;
	private TextView titleText;
	private TextView registerLink;
	private Button loginButton;
	private SharedPreferences prefs;
	private CipherService cipher;
	ProgressDialog progressDialog;
	private View.OnClickListener clickListener;
	Handler handler;

	/**
	 * The listener and handler are built at construction, before onCreate, so bindViews can attach
	 * the listener straight away.
	 */
	public ThirdAppLoginActivity() {
		this.clickListener = new ThirdAppLoginClickListener(this);
		this.handler = new ThirdAppLoginHandler(this);
	}

	/**
	 * Runs on every resume. Restores the saved udid into AppData only when one exists, then hashes
	 * the stored rsaPwd with MD5, keeps the first 8 hex characters and converts them with toIv;
	 * handleLoginResponse later reads this value back as the DES IV.
	 */
	private void initCredentials() {
		titleText.setText(getText(R.string.third_app_login_title));
		// prefs is first assigned here, so attemptLogin depends on onResume having run.
		prefs = PreferenceManager
				.getDefaultSharedPreferences(ThirdAppLoginActivity.this);
		String udid = prefs.getString("udid", "");
		if(!udid.equals("")){
			AppData.getInstance().setUdid(udid);
		}
		String rsaPwd = prefs.getString("rsaPwd", "");
		String encryKey = HashUtil.md5Hex(rsaPwd).substring(0, 8);

		DesCipher2 desCipher = DesCipher2.getInstance();
		encryKey = desCipher.toIv(encryKey);
		AppData.getInstance().setCryptKey(encryKey);
	}
	
    /**
     * Creates the dialog once and reuses it; each call resets the message and shows the dialog
     * again.
     */
    private void showProgress(Context context, String paramString1, String paramString2)
    {
      if (this.progressDialog == null)
      {
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage(paramString1);
      }
      this.progressDialog.setMessage(paramString1);
      this.progressDialog.dismiss();
      if (!this.progressDialog.isShowing())
        this.progressDialog.show();
    }

	void handleLoginResponse(JSONObject response) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException
	{
	    // Sent before any parsing, so the handler receives it even if a later step throws.
	    this.handler.sendEmptyMessage(15);
	    // dataObject is taken as text and parsed again, which works whether the server nests it as
	    // an object or as a JSON string.
	    String strData = response.getString("dataObject");
	    JSONObject object = new JSONObject(strData);
	    int limit = object.getInt("bindtype");
	    int offset = object.getInt("hasIdCard");
	    int pageSize = object.getInt("isbindPhone");
	    int pageNumber = object.getInt("state");
	    int totalPages = object.getInt("type");
	    String sessionId = object.getString("coordinate");
	    String encodedAccount = object.getString("account");
	    String encryptUid = object.getString("uid");
	    String encryTokenring = object.getString("tokenring");
	    String phoneNumber = object.getString("phonenum");
	    UserItem user = UserItem.getInstance();
	    // The fields go into UserItem setters with other names: bindtype as limit, hasIdCard as
	    // offset, isbindPhone as pageSize, state as pageNumber, type as totalPages, coordinate as
	    // sessionId.
	    user.setLimit(limit);
	    user.setOffset(offset);
	    user.setPageSize(pageSize);
	    user.setPageNumber(pageNumber);
	    user.setTotalPages(totalPages);
	    user.setSessionId(sessionId);
	    // The token arrives Base64-encoded and encrypted with the AppData key, and is decrypted to
	    // UTF-8 text that becomes the user token.
	    byte[] encryptedToken = Base64Util.decode(encryTokenring);
	    this.cipher = CryptoProvider.getInstance();
	    this.cipherKey = AppData.getInstance().getKey();
	    byte[] decodedToken = this.cipher.decrypt(encryptedToken, this.cipherKey);
	    String decryptToken = new String(decodedToken, "utf-8");
	    user.setUserToken(decryptToken);
	    // The DES key is the first 24 hex characters of the MD5 of the plain token, and the IV is
	    // the value initCredentials stored, so onResume must have run first.
	    String tokenring = HashUtil.md5Hex(decryptToken);
	    String desCryptKey = tokenring.substring(0, 24);
	    String rsaKey = AppData.getInstance().getCryptKey();
	    Logger.logInfo("LoginActivity", "desKey length:" + desCryptKey.length());
	    Logger.logInfo("LoginActivity", "des iv length:" + rsaKey.length());
	    Logger.logInfo("LoginActivity", "account received");
	    DesCipher2 desc = DesCipher2.getInstance();
	    desc.setKey(desc.toKey(desCryptKey));
	    desc.setIv(rsaKey);
	    String accountName = desc.decrypt(encodedAccount);
	    String uid = desc.decrypt(encryptUid);
	    String phoneNum="";
	    // An empty phone field is not decrypted and leaves the mobile number as an empty string.
	    if(!phoneNumber.equals("")){
	    	phoneNum = desc.decrypt(phoneNumber);
	    	Logger.logInfo("LoginActivity", "phoneNumber decrypted");
	    }
	    user.setSerialNumber(desc.toKey(desCryptKey));
	    user.setRsaKey(rsaKey);
	    user.setAvatarPath(uid);
	    user.setAccount(accountName);
	    user.setMobile(phoneNum);
	    Logger.logInfo("LoginActivity", "decrypt account name and uid done");
	    // An isbindPhone of 1 goes to phone verification before any type check.
	    if(pageSize==1){
	    	startActivity(new Intent(this,PhoneVerifyLoginActivity.class));
	    }else{
	    	
	    	// The fifth bit from the right of the type marks a non-addicted user
	    	char isLimitedUser ='0';
	    	// Values of 1 or less, negatives included, keep '0'. Example: type 18 gives binary
	    	// 10010, whose character at length minus 5 is '1', so the non-addicted screen opens;
	    	// type 6 gives 110, which is shorter than 5, so the addicted screen opens.
	    	if(totalPages>1){
	    		 String userStateString = Integer.toBinaryString(totalPages);   
	    	        Logger.logInfo("LoginActivity", "binary type String:"+userStateString);
	    	    	if(userStateString.length()>=5){
	    	    		 isLimitedUser =userStateString.charAt(userStateString.length()-5);
	    	    	}
	    	}
	    	
	
	    	if(isLimitedUser == '1'){
	    		Logger.logInfo("LoginActivity", "not addicted user");
	    		 startActivity(new Intent(this,NonAddictedIdentificationActivity.class));
	    	}else{
	    		 startActivity(new Intent(this,AddicatedUserVerifyActivity.class));
	    	}
	    }
	}

	/**
	 * Opens the UserDao, created on first use, and scans its rows for an exact account match; an
	 * empty list yields false, and every row must hold an account entry because equals is called
	 * on it.
	 */
	private boolean isAccountBound(String account) {
		
		if(accountStore==null){
			accountStore = new UserDao(this);
		}
		accountStore.open();
		List<Map<String, String>> accountList = accountStore.getUserList();
		boolean result = false;
		for(int i=0;i<accountList.size();i++){
			if(accountList.get(i).get("account").equals(account)){
				result =true;
				break;
			}
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903184);
		bindViews();
		ActivityManager.getInstance().addActivity(this);
	}

	/**
	 * The register link, login button, back button and back layout all share the one click
	 * listener built in the constructor.
	 */
	private void bindViews() {
		registerLink = (TextView) findViewById(R.id.third_party_login_register);
		loginButton = (Button) findViewById(R.id.button_login);
		loginButton.setOnClickListener(clickListener);
		registerLink.setOnClickListener(clickListener);
		accountInput = (EditText) findViewById(R.id.third_party_login_account);
		passwordInput = (EditText) findViewById(R.id.third_party_login_password);
		titleText = (TextView) findViewById(R.id.title);
		backLayout = (RelativeLayout) findViewById(R.id.layout_back);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);
		backLayout.setOnClickListener(clickListener);
	}

	/**
	 * The checks run in this order and each one returns early: empty fields (shake animation
	 * only), a stored bound count equal to 20 (the count defaults to 0), an account already in the
	 * local store, and no network.
	 */
	void attemptLogin() {
		try {
			if (!validateInput())
				return;

			if(prefs.getInt("bind_account_current_size", 0)==20){
				ToastUtils.showToast(this, R.string.bind_account_full);
				return;
			}
			
			if(isAccountBound(accountInput.getText().toString())){
				ToastUtils.showToast(this, R.string.account_already_bound);
				return;
			}
			
			if (!NetworkUtil.isNetworkConnecting(this)) {
				ToastUtils.showToast(ThirdAppLoginActivity.this,
						R.string.network_fail_toast);
				return;
			}
			
			showProgress(this,getText(R.string.loading_progress).toString(),getText(R.string.dialog_title_tip).toString());
			List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

			// Falls back to the saved udid when AppData's is null or empty; an empty default is
			// sent as it is.
			String udid = AppData.getInstance().getUdid();
			if(TextUtils.isEmpty(udid)){
				udid = prefs.getString("udid", "");
				AppData.getInstance().setUdid(udid);
			}
			postParams.add(new BasicNameValuePair("udid", udid));
			// The same client-corrected timestamp is appended to both account and password before
			// encryption; for example account abc with current time 1000 and offset 5 becomes
			// abc1005.
			long accountTimeStamp = TimeUtils.getCurrentTime() + AppData.getInstance().getClientOffset();
			Logger.logInfo("LoginActivity",
					"current timeStamp:" + TimeUtils.getCurrentTime()
							+ "getDiffTimeStamp:"
							+ AppData.getInstance()
									.getClientOffset());
			Logger.logInfo("LoginActivity", "diff stamp:"
					+ AppData.getInstance()
							.getClientOffset());
			String account = accountInput.getText().toString() + accountTimeStamp;
			Logger.logInfo("LoginActivity",
					"accountTimeStamp:" + accountTimeStamp
							+ "serverTimeStamp:"
							+ AppData.getInstance()
									.getServerTimestamp());
			Logger.logInfo("LoginActivity", "account and timestamp:"
					+ account);
			cipher = CryptoProvider.getInstance();
			cipherKey = cipher.loadKey(new File(StoragePaths
					.getPublicKeyPath(this)));

			account = Base64Util.encode(cipher
					.encrypt(account.getBytes(), cipherKey));
			Logger.logInfo("LoginActivity",
					"base64 account after encrypt :" + account);
			// Only the account is URL-encoded after Base64; the password goes into the form as
			// plain Base64 text.
			String urlEncodedAccount = URLEncoder.encode(account, "utf-8");
			
			String password = passwordInput.getText().toString()
					+ accountTimeStamp;
			Logger.logInfo("LoginActivity", "password timestamp: "
					+ accountTimeStamp);
			password = Base64Util.encode(cipher
					.encrypt(password.getBytes(), cipherKey));
			Logger.logInfo("LoginActivity",
					"base64 pwd after encrypt :" + password);
			Logger.logInfo("LoginActivity", "udid: "
					+ AppData.getInstance().getUdid() + "account:"
					+ urlEncodedAccount + "pwd: " + password);

			postParams.add(new BasicNameValuePair("account",
					urlEncodedAccount));
			postParams.add(new BasicNameValuePair("pwd", password));
			AsyncHttp.post("https://api.example/common/login/account", postParams,
					new ThirdAppLoginCallback(this));
		} catch (Throwable t) {
			// Any throwable, checked ones included, is rethrown unchanged through
			// rethrowUnchecked, so this method needs no throws clause.
			throw ThirdAppLoginActivity.<RuntimeException>rethrowUnchecked(t);
		}
	}

	/**
	 * Returns true only when both fields are non-empty; otherwise it shakes the account field if
	 * that one is empty, else the password field.
	 */
	private boolean validateInput() {
		Animation animShake = AnimationUtils.loadAnimation(this,
				2130968580);
		String account = accountInput.getText().toString();
		String password = passwordInput.getText().toString();
		boolean passed = false;

		if (TextUtils.isEmpty(account)) {
			accountInput.startAnimation(animShake);
		} else if (TextUtils.isEmpty(password)) {
			passwordInput.startAnimation(animShake);
		} else if (TextUtils.isEmpty(account)
				&& TextUtils.isEmpty(password)) {
			accountInput.startAnimation(animShake);
			passwordInput.startAnimation(animShake);
		} else {
			passed = true;
		}
		return passed;
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		// Runs on every resume, so prefs and the AppData IV are in place before the user can press
		// login.
		initCredentials();
		MobclickAgent.onResume(this);
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Because T is erased, the cast is not checked at run time and the original throwable
		// propagates unchanged; the RuntimeException return type only lets callers write throw in
		// front of the call.
		throw (T) thrown;
	}
}
