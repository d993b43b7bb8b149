/*
 * Asks the default account to re-enter its password and sends it to the server for checking. On
 * each resume, loadAccountInfo reads the account's uid, token and name from UserDao and prepares
 * the key and IV in AppData. The verify button, wired through VerifyUserClickListener together
 * with the forgot link, calls submitVerification. That method encrypts the uid, token and password
 * with one shared timestamp and posts them; the reply goes to VerifyUserResponseListener.
 * submitVerification relies on loadAccountInfo having run, because it uses the prefs, cryptor,
 * key, uid and token set there.
 */
package giant.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import giant.application.GammApplication;
import giant.model.UserItem;
import giant.plugindb.UserDao;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerifyUserActivity extends BaseActivity {

	private EditText passwordEdit;
	private TextView accountView;
	private Button verifyButton;
	private TextView forgetView;
	private TextView tipView;
	private SharedPreferences prefs;
	private CipherService cryptor;
	private KeyRef key;
	private UserDao accountStore;
	/**
	 * Set from the intent extra on each resume. It keeps its previous value, null at first, when
	 * the activity has no extras.
	 */
	String verifyWhenLocked;

	/**
	 * Both are filled by loadAccountInfo. token changes only when a stored user row is found for
	 * uid.
	 */
	private String uid;
	private String token;

	private View.OnClickListener clickListener = new VerifyUserClickListener(
			this);

	Handler handler = new VerifyUserHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.verify_user_layout);
		initViews();

		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just once, so account data and crypto state are reloaded after
		// returning from another screen.
		loadAccountInfo();

		MobclickAgent.onResume(this);
	}

	private void loadAccountInfo() {
		tipView.setText(getText(R.string.verify_user));
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			verifyWhenLocked = bundle.getString("verfy_user_when_locked");
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String udid = prefs.getString("udid", "");
		// Only a non-empty stored udid replaces the one in AppData. submitVerification falls back
		// to the preferences again if AppData still has none.
		if (!udid.equals("")) {
			AppData.getInstance().setUdid(udid);
		}
		// Errors while preparing keys are printed and swallowed, so the screen still opens with
		// whatever cryptor and key were set.
		try {
			initCrypto();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		uid = prefs.getString("default_account_uid", "");
		if (accountStore == null) {
			accountStore = new UserDao(this);
		}

		accountStore.open();
		UserItem accountItem = accountStore.queryUser(uid);
		accountStore.close();
		if (accountItem != null) {
			token = accountItem.getUserToken();
			String account = accountItem.getAccount();
			Logger.logInfo("VerifyUserActivity", "uid" + uid + "account:"
					+ account);
			accountView.setText(account);
		}

	}

	ProgressDialog progressDialog;

	private void showProgress(Context context, String progressTip,
			String progressTitile) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(progressTip);
		}

		// Dismissing before showing lets repeated calls reuse one dialog, update its message and
		// leave it visible.
		progressDialog.setMessage(progressTip);
		progressDialog.dismiss();
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

	}

	private void initViews() {
		verifyButton = (Button) findViewById(R.id.button_verify);
		verifyButton.setOnClickListener(clickListener);
		passwordEdit = (EditText) findViewById(R.id.gamm_password);
		passwordEdit.requestFocus();
		accountView = (TextView) findViewById(R.id.tv_account);
		tipView = (TextView) findViewById(R.id.verify_user_tip_tv);
		forgetView = (TextView) findViewById(R.id.forget_view);
		forgetView.setOnClickListener(clickListener);
		this.initSkin();
	}

	private void initCrypto() {
		cryptor = CryptoProvider.getInstance();
		key = AppData.getInstance().getKey();
		String path = null;
		// The public key is read from storage only when AppData has none cached. The loaded key is
		// stored back into AppData so later callers can reuse it.
		if (key == null) {
			path = StoragePaths.getPublicKeyPath(this);
			key = cryptor.loadKey(new File(path));
			AppData.getInstance().setKey(key);
		}
		// When AppData holds no IV yet, one is rebuilt from the stored rsaPwd: the first 8 hex
		// characters of its MD5 go through buildIv. WelComeActivity.loadPreferences derives it the
		// same way.
		if (TextUtils.isEmpty(AppData.getInstance().getCryptKey())) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			String rsaPwd = prefs.getString("rsaPwd", "");
			// des iv
			String desIv = HashUtil.md5Hex(rsaPwd).substring(0, 8);
			Logger.logInfo("VerifyUserActivity", "desIv" + desIv);
			DesCipher2 cipher = DesCipher2.getInstance();
			desIv = cipher.buildIv(desIv);
			AppData.getInstance().setCryptKey(desIv);
		}
	}

	final void submitVerification() {
		if (!validateInput()) {
			return;
		}
		if (!NetworkUtil.isNetworkConnecting(this)) {
			ToastUtils.showToast(this, R.string.connetion_failed);
			return;
		}
		this.showProgress(this, getText(R.string.Loading_tip).toString(),
				getText(R.string.network_loading).toString());
		List<NameValuePair> requestParamList = new ArrayList<NameValuePair>();
		String udid = AppData.getInstance().getUdid();
		if (TextUtils.isEmpty(udid)) {
			udid = prefs.getString("udid", "");
			AppData.getInstance().setUdid(udid);
		}
		// One timestamp is appended to the uid, the token and the password, so all three
		// ciphertexts carry the same value. For example, uid "1001" with timestamp 5678 encrypts
		// the text "10015678".
		long timeStamp = TimeUtils.currentTimestamp();
		// The DES key is derived from the account token: the first 24 hex characters of its MD5 go
		// through buildKey. The IV is the value stored through setCryptKey.
		String desIv = token;
		desIv = HashUtil.md5Hex(desIv).substring(0, 24);
		DesCipher2 desCipher = DesCipher2.getInstance();
		desIv = desCipher.buildKey(desIv);

		desCipher.setKey(desIv);
		desIv = AppData.getInstance().getCryptKey();
		desCipher.setIv(desIv);

		String encryptedUid = desCipher.encrypt(uid + timeStamp);
		// The token plus timestamp is encrypted with the public key, then Base64-encoded, then
		// URL-encoded. It is sent as "tokenring".
		String account = token + timeStamp;
		byte[] accountSourceBytes = account.getBytes();

		accountSourceBytes = cryptor.encrypt(accountSourceBytes, key);
		account = Base64Util.encode(accountSourceBytes);
		try {
			account = URLEncoder.encode(account, "utf-8");
		} catch (UnsupportedEncodingException ex) {
			// Java always supports UTF-8, so this branch is not expected to run. sneakyThrow
			// passes the checked exception on unchanged, and the leading throw gives the compiler
			// a thrown value.
			throw sneakyThrow(ex);
		}
		String password = passwordEdit.getText().toString();
		password += timeStamp;
		Logger.logInfo("VerifyUserActivity", "timestamp: " + timeStamp);
		password = desCipher.encrypt(password);
		Logger.logInfo("VerifyUserActivity", "udid: "
				+ AppData.getInstance().getUdid() + "account:" + account
				+ "pwd: " + password);
		requestParamList.add(new BasicNameValuePair("udid", udid));
		requestParamList.add(new BasicNameValuePair("uid", encryptedUid));
		requestParamList.add(new BasicNameValuePair("tokenring", account));
		requestParamList.add(new BasicNameValuePair("pwd", password));
		requestParamList.add(new BasicNameValuePair("_version", GammApplication
				.getInstance().getVersionName()));
		// The post is asynchronous: this method returns at once with the progress dialog showing,
		// and the outcome arrives in VerifyUserResponseListener.
		AsyncHttp.post("http://service.app.example/common/login/checkpassword",
				requestParamList, new VerifyUserResponseListener(this));
	}

	private boolean validateInput() {
		boolean isValidate = true;
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.shake_x);
		// Only an empty field fails; text made only of spaces passes, because isEmpty checks
		// length alone. On failure the field shakes and no request is sent.
		if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
			isValidate = false;
			passwordEdit.startAnimation(animation);
			return isValidate;
		}
		return isValidate;
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
