/*
 * Entry screen for a third-party app's sign-in request. onCreate reads the requested action name
 * from the intent extra "com.galbevel.sso.APP_THIRD" and loads the saved account, the udid and the
 * key file. It then posts the app key and sign to the oauth request endpoint with
 * AppKeyValidateCallback. handleLoginAction dispatches on that action name: QR-code login posts
 * encrypted account credentials and gets a unify token through UnifyTokenCallback, plain login and
 * account switching open OpenMainActivity, and point payment opens OpenPointPayActivity. The
 * activity registers with ActivityManager so that a back press can finish every registered screen.
 */
package giant.thirdapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;

import giant.account.AppData;
import giant.jerryc.CaptureActivity;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 三方应用登录加载界面，根据启动类型跳转到不同的界面。
 */
public class LoadingActivity extends Activity {
	
	
    private RelativeLayout layout;
    private String thirdAppName;
    private SharedPreferences prefs;
    private String defaultAccountUid;
    private String defaultAccountToken;

    /**
     * Key loaded from the public key file by initCipherKey; it stays null when that file does not
     * exist.
     */
    private KeyRef desKey;
    private CipherService cipher;



	Handler handler = new LoadingHandler(this);
	

	/**
	 * 启动主界面
	 */
	private void openMainActivity() {
		Intent intent = new Intent(this, OpenMainActivity.class);
		startActivity(intent);
		
	}

	/**
	 * 获取二维码登录用的token
	 * 
	 * @param openUid 开放平台的账户编号
	 */
	private void loginByQrcode(String openUid) throws UnsupportedEncodingException {
		
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		String appKey = ThirdAppInfo.getInstance().getCallbackUrl();
		String sign = ThirdAppInfo.getInstance().getScheme();
		final String udid = AppData.getInstance().getUdid();
		// The DES key seed is the first 24 of the 32 hex characters of the token's MD5, so it
		// changes whenever the saved token changes.
		final String defaultAccounttokenUrlEncode = HashUtil.md5Hex(
				defaultAccountToken).substring(0, 24);
		String desIV = AppData.getInstance().getCryptKey();
		Logger.logInfo("LoadingActivity", "set account desIV:" + desIV);
		
		// The same timestamp is appended to every encrypted value in this request; for example,
		// uid "1001" at 1700000000000 ms becomes "10011700000000000" before encryption.
		long currentMillis = TimeUtils.getCurrentTime();

		String tokenStr = defaultAccountToken + currentMillis;
		String uidStr = this.defaultAccountUid + currentMillis;
		
		DesCipher2 desCipher = DesCipher2.getInstance();
		
		// Key and IV are set first, so the uid and open uid encryptions below both use the
		// token-derived key and the stored IV.
		desCipher.setKey(DesCipher2.getInstance().createKey(defaultAccounttokenUrlEncode));
		desCipher.setIv(desIV);
		final String uidUrlEncode = desCipher.encrypt(uidStr);
		
		// The token goes through CipherService with desKey rather than through the DES cipher,
		// then through Base64; URL encoding follows because Base64 output can contain '+', '/' and
		// '='.
		String tokenUrlEncodeStr = Base64Util.encode(this.cipher.encrypt(tokenStr.getBytes(), this.desKey));
		String tokenUrlEncode = null;
		tokenUrlEncode = URLEncoder.encode(tokenUrlEncodeStr, "utf-8");
		Logger.logInfo("LoadingActivity", "getUnifyToken:uid:" +  uidStr);
		Logger.logInfo("LoadingActivity", "getUnifyToken:openuid:" + openUid + "appKey:" +ThirdAppInfo.getInstance().getCallbackUrl() + "sign:" + ThirdAppInfo.getInstance().getScheme());
		String openUidUrlEncode = desCipher.encrypt(openUid + currentMillis);
		list.add(new BasicNameValuePair("udid", udid));
		list.add(new BasicNameValuePair("uid", uidUrlEncode));
		list.add(new BasicNameValuePair("tokenring", tokenUrlEncode));
		list.add(new BasicNameValuePair("open_uid", openUidUrlEncode));
		list.add(new BasicNameValuePair("app_key", appKey));
		list.add(new BasicNameValuePair("sign", sign));

		// The reply goes to UnifyTokenCallback, which is also handed the configured DES cipher.
		AsyncHttp.post("http://service.example/open/login/qrcode", list,
				new UnifyTokenCallback(this, desCipher));
	}

