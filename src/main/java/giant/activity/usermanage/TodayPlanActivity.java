/*
 * Loads today's task list for the default account. onCreate calls only initViews, which wires the
 * refresh button and calls loadAccount. loadAccount reads the token and uid from preferences and
 * the udid from AppData, prepares the key and IV in initCrypto, and runs loadPlan. loadPlan stops
 * early when offline. Otherwise it encrypts the timestamp-suffixed token with the public key and
 * the uid with DES, then hands them with a loading dialog to AssistantApi.loadTasks and
 * TodayPlanDataListener. Any exception during setup or loading dismisses a showing dialog and
 * displays a failure toast.
 */
package giant.activity.usermanage;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevel.lib.crypto.DesCipher;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import giant.utils.ToastUtils;

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.adapter.SectionedAdapter;
import giant.assistant.common.AssistantApi;
import giant.utils.TimeUtils;

import java.io.File;

public class TodayPlanActivity extends BaseActivity {
	ListView planListView;
	SectionedAdapter adapter;
	private TextView refreshButton, titleView;
	private String token;
	private String uid;
	private String udid;
	private KeyRef publicKey;
	private CipherService cipher;
	private ProgressDialog loadingDialog;
	private SharedPreferences preferences;

	AdapterView.OnItemClickListener itemClickListener = new TodayPlanItemClickListener(this);
	private View.OnClickListener refreshClickListener = new TodayPlanCloseListener(this);

	/**
	 * initial cipher and keys
	 */
	private void initCrypto() {
		cipher = CryptoProvider.getInstance();
		publicKey = AppData.getInstance().getKey();

		// load public key
		if (publicKey == null) {
			// The key file is read only when AppData holds no key, and the result is cached there
			// for other screens.
			publicKey = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
			AppData.getInstance().setKey(publicKey);
		}

		// Runs only while AppData has no crypt key. The first 8 characters of the hash of the
		// stored "rsaPwd" preference ("" if missing) are passed to buildIv.
		if (TextUtils.isEmpty(AppData.getInstance().getCryptKey())) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			String rsaPwd = preferences.getString("rsaPwd", "");
			String userName = DesCipher.md5(rsaPwd);
			String desIv = userName.substring(0, 8);
			AppData.getInstance().setCryptKey(DesCipher2.getInstance().buildIv(desIv));
		}
	}

	@SuppressWarnings("deprecation")
	private void loadPlan() {
		// When offline, only a toast is shown: no dialog appears and no request is made.
		if (!NetworkUtil.isNetworkConnecting(TodayPlanActivity.this)) {
			ToastUtils.showTextToast(this, R.string.network_not_enable);
			return;
		}
		long time = TimeUtils.getCurrentTimeStamp();
		// One timestamp suffixes both the uid and the token. Example: uid 1001 at time 55 becomes
		// "100155".
		String refUid = uid + time;
		String refTokenRing = token + time;
		// 用公钥加密tokenRing
		String tokenRing = Base64Util.encode(cipher.encrypt(refTokenRing.getBytes(), publicKey));

		// The first 24 of the 32 MD5 hex characters form the DES key, so token must not be null.
		String key = HashUtil.md5Hex(token).substring(0, 24);
		DesCipher2 des = DesCipher2.getInstance();
		des.setKey(des.buildKey(key));
		String iv = AppData.getInstance().getCryptKey();
		des.setIv(iv);

		String desUid = des.encrypt(refUid);

		// The dialog is shown only after encryption succeeds, so an earlier failure leaves none to
		// dismiss.
		loadingDialog = showProgressDialog(this, "", getString(R.string.loading_message));

		AssistantApi.loadTasks(TodayPlanActivity.this, udid, desUid, tokenRing, loadingDialog, new TodayPlanDataListener(
				this));
	}

	/**
	 * initial account views
	 */
	public void initViews() {
		refreshButton = (TextView) findViewById(R.id.right_btn);
		titleView = (TextView) findViewById(R.id.screen_title);
		planListView = (ListView) findViewById(R.id.plan_listview);

		titleView.setText("今日任务");
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setOnClickListener(refreshClickListener);

		// The first load starts here, before initSkin runs.
		loadAccount();
		initSkin();
	}

	/**
	 * load user account data
	 */
	public void loadAccount() {
		// get token &uid from preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		token = preferences.getString("default_account_token", null);
		uid = preferences.getString("default_account_uid", null);

		// The udid is sent unencrypted, beside the encrypted uid and token.
		udid = AppData.getInstance().getUdid();

		com.renritec.nocard.Logger.getInstance().log(
				"++++++++++++++" + "\t" + " udid = " + udid + "\t" + " uid = " + uid);

		try {
			// initCrypto must come first, because loadPlan uses the cipher, the public key and the
			// IV it sets.
			initCrypto();
			loadPlan();
		} catch (Exception e) {
			e.printStackTrace();
			// loadingDialog is null if the failure happened before it was created, and the check
			// covers that case.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_plan);
		initViews();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Only calls super.
		super.onDestroy();
	}

}
