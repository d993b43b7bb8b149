/*
 * Shows the result of a QR scan and reports the scanned content to a server. onCreate sets up the
 * views and fills the URL list and text from the shared Session. It then loads key material and,
 * when the launching intent carries extras and a saved account uid exists, submits the content
 * along with the encrypted uid and token. Keys must load first, because submitScanResult encrypts
 * with keyManager and desKey and with the crypt key held in AppData. The server response goes to
 * SweepResultCallback.
 */
package giant.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.session.Session;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import com.galbevel.lib.util.TimeUtil;

import giant.account.AppData;
import giant.application.GammApplication;
import giant.jerryc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class QrcodeSweepResultActivity extends Activity {

	private TextView backButton;

	private RelativeLayout topLayout;

	private TextView titleText;

	private TextView contentText;

	List urlDataList;

	private ListView urlListView;

	private LinearLayout urlLayout;

	private View.OnClickListener backClickListener = new BackClickListener(
			this);

	Handler resultHandler = new SweepResultHandler(this);

	private String keyFilePath;

	private KeyRef desKey;

	private CipherService keyManager;

	private void initViews() {
		urlLayout = (LinearLayout) findViewById(R.id.urlLayout);
		contentText = (TextView) findViewById(R.id.contentText);
		titleText = (TextView) findViewById(R.id.topTitle);
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		backButton = (TextView) findViewById(R.id.backButton);
		backButton.setOnClickListener(backClickListener);
		topLayout.setOnClickListener(backClickListener);
		urlListView = (ListView) findViewById(R.id.urlList);
		urlListView.setOnItemClickListener(new QrcodeItemClickListener(this));
	}

	/**
	 * The same timestamp is appended to both the uid and the token. For example, uid "42", token
	 * "abc" and time 123456 give "42123456" and "abc123456". The token string is encrypted with
	 * desKey and Base64-encoded; the uid string is encrypted with DesCipher2.
	 */
	private void submitScanResult(String udid, String uid, String tokenRing,
			String content) {
		long currentTime = TimeUtil.currentTimeWithOffset();
		String uidWithTime = uid + currentTime;
		String tokenWithTime = tokenRing + currentTime;
		byte[] binUid = keyManager.encrypt(tokenWithTime.getBytes(), desKey);
		String base64Token = Base64Util.encode(binUid);
		// An MD5 hex digest has 32 characters; the first 24 become the DES key material for the
		// uid.
		String desKeyString = HashUtil.md5Hex(tokenRing).substring(0, 24);
		// DesCipher2 is a shared instance whose key and crypt key are set again on every call, so
		// they replace whatever another caller set.
		DesCipher2 desCipher = DesCipher2.getInstance();
		desCipher.setKey(desCipher.buildKey(desKeyString));
		desCipher.setCryptKey(AppData.getInstance().getCryptKey());
		String desUid = desCipher.encrypt(uidWithTime);
		Logger.logInfo("QrcodeSweepResultActivity", "desUid" + desUid);
		List params = new ArrayList();
		params.add(new BasicNameValuePair("udid", udid));
		params.add(new BasicNameValuePair("uid", desUid));
		params.add(new BasicNameValuePair("tokenring", base64Token));
		params.add(new BasicNameValuePair("body", content));
		/**
		 * add current app version params.
		 */
		params.add(new BasicNameValuePair("_version", GammApplication
				.getInstance().getVersion()));
		AsyncHttp.post("http://api.samplehost.example/common/auxiliary/qrscan", params,
				new SweepResultCallback(this));
	}

	private void showUrlList() {
		titleText.setText(this.getText(R.string.sweep));
		urlDataList = Session.getInstance().getItems();
		// Hides the URL section when the Session holds no items, and shows it otherwise.
		if (urlDataList.size() == 0) {
			urlLayout.setVisibility(View.GONE);
		} else {
			urlLayout.setVisibility(View.VISIBLE);
		}
		contentText.setText(Session.getInstance().getName());
		Logger.logInfo("QrcodeSweepResultActivity", "url data list:"
				+ urlDataList);
		UrlListAdapter adapter = new UrlListAdapter(this, this);
		urlListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * desKey stays null when the key file is missing, and AppData then receives null. The crypt
	 * key is derived only when AppData has none, from the first 8 hex characters of the MD5 of the
	 * stored "rsaPwd" preference.
	 */
	private void loadKeys() {
		keyManager = CryptoProvider.getInstance();
		keyFilePath = StoragePaths.getPublicKeyPath(this);
		File file = new File(keyFilePath);
		if (file.exists()) {
			desKey = keyManager.loadKey(file);
		}
		AppData.getInstance().setKey(desKey);
		if (AppData.getInstance().getCryptKey() == null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			String rsaPassword = preferences.getString("rsaPwd", "");
			String password = HashUtil.md5Hex(rsaPassword).substring(0, 8);
			AppData.getInstance().setCryptKey(
					DesCipher2.getInstance().deriveKey(password));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_sweep_result);
		initViews();
		showUrlList();
		try {
			// Key loading failures are printed, and onCreate goes on to the submission step.
			loadKeys();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String content = bundle.getString("content");
			String udid = bundle.getString("udid");
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			String uid = preferences.getString("default_account_uid", "");
			String tokenRing = preferences.getString(
					"default_account_token", "");
			Logger.logInfo("QrcodeSweepResultActivity", "udid:" + udid
					+ "uid:" + uid);
			try {
				// Submits only when a uid is stored; udid and content come from intent extras and
				// may be null.
				if (!TextUtils.isEmpty(uid)) {
					submitScanResult(udid, uid, tokenRing, content);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Shows a failure toast for any exception thrown while the request is built and
				// sent; server-side results are handled by the callback.
				Toast.makeText(this, "扫描结果上报失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