	/**
	 *	启动扫码界面
	 * @param account 账户
	 * @param unifyToken 二维码登录使用的token
	 */
	final void startCaptureActivity(String account, String unifyToken) {
		// Passes the action name, the third app's package name, the account and the unify token to
		// CaptureActivity, then finishes this screen so it is not returned to.
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("com.galbevel.sso.APP_THIRD", this.thirdAppName);
		intent.putExtra("com.galbevel.sso.PACKAGE_NAME",
				ThirdAppInfo.getInstance().getPackageName());
		intent.putExtra("account", account);
		intent.putExtra("unify_token", unifyToken);
		startActivity(intent);
		finish();
		
		
	}
	
	/**
	 * 启动点点支付界面
	 */
	private void startOpenPointPay(){
		Intent intent = new Intent(this, OpenPointPayActivity.class);
		
		startActivity(intent);
		
	}

	/**
	 * 取出保存的账户信息
	 */
	private void loadAccountPrefs() {
		// A missing uid or token defaults to an empty string; the udid from preferences is copied
		// into AppData only when AppData has none.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		this.defaultAccountUid = prefs.getString("default_account_uid",
				"");
		this.defaultAccountToken = prefs.getString(
				"default_account_token", "");
		if (TextUtils.isEmpty(AppData.getInstance().getUdid())) {
			String udid = prefs.getString("udid", "");
			AppData.getInstance().setUdid(udid);
		}
		// Key-loading failures are printed and swallowed, so onCreate can still go on to the oauth
		// request.
		try {
			initCipherKey();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * 根据文件路径取出密钥
	 */
	private void initCipherKey() {
		this.cipher = CryptoProvider.getInstance();
		String publicKeyPath = StoragePaths.getPublicKeyPath(this);
		File file = new File(publicKeyPath);
		// Without the key file, desKey keeps its previous value (null on the first call), and that
		// value is still stored in AppData.
		if (file.exists()) {
			this.desKey = cipher.loadKey(file);
		}
		AppData.getInstance().setKey(desKey);
		

	}
	
	/**
	 * 退出sdk并关闭第三应用.
	 */
	private void exitApp() {
		ActivityManager.getInstance().finishAll();
		finish();
	}
	
	/**
	 * 请求第三方应用登录权限
	 */
	private void requestOauth() {

		String appKey = ThirdAppInfo.getInstance().getCallbackUrl();
		String sign = ThirdAppInfo.getInstance().getScheme();

		Logger.logInfo("LoadingActivity", "app key:" + appKey + "signature:" + sign);
		Logger.logInfo("LoadingActivity", "url:" + "http://service.example/open/oauth/request");

		// Only the app key (from getCallbackUrl) and the sign (from getScheme) are sent,
		// unencrypted.
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

		parameters.add(new BasicNameValuePair("app_key", appKey));
		parameters.add(new BasicNameValuePair("sign", sign));

		AppKeyValidateCallback callback = new AppKeyValidateCallback(this);
		AsyncHttp.post("http://service.example/open/oauth/request", parameters, callback);
	}
	
	/**
	 * 处理根据不同的登录入口而跳转到不同的界面
	 */
	final void handleLoginAction() {
		// A null action name, or any name not matched below, leaves the activity open without
		// navigating.
		if (thirdAppName == null) {

		} else if (thirdAppName.equals("com.galbevel.sso.qrcode_login")) {
			String openUid = ThirdAppInfo.getInstance().getSignature();
			Logger.logInfo("LoadingActivity", "open uid:" + openUid);
			// Encoding or cipher failures are only printed, so no capture screen opens and the
			// activity stays.
			try {
				loginByQrcode(openUid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if (thirdAppName.equals("com.galbevel.sso.login")||thirdAppName.equals("com.galbevel.sso.switch_account")) {
			openMainActivity();
			finish();
		}else if (thirdAppName.equals("com.galbevel.point_account")) {
			startOpenPointPay();
			finish();
		}

	}


	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    // Runs after the default back handling, so every registered screen is closed, not only
	    // this one.
	    exitApp();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.activity_start_open);
	    // Registers here so that finishAll in exitApp covers this activity too.
	    ActivityManager.getInstance().addActivity(this);
	    this.layout = (RelativeLayout) findViewById(R.id.layout_main);
	    
		Bundle bundle = getIntent().getExtras();
		
		if (bundle!=null) {
			this.thirdAppName = bundle.getString("com.galbevel.sso.APP_THIRD");
		}

	    // Preferences and key are loaded before any request, because loginByQrcode reads the uid,
	    // token and desKey they set.
	    loadAccountPrefs();
	    requestOauth();

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	



}
