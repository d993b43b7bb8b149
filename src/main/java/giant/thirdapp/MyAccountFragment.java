/*
 * Shows the saved accounts for a third-party sign-in and requests an open token for the chosen
 * one. onCreateView inflates the list, and setupAccountList fills it from UserDao with duplicates
 * removed, adds a single add-account footer, and installs AccountListAdapter and
 * AccountItemClickListener, both given this fragment. onStart loads the default account's uid,
 * token and udid from preferences, then the key file. requestOpenToken relies on onStart having
 * run, since it reads the token and desKey set there. It shows a progress dialog and posts the
 * encrypted uid and token with the plain open uid to get_open_token, handing the reply to
 * OpenTokenCallback.
 */
package giant.thirdapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;

import giant.account.AppData;
import giant.plugindb.UserDao;
import giant.utils.ListUtils;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 第三方应用账户选择页面.
 */
public class MyAccountFragment extends Fragment {
	/**
	 * Account rows, reloaded on every setupAccountList call.
	 */
	List<Map<String, Object>> accountList;
	private ListView accountListView;
	private RelativeLayout footerLayout;
	private UserDao accountStore;
	private KeyRef desKey;
	private CipherService cipher;
	SharedPreferences prefs;
	String defaultAccountUid;
	private String defaultAccountToken;
	/**
	 * Created lazily by showProgress and reused across calls.
	 */
	ProgressDialog progressDialog;
	/** 添加账户点击事件*/
	private View.OnClickListener footerClickListener = new AddAccountClickListener(this);

	Handler handler = new MyAccountHandler(this);

	void requestOpenToken(String openUid) throws UnsupportedEncodingException {
		this.showProgress(getActivity(), R.string.loading);
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		String appKey = ThirdAppInfo.getInstance().getCallbackUrl();
		String sign = ThirdAppInfo.getInstance().getScheme();
		final String udid = AppData.getInstance().getUdid();
		// The first 24 hex characters of the token's MD5 become the DES key seed, so uid
		// encryption depends on the saved token.
		final String defaultAccounttokenUrlEncode = HashUtil.md5Hex(
				defaultAccountToken).substring(0, 24);
		String desIV = AppData.getInstance().getCryptKey();

	
		Logger.logInfo("MyAccountFragment", "set account desIV:" + desIV);
		
		// One timestamp suffix is shared by uid and token; for example, token "abc" at
		// 1700000000000 ms is encrypted as "abc1700000000000".
		long currentMillis = TimeUtils.getCurrentTime();

		String tokenStr = defaultAccountToken + currentMillis;
		String uidStr = this.defaultAccountUid + currentMillis;
		
		DesCipher2 desCipher = DesCipher2.getInstance();
		
		desCipher.setKey(DesCipher2.getInstance().createKey(defaultAccounttokenUrlEncode));
		desCipher.setIv(desIV);
		final String uidUrlEncode = desCipher.encrypt(uidStr);
		
		String tokenUrlEncodeStr = Base64Util.encode(this.cipher.encrypt(tokenStr.getBytes(), this.desKey));
		String tokenUrlEncode = null;
		// The Base64 output is URL-encoded because it may contain '+', '/' and '='.
		tokenUrlEncode = URLEncoder.encode(tokenUrlEncodeStr, "utf-8");
		Logger.logInfo("MyAccountFragment", "third app select account:uid:" +  uidStr);
		Logger.logInfo("MyAccountFragment", "third app select account:openuid:" + openUid + "appKey:" +ThirdAppInfo.getInstance().getCallbackUrl() + "sign:" + ThirdAppInfo.getInstance().getScheme());
		
		list.add(new BasicNameValuePair("udid", udid));
		list.add(new BasicNameValuePair("uid", uidUrlEncode));
		list.add(new BasicNameValuePair("tokenring", tokenUrlEncode));
		// Unlike uid and tokenring, open_uid is sent as passed in, without encryption.
		list.add(new BasicNameValuePair("open_uid", openUid));
		list.add(new BasicNameValuePair("app_key", appKey));
		list.add(new BasicNameValuePair("sign", sign));

		AsyncHttp.post("https://service.example/open/login/get_open_token", list,
				new OpenTokenCallback(this));
	}

	
	
	private void initCipherKey() {
		this.cipher = CryptoProvider.getInstance();
		String publicKeyPath = StoragePaths.getPublicKeyPath(getActivity());
		File file = new File(publicKeyPath);
		if (file.exists()) {
			this.desKey = cipher.loadKey(file);
		}
		AppData.getInstance().setKey(desKey);
		

	}

	final void setupAccountList() {
		// A placeholder list, replaced by UserDao's list a few lines below.
		accountList = new ArrayList();

		if (this.accountStore == null) {
			this.accountStore = new UserDao(getActivity());
		}
		// The store is open only around the read and closed straight after; the same UserDao
		// instance is kept for later calls.
		this.accountStore.open();
		accountList = this.accountStore.getUserList();
		this.accountStore.close();
		// Called for its effect on accountList; its result is not kept.
		ListUtils.removeDuplicates(accountList);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final String udid = prefs.getString("udid", "");
		
		View footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.third_app_item, null);
		footerLayout = ((RelativeLayout) footerView.findViewById(R.id.add_user));
		footerLayout.setOnClickListener(this.footerClickListener);

		// setupAccountList runs on every view creation, so the footer is added only while the list
		// has none.
		if (accountListView.getFooterViewsCount() == 0) {
			this.accountListView.addFooterView(footerView);
		}
		AccountListAdapter adapter = new AccountListAdapter(this,
				getActivity());
		this.accountListView.setAdapter(adapter);

		accountListView.setOnItemClickListener(new AccountItemClickListener(this));
		// A stored udid replaces AppData's only when it is non-empty.
		if (!udid.equals("")) {
			AppData.getInstance().setUdid(udid);
		}
	}

	private void loadAccountPrefs() {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		this.defaultAccountUid = prefs.getString("default_account_uid",
				"");
		this.defaultAccountToken = prefs.getString(
				"default_account_token", "");
		if (TextUtils.isEmpty(AppData.getInstance().getUdid())) {
			String udid = prefs.getString("udid", "");
			AppData.getInstance().setUdid(udid);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_account_list, container, false);
		this.accountListView = ((ListView) view
				.findViewById(R.id.account_list));

		this.setupAccountList();
		

		return view;
	}

	public void showProgress(Context context, int resId) {
		if (!getActivity().isFinishing()) {
			if (progressDialog == null) {

				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(this.getString(resId));
			}

			// The message is set on every call, so a reused dialog shows the newest text; the
			// dismiss-then-show sequence leaves one visible dialog.
			progressDialog.setMessage(this.getString(resId));
			


			progressDialog.dismiss();


			if (!progressDialog.isShowing()) {

				progressDialog.show();
			}
		}
	}

	@Override
	public void onStart() {
	    super.onStart();
	    
	    try {
	    	// Preferences are loaded before the key, so both are in place before the user picks an
	    	// account; exceptions are printed and ignored.
	    	loadAccountPrefs();
	    	initCipherKey();
	    }
	    catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	}


}
