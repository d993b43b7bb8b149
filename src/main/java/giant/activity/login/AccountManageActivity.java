/*
 * Lists the bound accounts stored in the local user database and lets the user add one or make one
 * the default. onCreate sets up views and listeners, asks AppData for the account list through
 * handler, then loads the public key used for token encryption. refreshAccounts reloads the list
 * from UserDao and preferences. When the screen is opened with from_unbind_account set to 800, it
 * resubmits the saved default account. setDefaultAccount encrypts the uid with DES and the token
 * with the loaded key, then posts them. Returning from any started activity refetches the list or,
 * offline, shows the network dialog.
 */
package giant.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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
import giant.activity.BaseActivity;
import giant.activity.MainTabActivity;
import giant.application.GammApplication;
import giant.jerryc.R;
import giant.plugindb.UserDao;
import giant.utils.ListUtils;
import giant.utils.TimeUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.message.BasicNameValuePair;

public class AccountManageActivity extends BaseActivity {
	String fromUnbindAccount;
	String defaultUid;
	SharedPreferences prefs;
	List accounts;
	AccountListAdapter accountAdapter;
	ProgressDialog progressDialog;
	private Button addButton;
	private TextView addAccountText;
	private ListView accountList;
	private UserDao accountDao;
	private TextView hintText;
	private CipherService cipher;
	private KeyRef cipherKey;
	/**
	 * Created at field initialisation, so it is ready before onCreate calls fetchAccountToken.
	 */
	Handler handler = new AccountManageHandler(this);
	Boolean rememberLogin = Boolean.valueOf(false);

	private AdapterView.OnItemClickListener itemClickListener = new AccountItemClickListener(
			this);

	private View.OnClickListener clickListener = new AccountManageClickListener(
			this);

	/**
	 * Needs initCipher to have run, since the token is encrypted with cipher and cipherKey;
	 * offline it only shows a toast. SneakyThrows lets the checked exception of URLEncoder.encode
	 * escape undeclared, and refreshAccounts catches it.
	 */
	@SneakyThrows
	final void setDefaultAccount(String udid, String uid, String token,
			String name) {
		if (!NetworkUtil.isNetworkConnecting(this)) {
			ToastUtils.show(this, R.string.net_error_hint);
			return;
		}
		showProgress(this, R.string.login_progress_dialog);
		// the DES key is the first 24 characters of the token hash
		String key = HashUtil.md5Hex(token).substring(0, 24);
		String version = GammApplication.getInstance().getVersionName();
		String desIv = AppData.getInstance().getCryptKey();
		Logger.i("AccountManageActivity", "set account desIV:" + desIv);

		// Both values get a timestamp appended; the two getTimestamp calls are separate, so they
		// can differ if the clock ticks between them.
		String tokenTime = token + TimeUtils.getTimestamp();
		String uidTime = uid + TimeUtils.getTimestamp();

		DesCipher2 des = DesCipher2.getInstance();
		// The key was cut from a 32-character MD5 hex string, so it is always 24 characters long;
		// the IV comes from AppData.
		des.setKey(DesCipher2.getInstance().parseKey(key));
		des.setIv(desIv);
		String setDefaultDesUid = des.encrypt(uidTime);
		Logger.i("AccountManageActivity", "set account desUid:"
				+ setDefaultDesUid);

		// The token goes through the key-based cipher, then Base64, then URL encoding, because
		// Base64 output can contain + and / characters.
		String setDefaultEncodeToken = Base64Util.encode(this.cipher.encrypt(tokenTime
				.getBytes(), this.cipherKey));
		String setDefaultUrlToken = URLEncoder.encode(setDefaultEncodeToken, "utf-8");
		Logger.i("AccountManageActivity", "set default account:uid:" + uidTime);
		List setDefaultParmList = new ArrayList();
		setDefaultParmList.add(new BasicNameValuePair("udid", udid));
		setDefaultParmList.add(new BasicNameValuePair("uid",
				setDefaultDesUid));
		setDefaultParmList.add(new BasicNameValuePair("tokenring",
				setDefaultUrlToken));
		setDefaultParmList.add(new BasicNameValuePair("_version", version));
		// SetDefaultAccountCallback is given the plain uid, token, name and derived key alongside
		// the request.
		AsyncHttp.post("http://service.example/common/account/setdefault",
				setDefaultParmList, new SetDefaultAccountCallback(this, name, uid, token, key));
	}

