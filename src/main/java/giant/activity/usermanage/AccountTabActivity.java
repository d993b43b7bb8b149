/*
 * Shows the default bound account's details and sends signed requests to unbind it, lock or unlock
 * it, change its password switch and fetch its balance. On each resume, loadAccounts reads the
 * bound-account count and the default uid and token from the default shared preferences, then
 * looks the user up in UserDao. If a user is found, the rows are enabled and filled in; otherwise
 * they are disabled. The network requests share one pattern: a DES key is taken from the MD5 of
 * the token, the DES IV comes from AppData, uid plus a timestamp is DES-encrypted, and token plus
 * the same timestamp is encrypted with cryptoEngine under cryptoKey and then Base64-encoded.
 * Replies go to callback objects built with this activity. cryptoEngine and cryptoKey are set only
 * by initCrypto, which runs once a stored default user has been loaded.
 */
package giant.activity.usermanage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.umeng.analytics.MobclickAgent;

import giant.activity.BaseActivity;
import giant.application.GammApplication;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import giant.utils.ToastUtils;
import com.galbevel.lib.util.Logger;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import giant.account.AppData;
import giant.plugindb.UserDao;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import lombok.SneakyThrows;

public class AccountTabActivity extends BaseActivity{

	private TextView titleText;
	
	private TextView accountIdText;
	
	private TextView phoneText;
	
	TextView balanceText;
	
	private TextView bindPhoneText;
	
	TextView securityText;

	/**
	 * Row for defaultUid read from UserDao. It is null until loadDefaultUser finds it, and
	 * refreshPwdSwitch checks for null before using it.
	 */
	UserItem currentUser;
	
	private RelativeLayout unbindRow;
	
	private RelativeLayout questionRow;
	
	private RelativeLayout passwordRow;
	
	private RelativeLayout nicknameRow;
	
	private RelativeLayout phoneRow;
	
	private RelativeLayout lockRow;
	
	private RelativeLayout balanceRow;
	
	private RelativeLayout pwdSwitchRow;
	
	private ImageView headerImage;
	
	private Button addButton;

	private Button footerButton;
	
	private Button unbindButton;
	
	Button switchButton;

	/**
	 * Created on the first showProgress call and reused by every later request.
	 */
	ProgressDialog progressDialog;
	
	SharedPreferences prefs;
	
	private ScrollView scrollContainer;
	
	private View noAccountHint;
	
	private View footerView;
	
	CheckBox pwdSwitchBox;
	
	CheckBox lockSwitchBox;
	
	/**
	 * Set from bit 4 of userStatusFlags in refreshUserInfo.
	 */
	boolean pwdSwitchOn = false;
	
	/**
	 * Mirrors currentUser.getSex() == 1 once a user has loaded, and starts as true.
	 * showPwdSwitchDialog uses it to pick its title and message.
	 */
	boolean lockOn = true;
	
	/**
	 * Assigned only in initCrypto, so it stays null until a default user has loaded; every encrypt
	 * call depends on it.
	 */
	private CipherService cryptoEngine;
	
	String securityQuestion;

	/**
	 * Read from preferences in loadAccounts. It is joined with the timestamp and DES-encrypted in
	 * the switch and balance requests.
	 */
	String defaultUid;
	
	/**
	 * Read from preferences in loadAccounts. It is both encrypted for the tokenring field and
	 * hashed to build the DES key.
	 */
	String defaultToken;
	
	/**
	 * Status bits from currentUser.getPageNumber(), captured in refreshUserInfo.
	 */
	private int userStatusFlags;
	
	/**
	 * Full mobile number kept by refreshUserInfo before the displayed copy is masked.
	 */
	private String boundPhone;
	
	UserDao userStore;
	
	private View.OnClickListener addClickListener = new AccountTabLoginClickListener(this);
	
	private TextView addAccountText;

	/**
	 * Key passed to cryptoEngine.encrypt. It is taken from AppData, or loaded from the public key
	 * file and cached there.
	 */
	private KeyRef cryptoKey;
	
