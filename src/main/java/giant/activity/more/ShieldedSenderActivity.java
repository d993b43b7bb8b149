/*
 * Lists senders and lets the user shield each one through two POST requests. onCreate calls
 * loadSenders, which fills the credential and cipher fields and posts the list request;
 * SenderListCallback appends rows to senders, and SenderHandler rebuilds the adapter through
 * refreshList. A row toggle reaches shieldSender through shieldSenderOf, which reuses those fields
 * to post the ban request and lets ShieldSenderCallback report back. Checked failures are rethrown
 * unwrapped, and onCreate catches exceptions from the load to dismiss the dialog.
 */
package giant.activity.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.model.UserItem;
import giant.plugindb.UserDao;
import giant.utils.TimeUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShieldedSenderActivity extends BaseActivity {

	private TextView titleText, backButton;
	/**
	 * Shared with SenderHandler, which cancels it when any result arrives.
	 */
	ProgressDialog progressDialog;
	ListView listView;
	/**
	 * A raw list of maps holding sender_id, game_name and status strings; loadSenders creates it,
	 * and it is null before that.
	 */
	List senders;
	private SharedPreferences preferences;
	/**
	 * Set by loadSenders and reused by shieldSender, which therefore needs loadSenders to have run
	 * past the network check.
	 */
	private String tokenRing, uid;
	private boolean loading = false;
	/**
	 * Set by loadSenders; shieldSender encrypts with the same cipher and key.
	 */
	private CipherService cipher;
	private KeyRef key;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shielded_sender_layout);
		ActivityManager.getInstance().addActivity(this);
		listView = (ListView) findViewById(R.id.sender_list_view);
		initViews();
		try {
			loadSenders();
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog(progressDialog);
		}

	}

	private TextView.OnClickListener backClickListener = new SenderClickListener(
			this);

	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getText(R.string.shield_msg_send_label));
		backButton = (TextView) findViewById(R.id.close_button);
		backButton.setOnClickListener(backClickListener);

		initSkin();
	}

	private void loadSenders() {
		try {
			// Without a connection nothing is requested and senders stays null, so no rows appear
			// and no dialog shows.
			if (NetworkUtil.isNetworkConnecting(ShieldedSenderActivity.this)) {
				senders = new ArrayList();
				preferences = PreferenceManager
						.getDefaultSharedPreferences(ShieldedSenderActivity.this);
				showProgress(ShieldedSenderActivity.this, R.string.loading);
				String sender_list_url = "http://service.app.example/gamm/notify/sender";
				String udid = AppData.getInstance().getUdid();

				// When AppData has no udid, the stored preference is used instead (empty when
				// absent) and cached back.
				if (null == udid) {
					udid = preferences.getString("udid", "");
					AppData.getInstance().setUdid(udid);
				}
				uid = preferences.getString("default_account_uid", "");
				UserDao userDao = new UserDao(this);
				userDao.open();
				UserItem user = userDao.queryUser(uid);
				userDao.close();

				// If no user matches uid, user is null and this line throws; loadSenders rethrows
				// it, and onCreate's catch dismisses the dialog.
				tokenRing = user.getUserToken();
				// des加密
				String desSeed = HashUtil.md5Hex(tokenRing).substring(0, 24);
				DesCipher2 des = DesCipher2.getInstance();
				des.setKey(des.createKey(desSeed));
				des.setIv(AppData.getInstance().getCryptKey());
				// One timestamp is appended to the uid and to the token before encryption, so both
				// values in the request share it.
				long temp = TimeUtils.getCurrentTimeStamp();
				String desUid = des.encrypt((uid + temp));
				String tokenStr = tokenRing + temp;

				cipher = CryptoProvider.getInstance();

				key = AppData.getInstance().getKey();
				// The key is loaded from the public-key file once and cached in AppData for later
				// requests.
				if (null == key) {
					String keyPath = StoragePaths
							.getPublicKeyPath(ShieldedSenderActivity.this);
					File file = new File(keyPath);
					key = cipher.loadKey(file);
					AppData.getInstance().setKey(key);
				}

				// The token with its timestamp is encrypted under key, then Base64-encoded and
				// URL-encoded before it goes into the form.
				byte[] encryptedText = cipher.encrypt(tokenStr.getBytes(), key);
				String str = Base64Util.encode(encryptedText);
				String chipperTokenRing = URLEncoder.encode(str, "utf-8");

				Logger.logInfo("ShieldedSenderActivity", "udid:" + udid + "uid:"
						+ uid);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("udid", udid));
				params.add(new BasicNameValuePair("uid", desUid));
				params.add(new BasicNameValuePair("tokenring", chipperTokenRing));
				params.add(new BasicNameValuePair("_version", GammApplication.getInstance()
						.getVersion()));

				AsyncHttp.post(sender_list_url, params, new SenderListCallback(this));
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Created at construction, so callbacks from the request posted in onCreate find it set.
	 */
	Handler handler = new SenderHandler(this);

	/**
	 * Reuses one dialog. Dismissing it before the isShowing check makes it show again with the new
	 * message even if it was already up.
	 */
	private void showProgress(Context context, int key) {
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getText(key));
		}
		progressDialog.setMessage(context.getText(key));
		progressDialog.dismiss();
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Builds a new adapter on each call; the adapter reads senders directly, so changes to the
	 * maps show after this.
	 */
	final void refreshList() {
		SenderAdapter adapter = new SenderAdapter(ShieldedSenderActivity.this,
				ShieldedSenderActivity.this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Static entry point that lets other classes in the package reach the private shieldSender.
	 */
	static void shieldSenderOf(ShieldedSenderActivity activity, int position, String status) {
		activity.shieldSender(position, status);
	}

	/**
	 * Needs tokenRing, uid, cipher and key from loadSenders; the udid here comes only from
	 * AppData, without the preference fallback.
	 */
	private void shieldSender(int position, String status) {
		try {
			// gameId holds the row's game_name, which is passed to the callback as the name shown
			// in the toast.
			final String gameId = ((Map) senders.get(position)).get("game_name")
					.toString();
			Logger.logInfo("ShieldedSenderActivity", "position:" + position + "name:"
					+ gameId
					+ "senderId:"
					+ ((Map) senders.get(position)).get("sender_id").toString());
			showProgress(ShieldedSenderActivity.this, R.string.loading);

			String senderId = ((Map) senders.get(position)).get("sender_id")
					.toString();
			String udid = AppData.getInstance().getUdid();

			// des加密
			String desSeed = HashUtil.md5Hex(tokenRing).substring(0, 24);
			DesCipher2 des = DesCipher2.getInstance();
			des.setKey(des.createKey(desSeed));
			des.setIv(AppData.getInstance().getCryptKey());
			long temp = TimeUtils.getCurrentTimeStamp();
			// Each DES value gets the same timestamp appended; for example, sender "12" with
			// timestamp 1000 becomes "121000".
			String senderIdStr = senderId + temp;
			String statusStr = status + temp;
			String desUid = des.encrypt((uid + temp));
			String desSenderId = des.encrypt(senderIdStr);
			String desStatus = des.encrypt(statusStr);
			String tokenStr = tokenRing + temp;

			byte[] encryptedText = cipher.encrypt(tokenStr.getBytes(), key);
			String str = Base64Util.encode(encryptedText);
			String chipperTokenRing = URLEncoder.encode(str, "utf-8");

			Logger.logInfo("ShieldedSenderActivity", "udid:" + udid + "uid:" + uid);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("udid", udid));
			params.add(new BasicNameValuePair("uid", desUid));
			params.add(new BasicNameValuePair("tokenring", chipperTokenRing));
			params.add(new BasicNameValuePair("sender", desSenderId));
			params.add(new BasicNameValuePair("stat", desStatus));

			AsyncHttp.post("http://service.app.example/gamm/notify/ban", params,
					new ShieldSenderCallback(this, position, gameId, status));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// rethrows any throwable, checked ones included, without wrapping it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so checked exceptions leave the
		// method undeclared; callers write throw sneakyThrow(...) only so the compiler sees the
		// branch end.
		throw (T) thrown;
	}
}