	private void fetchAccountToken() {
		// Offline, message 18 goes to handler instead of a request, and no dialog is shown.
		if (!NetworkUtil.isNetworkConnecting(this)) {
			this.handler.sendEmptyMessage(18);
			return;
		}
		showProgress(this, R.string.login_progress_dialog);
		try {
			// The account list is requested through AppData and answered on handler.
			AppData.getInstance().requestAccountList(this,
					this.handler);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initCipher() {
		this.cipher = CryptoProvider.getInstance();
		String keyPath = StoragePaths.getPublicKeyPath(this);
		File file = new File(keyPath);
		// Without the key file, cipherKey stays null and AppData receives that null.
		if (file.exists()) {
			this.cipherKey = this.cipher.loadKey(file);
		}
		AppData.getInstance().setKey(this.cipherKey);
	}

	private void initViews() {
		this.addAccountText = ((TextView) findViewById(R.id.add_account_tip));
		this.hintText = ((TextView) findViewById(R.id.add_account_hint));
		this.addButton = ((Button) findViewById(R.id.add_account_btn));
		// from_unbind_account is read here and checked later in refreshAccounts.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.fromUnbindAccount = extras.getString("from_unbind_account");
			com.renritec.nocard.Logger.getInstance().log(
					"+++++++++++++++++++++++++++++from_unbind_account==>"
							+ this.fromUnbindAccount);
		}
		this.addButton.setText("添加");
		this.addButton.setVisibility(View.VISIBLE);
		this.addAccountText.setVisibility(View.VISIBLE);
		this.hintText.setText(getText(R.string.get_new_account_hint));
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		this.accountList = ((ListView) findViewById(R.id.accountList));
		this.addAccountText.setOnClickListener(this.clickListener);
		this.addButton.setOnClickListener(this.clickListener);
		// The adapter exists before any refresh, so the notifyDataSetChanged call in
		// refreshAccounts has a target.
		this.accountAdapter = new AccountListAdapter(this, this);
		this.accountList.setAdapter(this.accountAdapter);
		this.accountList.setOnItemClickListener(this.itemClickListener);
		initSkin();
	}

	final void refreshAccounts() {
		if (this.accountDao == null) {
			this.accountDao = new UserDao(this);
		}
		// The DAO is open only around the read and is closed right after; the list is then
		// deduplicated in place.
		this.accountDao.open();
		if ((this.accounts != null) && (this.accounts.size() > 0)) {
			this.accounts.clear();
		}
		this.accounts = this.accountDao.getUserList();
		this.accountDao.close();
		ListUtils.removeDuplicates(this.accounts);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Missing preferences read as empty strings; an empty udid is not pushed to AppData.
		this.defaultUid = this.prefs.getString("default_account_uid", "");
		String udid = this.prefs.getString("udid", "");
		com.renritec.nocard.Logger.getInstance().log(
				"udid = " + udid + "\t defaultdId = " + this.defaultUid);
		this.accountAdapter.notifyDataSetChanged();
		if (!udid.equals("")) {
			AppData.getInstance().setUdid(udid);
		}
		try {
			// Only the value 800 resubmits the stored default account. BindAccountSuccessActivity
			// passes that value after an unbind when more than one account was bound. Any
			// exception from that call is only printed.
			if ((this.fromUnbindAccount != null)
					&& (!this.fromUnbindAccount.equals("null"))
					&& (this.fromUnbindAccount.equals("800"))) {
				String token = this.prefs.getString("default_account_token",
						"");
				String name = this.prefs.getString("default_account_name", "");
				setDefaultAccount(udid, this.defaultUid, token, name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showUnbindDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getText(R.string.current_net_type))
				.setMessage(getText(R.string.net_transport_error_hint))
				.setNegativeButton(getText(R.string.ensure),
						new AccountManageDialogListener(this))
				.setPositiveButton(getText(R.string.enter_setting),
						new WirelessSettingsDialogListener(this));
		Dialog dialog = builder.create();
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * One dialog is created lazily and reused, and context matters only on that first creation. It
	 * is dismissed and shown again with the new message. Nothing happens once the activity is
	 * finishing.
	 */
	public void showProgress(Context context, int messageId) {
		if (!isFinishing()) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(getText(messageId));
			}
			progressDialog.setMessage(getText(messageId));
			progressDialog.dismiss();
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after any activity started from here returns, whatever the request or result code.
		if (!NetworkUtil.isNetworkConnecting(this))
			showUnbindDialog();
		else
			fetchAccountToken();
	}

	@Override
	public void onBackPressed() {
		// Back opens MainTabActivity on tab 0 before the default back handling finishes this
		// screen.
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("current_tab_index", 0);
		startActivity(intent);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage_layout);
		ActivityManager.getInstance().addActivity(this);
		initViews();
		// fetchAccountToken runs before initCipher, so the key is loaded after the list request is
		// already under way.
		fetchAccountToken();
		try {
			initCipher();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Dismissing while finishing keeps the dialog from outliving the activity's window.
		if ((isFinishing()) && (progressDialog != null))
			progressDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
