/*
 * Startup splash that prepares shared state before other screens run. onCreate starts the
 * server-time and ad-list requests, loads the public key and stored account values into AppData,
 * creates a launcher shortcut once, and records the version and screen height in GammApplication.
 * onResume then fades the splash in. goHome, goSetPassword, goHelp and goMainAndClearNotification
 * each start the next screen with a fade and finish this one. openLoading does the same only when
 * a third-party app id is stored.
 */
package giant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import giant.account.AppData;
import giant.application.GammApplication;
import giant.assistant.common.AssistantApi;
import giant.help.HelpActivity;
import giant.lockpattern.lock.SetPasswordActivity;
import giant.thirdapp.LoadingActivity;
import giant.thirdapp.ThirdAppInfo;
import giant.thirdapp.ThirdAppPayInfo;
import giant.utils.AppInitializer;
import giant.view.RemoteImageView;

import java.io.File;

public class WelComeActivity extends BaseActivity {

	private LinearLayout splashLayout;
	RemoteImageView splashImage;
	private SharedPreferences prefs;
	/**
	 * Points to the same default preferences file as prefs. It is set in loadPreferences, and
	 * goMainAndClearNotification depends on that having run.
	 */
	SharedPreferences defaultPrefs;

	private CipherService cryptor;
	private String cachePath;
	private KeyRef cachedKey;
	Handler handler = new WelcomeImageHandler(this);
	private boolean navigating;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_layout);
		ActivityManager.getInstance().addActivity(this);

		MobclickAgent.onError(this);
		MobclickAgent.setDebugMode(true);
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		splashLayout = (LinearLayout) findViewById(R.id.splash_layout);
		splashImage = (RemoteImageView) findViewById(R.id.splash_image);
		// Both network calls only start requests and return; their results arrive later through
		// their listeners. Each is skipped with a toast when offline.
		syncServerTime();
		loadAssistantConfig();
		// Each loading step has its own try block, so a failure while loading the key still lets
		// the preferences load and the screen open.
		try {
			initCache();
		} catch (Exception ex) {
			Logger.logInfo("EntryActivity", "exception" + ex);
		}
		try {
			loadPreferences();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The flag is 0 until the first run creates the shortcut and stores 1, so the broadcast is
		// sent at most once for this preferences file.
		Integer hasShortcutCreated = Integer.valueOf(prefs.getInt(
				"create_shortcut", 0));
		if (hasShortcutCreated.intValue() == 0) {
			createShortcut();
			prefs.edit().putInt("create_shortcut", 1).commit();
		}
		setupVersionInfo();

	}

	/**
	 * Copies the sign-on extras sent by another app into the ThirdAppInfo singleton. A missing
	 * APP_ID extra yields 0, stored as the text "0". Payment extras are copied into
	 * ThirdAppPayInfo only when the caller's app id equals the point-account id. A user with both
	 * hasLogined and has_sn set then goes to openLoading; anyone else goes to the help screen.
	 */
	final void handleThirdPartyIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String appId = bundle.getString("com.galbevel.sso.APP_THIRD");
			String packageName = bundle.getString("com.galbevel.sso.PACKAGE_NAME");
			String signature = bundle.getString("com.galbevel.sso.SIGNATURE");
			long appKey = bundle.getLong("com.galbevel.sso.APP_ID");
			String callbackUrl = bundle.getString("com.galbevel.sso.uid");
			Logger.logInfo("EntryActivity", "data extra:" + appId + "appKey"
					+ appKey);
			ThirdAppInfo.getInstance().setSignature(callbackUrl);
			ThirdAppInfo.getInstance().setAppId(appId);
			ThirdAppInfo.getInstance().setPackageName(packageName);
			ThirdAppInfo.getInstance().setCallbackUrl(String.valueOf(appKey));
			ThirdAppInfo.getInstance().setScheme(signature);
			if (appId != null && appId.length() > 0
					&& appId.equals("com.galbevel.point_account")) {
				String productId = bundle.getString("com.galbevel.point.order");
				String price = bundle.getString("com.galbevel.point.amount");
				String uid = bundle.getString("com.galbevel.sso.APP_NAME");
				String scheme = bundle.getString("com.galbevel.pay.SIGNATURE");
				ThirdAppPayInfo.getInstance().setAppId(productId);
				ThirdAppPayInfo.getInstance().setSignature(price);
				ThirdAppPayInfo.getInstance().setScheme(scheme);
				ThirdAppPayInfo.getInstance().setCallbackUrl(String.valueOf(appKey));
				ThirdAppPayInfo.getInstance().setToken(uid);
			}
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		if (prefs.getBoolean("hasLogined", false)
				&& prefs.getBoolean("has_sn", false)) {
			openLoading();
		} else {
			goHelp();
		}
	}

	/**
	 * Only a stored third-party app id leads to LoadingActivity, which receives that id. With no
	 * app id, the method returns and the splash stays open.
	 */
	private void openLoading() {
		String appId = ThirdAppInfo.getInstance().getAppId();
		if (appId != null) { // from third parts
			Intent intent = new Intent(this, LoadingActivity.class);
			intent.putExtra("com.galbevel.sso.APP_THIRD", appId);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		}
	}

	/**
	 * The key is loaded only if its file exists; otherwise null goes into AppData.
	 * VerifyUserActivity.initCrypto later loads the key from the same path when AppData holds
	 * none.
	 */
	private void initCache() {
		cryptor = CryptoProvider.getInstance();
		cachePath = StoragePaths.getPublicKeyPath(this);
		File openssl = new File(cachePath);
		if (openssl.exists()) {
			cachedKey = cryptor.loadKey(openssl);
		}
		AppData.getInstance().setKey(cachedKey);
		AppInitializer.initialize(this);
	}

	final void goHome() {
		navigating = false;
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
		Logger.logInfo("EntryActivity", " to home acticty");
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	final void goSetPassword() {
		navigating = false;
		Intent intent = new Intent(this, SetPasswordActivity.class);
		intent.putExtra("lock_pwd_action", "entry_start");
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	final void goHelp() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("logo", true);
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	/**
	 * Clears has_notification before opening the main tabs.
	 */
	final void goMainAndClearNotification() {
		Intent intent = new Intent(this, MainTabActivity.class);
		defaultPrefs.edit().putBoolean("has_notification", false).commit();
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	private void loadPreferences() {
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String udid = defaultPrefs.getString("udid", "");
		if (!udid.equals("")) {
			AppData.getInstance().setUdid(udid);
		}
		Logger.logInfo("EntryActivity", "initial udid:" + udid);
		// The serial number and token are put into AppData for later screens. An absent value is
		// stored as "".
		String sn = prefs.getString("sn", "");
		String token = prefs.getString("mibaoToken", "");
		AppData.getInstance().setSerialNumber(sn);
		AppData.getInstance().setToken(token);
		// init des iv
		String rsaPwd = defaultPrefs.getString("rsaPwd", "");
		String desIv = HashUtil.md5Hex(rsaPwd).substring(0, 8);
		DesCipher2 desCipher2 = DesCipher2.getInstance();
		AppData.getInstance().setCryptKey(desCipher2.buildIv(desIv));
		Logger.logInfo("EntryActivity", "initial des Iv source:" + desIv);

		String pwd = defaultPrefs.getString("initialPwd", "");
		AppData.getInstance().setSecret(pwd);
		Logger.logInfo("EntryActivity", "initial PWD loaded");
	}

	private void syncServerTime() {
		if (!NetworkUtil.isNetworkConnecting(this)) {
			ToastUtils.showToast(this, R.string.connetion_failed);
			return;
		}
		AsyncHttp.get("http://service.app.example/common/init/time",
				new EntryTimeResponseListener(this));
	}

	/**
	 * Sends the launcher's install-shortcut broadcast for a home-screen icon that reopens this
	 * activity. duplicate set to false asks the launcher not to add a second copy.
	 */
	public void createShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		boolean repeat = false;// 是否允许重复创建
		shortcut.putExtra("duplicate", repeat);

		// 快捷方式的图标
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// 快捷方式的动作
		Intent intent = new Intent(this, WelComeActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut);
	}

	public void loadAssistantConfig() {
		if (!NetworkUtil.isNetworkConnecting(this)) {
			ToastUtils.showToast(this, R.string.connetion_failed);
			return;
		}
		AssistantApi.loadAdListQuietly(this,
				new WelcomeDataListener(this));
	}

	/**
	 * version stays null when the package lookup fails. Both the version and the screen height in
	 * pixels are kept in GammApplication, where VerifyUserActivity reads the version for its
	 * _version parameter.
	 */
	public void setupVersionInfo() {
		PackageManager manager = this.getPackageManager();
		String version = null;
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wmanager = this.getWindowManager();
		wmanager.getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		GammApplication.getInstance().setScreenHeight(screenHeight);
		GammApplication.getInstance().setVersionName(version);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The splash fades from transparent to opaque over 1500 ms on every resume.
		// WelcomeAnimationListener receives the animation's events.
		AlphaAnimation anim1 = new AlphaAnimation(0, 1);
		anim1.setDuration(1500);
		splashLayout.startAnimation(anim1);
		anim1.setAnimationListener(new WelcomeAnimationListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

}