	private View.OnClickListener textClickListener = new FinishClickListener(this);
	
	/**
	 * Listens for the action_pwd_switch broadcast. It is registered in initViews and unregistered
	 * in onDestroy.
	 */
	private BroadcastReceiver pwdSwitchReceiver = new SwitchStateReceiver(this);
	private View.OnClickListener clickListener = new AccountTabClickListener( this);
	
	Handler uiHandler = new AccountTabHandler(this);

	/**
	 * The title and message depend on lockOn: when true, account_closing with sure_to_open;
	 * otherwise account_opening with switch_change_notice. The OkRes text labels the negative
	 * (dismiss) button, and the messageRes text labels the positive button, which gets
	 * UnbindConfirmListener.
	 */
	void showPwdSwitchDialog(int messageRes, int OkRes) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (lockOn) {
			builder.setTitle(getText(R.string.account_closing));
			builder.setMessage(getText(R.string.sure_to_open));
		} else {
			builder.setTitle(getText(R.string.account_opening));
			builder.setMessage(getText(R.string.switch_change_notice));
		}
		builder.setNegativeButton(getText(OkRes), new AccountTabDismissListener(this)).
				setPositiveButton(getText(messageRes), new UnbindConfirmListener(this));
				
		Dialog dialog = builder.create();
		if(dialog.isShowing()){
			
		}else{
			dialog.show();
		}
	}

	/**
	 * Keeps one dialog: it is built on first use, its message is replaced on each call, and it is
	 * dismissed and shown again so a dialog already on screen redisplays with the new text.
	 */
	private void showProgress(Context context,int messageRes) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getText(messageRes));
		}
		progressDialog.setMessage(getText(messageRes));
		progressDialog.dismiss();
		if(progressDialog.isShowing()){
			
		}else{
			progressDialog.show();
		}

	}

	/**
	 * Posts the given account's uid and token to the unbind endpoint; with no network it only
	 * shows a toast. It uses the passed uid and token rather than defaultUid and defaultToken, and
	 * takes the DES IV already cached in AppData. The callback receives uid and account.
	 */
	@SneakyThrows
	void unbindAccount(String account, String uid, String token) {
		if (!NetworkUtil.isNetworkConnecting(AccountTabActivity.this)) {
			ToastUtils.showTextToast(AccountTabActivity.this,R.string.network_off);
		} else {
			showProgress(this, R.string.wait_on_account);
			String url = "http://service.example/gamm/passpod/unbind";
			String udid = AppData.getInstance().getUdid();
			// DES key material is the first 24 characters of the token's MD5 hex digest. substring
			// throws if the digest is shorter than 24 characters.
			String desTempKey = new StringBuilder(HashUtil.md5Hex(token))
					.substring(0, 24);
			DesCipher2 des = DesCipher2.getInstance();
			des.setKey(des.buildKey(desTempKey));
			des.setIv(AppData.getInstance().getCryptKey());

			long timeStamp = TimeUtils.getCurrentTimeStamp();

			// uid and timestamp are joined as text: for example, uid 1001 with timestamp 42 gives
			// 100142. The same timestamp is then appended to the token.
			String uidTime = uid + timeStamp;
			String desUid = des.encryptString(uidTime);

			String tokenBytesTemp = token + timeStamp;

			// Token plus timestamp is encrypted under cryptoKey, Base64-encoded, then URL-encoded
			// as UTF-8 for the tokenring field.
			String base64 = Base64Util.encode(cryptoEngine.encrypt(
					tokenBytesTemp.getBytes(), cryptoKey));
			String type = "utf-8";
			String base64Token = URLEncoder.encode(base64, type);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("udid", udid));
			params.add(new BasicNameValuePair("uid", desUid));
			params.add(new BasicNameValuePair("tokenring", base64Token));
			params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));
			AsyncHttp.post(url, params, new UnbindAccountCallback(
					AccountTabActivity.this, uid, account));
		}
	}

	/**
	 * Sends the new password-switch flag for the default user along with a password from
	 * AppData.generatePassword. isSwitch is handed to AccountPasswordCallback so the reply can be
	 * matched to the requested state.
	 */
	@SneakyThrows
	void switchAccountFlag(boolean isSwitch) {
		if (!NetworkUtil.isNetworkConnecting(AccountTabActivity.this)) {
			ToastUtils.showTextToast(AccountTabActivity.this,R.string.network_off);
		} else {
			showProgress(this, R.string.wait_on_account);

			String url = "https://service.example/gamm/passpod/switch";
			String udid = AppData.getInstance().getUdid();
			String uid = defaultUid;
			long timeStamp = TimeUtils.getCurrentTimeStamp();
			String uidTime = uid + timeStamp;
			// isSwitch true sends OFF and false sends ON, each followed by the timestamp; for
			// example, true with timestamp 42 gives OFF42.
			String flagTime = ((isSwitch) ? "OFF" : "ON") + timeStamp;
			String password = AppData.getInstance().generatePassword();
			Logger.logInfo("AccountTabActivity", "udid:" + udid + "uid:" + uid
					+ "defaultuid:" +defaultUid);

			String tokenBytesTemp = defaultToken + timeStamp;

			String base64 = Base64Util.encode(cryptoEngine.encrypt(
					tokenBytesTemp.getBytes(), cryptoKey));
			String type = "utf-8";
			String base64Token = URLEncoder.encode(base64, type);
			String desTempKey = new StringBuilder(HashUtil.md5Hex(defaultToken))
					.substring(0, 24);
			// no cached DES IV yet: derive it from the stored RSA password
			if (AppData.getInstance().getCryptKey() == null) {
				
				SharedPreferences	preferences = PreferenceManager
				.getDefaultSharedPreferences(AccountTabActivity.this);
				String rsapwd = preferences.getString("rsaPwd", "");
				
				// The first 8 characters of the MD5 hex of the stored rsaPwd go to encryptKey. The
				// result is cached in AppData, so later requests skip this branch.
				String tempIv = HashUtil.md5Hex(rsapwd);
				String desIv = tempIv.substring(0, 8);

				String cryptKey = DesCipher2.getInstance().encryptKey(desIv);
				AppData.getInstance().setCryptKey(cryptKey);
			}
			// The shared DesCipher2 instance needs its key and IV set before both encryptString
			// calls, and uid and flag are encrypted under that same key and IV.
			DesCipher2 des = DesCipher2.getInstance();
			des.setKey(des.buildKey(desTempKey));
			des.setIv(AppData.getInstance().getCryptKey());

			String desUid = des.encryptString(uidTime);
			
			String desFlag = des.encryptString(flagTime);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("udid", udid));
			params.add(new BasicNameValuePair("uid", desUid));
			params.add(new BasicNameValuePair("tokenring", base64Token));
			params.add(new BasicNameValuePair("flag", desFlag));
			params.add(new BasicNameValuePair("passwd",password));
			params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));
			AsyncHttp.post(url, params, new AccountPasswordCallback(
					AccountTabActivity.this, isSwitch));
		}
	}

	/**
	 * Binds views and listeners. Most rows, both checkboxes, and the unbind, switch and footer
	 * buttons share clickListener. It also registers pwdSwitchReceiver, so the unregister in
	 * onDestroy depends on this having run in onCreate.
	 */
	private void initViews() {
		headerImage = (ImageView) this.findViewById(R.id.truczfcr);
		
		bindPhoneText = (TextView) this.findViewById(R.id.account_phone_text2);
		securityText = (TextView) this.findViewById(R.id.account_nickname_text1);
		unbindButton = (Button) this.findViewById(R.id.account_unbind_btn);
		switchButton = (Button) this.findViewById(R.id.account_change_btn);
		scrollContainer = (ScrollView) this.findViewById(R.id.account_container);
		
		lockSwitchBox = (CheckBox) this.findViewById(R.id.account_lock_items_checkbox);
		
		noAccountHint = this.findViewById(R.id.bind_account_hint);
		pwdSwitchBox = (CheckBox) this.findViewById(R.id.account_pwd_switch_checkbox);
		lockRow = (RelativeLayout) this.findViewById(R.id.account_lock_items_layout);
		pwdSwitchRow = (RelativeLayout) this.findViewById(R.id.account_pwd_switch_layout);
		balanceRow = (RelativeLayout) this.findViewById(R.id.account_moneyinfo_layout);
		questionRow = (RelativeLayout) this.findViewById(R.id.account_nickname_layout1);
		unbindRow = (RelativeLayout) this.findViewById(R.id.account_unbind_layout);
		nicknameRow = (RelativeLayout) this.findViewById(R.id.account_nickname_layout);
		footerView = View.inflate(this,R.layout.item_footer,null);
		footerButton = (Button)footerView.findViewById(R.id.footerbar_sign_in);
		footerButton.setOnClickListener(clickListener);
		phoneText = (TextView) this.findViewById(R.id.account_phone_text);
		accountIdText = (TextView) this.findViewById(R.id.account_nickname_text);
		phoneRow = (RelativeLayout) this.findViewById(R.id.account_phone_layout);
		passwordRow = (RelativeLayout) this.findViewById(R.id.account_password_layout);
		titleText = (TextView)this.findViewById(R.id.navbar_title);
		

		balanceText = (TextView) this.findViewById(R.id.account_moneynum_text);
		
		// The navigation bar's right button is made visible and opens the add-account flow through
		// addClickListener.
		addButton = (Button)this.findViewById(R.id.navbar_btn_right);
		addButton.setVisibility(View.VISIBLE);
		addButton.setText("\u6dfb\u52a0");
		addButton.setOnClickListener(addClickListener);
		
		addAccountText = (TextView)this.findViewById(R.id.navbar_txt2);
		addAccountText.setVisibility(View.VISIBLE);
		addAccountText.setOnClickListener(textClickListener);
		
		unbindButton.setOnClickListener(clickListener);
		lockRow.setOnClickListener(clickListener);
		pwdSwitchRow.setOnClickListener(clickListener);
		questionRow.setOnClickListener(clickListener);
		phoneRow.setOnClickListener(clickListener);
		pwdSwitchBox.setOnClickListener(clickListener);
		lockSwitchBox.setOnClickListener(clickListener);
		passwordRow.setOnClickListener(clickListener);
		nicknameRow.setOnClickListener(clickListener);
		switchButton.setOnClickListener(clickListener);
		switchButton.setClickable(true);
		findViewById(R.id.account_entrust_row).setOnClickListener(clickListener);
		findViewById(R.id.account_pay_row).setOnClickListener(clickListener);
		findViewById(R.id.account_game_role_row).setOnClickListener(clickListener);

		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		registerPwdReceiver();
		initSkin();

	}

	/**
	 * flag true posts to the lock endpoint and false to the unlock endpoint. The token is read
	 * from default_account_token in preferences rather than from defaultToken. The callback
	 * receives flag, token, uid and the DES key material.
	 */
	@SneakyThrows
	final void lockAccount(boolean flag) {
		if (!NetworkUtil.isNetworkConnecting(this)) {
			ToastUtils.showTextToast(AccountTabActivity.this,R.string.network_off);
		} else {
			showProgress(this,R.string.wait_on_account);
			String url1 = "http://service.example/common/account/lock";
			String url2 = "http://service.example/common/account/unlock";
			String url = (flag) ? url1 : url2;
			String udid = AppData.getInstance().getUdid();
			String  desTempKey = "";

			String uid =defaultUid;
			long timeStamp = TimeUtils.getCurrentTimeStamp();
			String uidTime = uid + timeStamp;
		

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			String token = preferences.getString("default_account_token", "");
			Logger.logInfo("AccountTabActivity", "udid:" + udid + "uid:" + uid
					+ "defaultuid:" +defaultUid);

			String tokenBytesTemp = token + timeStamp;

			String base64 = Base64Util.encode(cryptoEngine.encrypt(
					tokenBytesTemp.getBytes(), cryptoKey));
			String type = "utf-8";
			String base64Token = URLEncoder.encode(base64, type);
			 // Same derivation as the other requests: the first 24 characters of the MD5 hex of
			 // the preference token.
			 desTempKey = new StringBuilder(HashUtil
					.md5Hex(token)).substring(0, 24);
			// no cached DES IV yet: derive it from the stored RSA password
			if (AppData.getInstance().getCryptKey() == null) {
				String tempIv = HashUtil.md5Hex(preferences.getString(
								"rsaPwd", ""));
				String desIv = tempIv.substring(0, 8);

				String cryptKey = DesCipher2.getInstance().encryptKey(desIv);
				AppData.getInstance().setCryptKey(cryptKey);
			}
			DesCipher2 des = DesCipher2.getInstance();
			des.setKey(des.buildKey(desTempKey));
			des.setIv(AppData.getInstance().getCryptKey());

			// Only the uid is DES-encrypted here; no flag field is sent, since the endpoint URL
			// carries the lock or unlock choice.
			String desUid = des.encryptString(uidTime);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("udid", udid));
			params.add(new BasicNameValuePair("uid", desUid));
			params.add(new BasicNameValuePair("tokenring", base64Token));
			params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));
			AsyncHttp.post(url, params, new AccountLockCallback(this, flag,
					token, uid, desTempKey));
		}
	}

	/**
	 * A bind_account_current_size of 0, or a missing value, means no bound account, so the views
	 * are disabled. Otherwise the default uid and token are read, and a balance request is made
	 * only if the user row exists.
	 */
	private void loadAccounts(){

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		int currentSize = preferences.getInt("bind_account_current_size", 0);
		if (currentSize != 0) {
			defaultUid = preferences.getString("default_account_uid", "");
			defaultToken = preferences.getString("default_account_token", "");
			loadDefaultUser();
			if (currentUser != null) {
				loadBalance();
			}
		}else {
			disableBindViews();
		}
	}

	/**
	 * Opens the store for a single query and closes it. A missing row is treated like having no
	 * account. On success, initCrypto runs here, so loadBalance, which loadAccounts calls next,
	 * has a cipher and key.
	 */
	private void loadDefaultUser() {
		if (userStore == null) {
			userStore = new UserDao(this);
		}

		userStore.open();
		currentUser = userStore.queryUser(defaultUid);
		userStore.close();
		if (currentUser == null){
			disableBindViews();
		}else {
			enableBindViews();
			initCrypto();
			refreshUserInfo();
		}
	}

	/**
	 * Fills the account rows from currentUser: the masked phone, account label, password-switch
	 * and lock-switch states, and the security-question label.
	 */
	private void refreshUserInfo() {
		String phone =null;
		String account =null;
		
		Logger.logInfo("AccountTabActivity", "default user:account:"+currentUser.getAccount()+
				"nickName:"+currentUser.getLocation()+
				"phone:"+currentUser.getMobile()
				+defaultUid);
		

		currentUser.getLocation();
		phone = currentUser.getMobile();
		boundPhone = phone;
		account = currentUser.getAccount();
		String phoneHead = null;
		String phoneFoot = null;
		String phoneMid = null;
		// Numbers longer than 5 characters keep their first 3 and last 3 digits around four
		// asterisks; for example, 13812345678 becomes 138****678. Null or shorter values show the
		// not-bound texts.
		if (phone!=null && phone.length() > 5 && !phone.equals("")) {
			phoneHead = phone.substring(0, 3);
			phoneMid = "****";
			phoneFoot = phone.substring(phone.length() - 3, phone.length());
			phone = phoneHead + phoneMid + phoneFoot;
			phoneText.setText(phone);
			bindPhoneText.setText("\u66f4\u6362\u7ed1\u5b9a\u624b\u673a   "+phone);
		} else {
			phoneText.setText("\u672a\u7ed1\u5b9a\u624b\u673a");
			bindPhoneText.setText("\u6dfb\u52a0\u7ed1\u5b9a\u624b\u673a");
		}
		titleText.setText("\u5e10\u53f7\u7ba1\u7406");
        if (account != null && account.length() > 0) {
            accountIdText.setText("\u5e10\u53f7" + ":" + account);
        } else {

            accountIdText.setText("");
        }
		// For example, 6 & 4 = 4 turns the switch on, while 3 & 4 = 0 turns it off.
		userStatusFlags = currentUser.getPageNumber();
		// bit 4 marks a set passpod password
		if ((userStatusFlags & 4) == 4) {
			pwdSwitchOn = true;
				pwdSwitchBox.setBackgroundResource(R.drawable.switch_on);
			
		} else {
			pwdSwitchOn = false;
			pwdSwitchBox.setBackgroundResource(R.drawable.switch_off);
		}
		// A value of 1 means locked and shows the on drawable; any other value shows off.
		int isPwdSwitch = currentUser.getSex();
		Logger.logInfo("AccountTabActivity", "isPwdSwitch:"+isPwdSwitch);
		if (isPwdSwitch == 1) {
			lockSwitchBox.setBackgroundResource(R.drawable.switch_on);
			lockOn = true;
		} else {
			lockSwitchBox.setBackgroundResource(R.drawable.switch_off);
			lockOn = false;
		}
		// An empty or missing quest preference selects the add-question label; any other value
		// selects the view-question label.
		securityQuestion = PreferenceManager
				.getDefaultSharedPreferences(this).getString("quest", "");
		if(securityQuestion==null||securityQuestion.equals("")){
			securityText.setText("\u6dfb\u52a0\u5bc6\u4fdd\u95ee\u9898");
			
		}else{
			
			securityText.setText("\u67e5\u770b\u5bc6\u4fdd\u95ee\u9898");
		
		}
		
		
	}

	/**
	 * Repeats the lock-switch part of refreshUserInfo. onResume calls it after loadAccounts, and
	 * it does nothing when no user has loaded.
	 */
	private void refreshPwdSwitch(){
		if (currentUser!=null) {
			int isPwdSwitch = currentUser.getSex();
			Logger.logInfo("AccountTabActivity", "isPwdSwitch:"+isPwdSwitch);
			if (isPwdSwitch == 1) {
				lockSwitchBox.setBackgroundResource(R.drawable.switch_on);
				lockOn = true;
			} else {
				lockSwitchBox.setBackgroundResource(R.drawable.switch_off);
				lockOn = false;
			}
		}
	}

	/**
	 * Reuses the key cached in AppData when present. Otherwise it loads the key from the public
	 * key path and caches it for later requests and screens.
	 */
	private void initCrypto() {
		cryptoEngine = CryptoProvider.getInstance();
		cryptoKey = AppData.getInstance().getKey();
		if (cryptoKey == null) {
			cryptoKey = cryptoEngine.loadKey(new File(StoragePaths
					.getPublicKeyPath(this)));
			AppData.getInstance().setKey(cryptoKey);
		}
	}

	/**
	 * Must be paired with the unregisterReceiver call in onDestroy.
	 */
	private void registerPwdReceiver() {
		IntentFilter filter = new IntentFilter("action_pwd_switch");
		registerReceiver(pwdSwitchReceiver, filter);
	}

	/**
	 * Hides the no-account hint and footer and enables every account row and the password
	 * checkbox.
	 */
	private void enableBindViews() {
		noAccountHint.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
		phoneRow.setEnabled(true);
		unbindRow.setEnabled(true);
		passwordRow.setEnabled(true);
		pwdSwitchBox.setEnabled(true);
		lockRow.setEnabled(true);
		pwdSwitchRow.setEnabled(true);
		questionRow.setEnabled(true);
		balanceRow.setEnabled(true);
	}
	/**
	 * Also opens the store and calls clearUsers before showing the no-account hint and footer.
	 * Both the zero-count case and the unknown-default-uid case therefore clear the stored users.
	 */
	private void disableBindViews() {
		if (userStore == null) {
			userStore = new UserDao(this);
		}
		userStore.open();
		userStore.clearUsers();
		userStore.close();
		noAccountHint.setVisibility(View.VISIBLE);
		footerView.setVisibility(View.VISIBLE);
		phoneRow.setEnabled(false);
		unbindRow.setEnabled(false);
		passwordRow.setEnabled(false);
		pwdSwitchBox.setEnabled(false);
		lockRow.setEnabled(false);
		pwdSwitchRow.setEnabled(false);
		questionRow.setEnabled(false);
		balanceRow.setEnabled(false);
	}

	/**
	 * The cancel button gets DialogCancelListener, and the confirm button gets
	 * DefaultAccountConfirmListener.
	 */
	final void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getText(R.string.confirm_dialog_message));
		builder.setNegativeButton(getText(R.string.dialog_cancel), new DialogCancelListener(this));
		builder.setPositiveButton(getText(R.string.confirm_ok), new DefaultAccountConfirmListener(this));
		builder.show();
	}

	/**
	 * Copies udid from preferences into AppData when AppData's value is empty. The Base64 token is
	 * sent without URL encoding, and the DES IV is whatever AppData already holds.
	 */
	private void loadBalance() {
		Logger.logInfo("AccountTabActivity", "get userPay Data");
		
		if (!NetworkUtil.isNetworkConnecting(this)) {
			ToastUtils.showTextToast(AccountTabActivity.this,R.string.network_off);
		} else {
			if (TextUtils.isEmpty(AppData.getInstance().getUdid())) {
				String udidsp = PreferenceManager
						.getDefaultSharedPreferences(AccountTabActivity.this)
						.getString("udid", "");

				AppData.getInstance().setUdid(udidsp);
			}
			String url = "http://service.example/common/account/balance";
			Logger.logInfo("AccountTabActivity", "get user balance url:" + url);
			
			long timeStamp = TimeUtils.getCurrentTimeStamp();
			String uidTime = defaultUid + timeStamp;
			String tokenBytesTemp = defaultToken + timeStamp;

			String base64Token = Base64Util.encode(cryptoEngine.encrypt(
					tokenBytesTemp.getBytes(), cryptoKey));
			String desTempKey = new StringBuilder(HashUtil
					.md5Hex(defaultToken)).substring(0, 24);
			DesCipher2 des = DesCipher2.getInstance();
			des.setKey(des.buildKey(desTempKey));
			des.setIv(AppData.getInstance().getCryptKey());

			String desUid = des.encryptString(uidTime);
			Logger.logInfo("AccountTabActivity", "desUid" + desUid);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("udid", AppData.getInstance()
					.getUdid()));
			params.add(new BasicNameValuePair("uid", desUid));
			params.add(new BasicNameValuePair("tokenring", base64Token));
			params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));

			AsyncHttp.post(url, params, new AccountBalanceCallback(this));
		}
		
	}


	Handler refreshHandler = new AccountBalanceHandler(this);

	/**
	 * The layout must be set before initViews looks up views.
	 */
	@Override
	public void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setContentView(R.layout.account_manager_layout);
		ActivityManager.getInstance().addActivity(this);
		initViews();
		ActivityManager.getInstance().addActivity(this);
	}

	/**
	 * Unregisters the receiver that initViews registered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(pwdSwitchReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Accounts are reloaded on every resume. Any exception from loading is printed, and the
	 * analytics call and lock-switch refresh still run.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			loadAccounts();
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobclickAgent.onResume(this);
		refreshPwdSwitch();
	}

};
