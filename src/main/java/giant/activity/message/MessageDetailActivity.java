/*
 * Shows the messages from one sender, read from a local message database, and lets the user pull
 * to refresh them from a server, answer a trustee request, clear them or open one in a message
 * view. onCreate needs a "sender" extra, and initData then prepares the crypto keys, a
 * notification sound, the account token and the list's header and footer. Every server call builds
 * the same credentials. A DES key is taken from the token's MD5, with the shared crypt key as IV,
 * and each field gets a timestamp appended before it is encrypted. The token plus timestamp is
 * encrypted with a public key, then Base64- and URL-encoded. Replies reach a list callback built
 * with the handler, or an accept callback, and the list is rebuilt from the database through
 * loadMessages.
 */
package giant.activity.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher;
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

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.model.ProfileInfo;
import giant.model.UserItem;
import giant.plugindb.MessageDatabase;
import giant.plugindb.UserDao;
import giant.utils.TimeUtils;
import giant.view.PullListView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {

	/**
	 * Account id used in every request and database query; initData replaces any "uid" extra with
	 * the default_account_uid preference.
	 */
	String uid;
	private String sender;
	private String token;
	/**
	 * Always this activity; used as the Context for dialogs, preferences, sounds and the database
	 * helpers.
	 */
	Context hostContext;
	ProgressDialog progressDialog;
	private SharedPreferences prefs;
	private PullListView pullListView;
	private TextView backText, titleText;
	private Button actionButton;

	MessageDatabase database;
	/**
	 * Set by updateItemState once an item is accepted or rejected; nothing in this class resets
	 * either flag.
	 */
	boolean agreed = false;
	boolean rejected = false;
	private SoundPool soundPool = null;
	/**
	 * Key 0 holds the SoundPool id of the notification sound loaded in initData and played in
	 * handleMessageList.
	 */
	private SparseIntArray soundIds = new SparseIntArray();
	/**
	 * Rows for the current uid and sender, replaced as a whole by each loadMessages call; the
	 * positions given to updateItemState and agreeTruster index into this list.
	 */
	List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	Handler handler = new MessageDetailHandler(this);
	Button loadMoreButton;
	View footerView;
	private View headerView;
	private KeyRef encryptKey;
	private CipherService cipher;

	static int overScrollMode = View.OVER_SCROLL_NEVER;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		ActivityManager.getInstance().addActivity(this);
		hostContext = this;
		Intent intent = getIntent();
		if (intent != null) {
			sender = intent.getStringExtra("sender");
			if (sender != null) {
				initViews();
				initData();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		// showFooter reloads the list from the database, so coming back to this screen picks up
		// changes made elsewhere.
		super.onResume();
		showFooter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (soundPool != null) {
			soundPool.release();
		}
	}

	private void initViews() {
		backText = (TextView) findViewById(R.id.back_text);
		actionButton = (Button) findViewById(R.id.action_button);
		titleText = (TextView) findViewById(R.id.title_text);
		pullListView = (PullListView) findViewById(R.id.pull_refresh_list);
		actionButton.setVisibility(View.INVISIBLE);
		titleText.setText(sender);
		actionButton.setText(getText(R.string.message_action_view));
		backText.setOnClickListener(new MessageDetailCloseClickListener(this));
		// setOverScrollMode is only available from API level 9, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			pullListView.setOverScrollMode(overScrollMode);
		}
		pullListView.setonRefreshListener(new MessageDetailRefreshListener(this));
		pullListView.setOnItemClickListener(new MessageDetailItemClickListener(this));
		this.initSkin();
	}

	/**
	 * The public key is loaded from storage only when AppData holds none, then cached there for
	 * the request methods. The crypt key is derived only when AppData has none: the first 8 hex
	 * characters of the MD5 of the stored "rsaPwd" preference are passed to createIv. Exceptions
	 * propagate to initData, which logs them, so cipher and encryptKey can stay null.
	 */
	private void initCrypto() {
		cipher = CryptoProvider.getInstance();
		this.encryptKey = AppData.getInstance().getKey();
		if (encryptKey == null) {
			encryptKey = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(hostContext)));
			AppData.getInstance().setKey(encryptKey);
		}
		String cryptKey = AppData.getInstance().getCryptKey();
		if (TextUtils.isEmpty(cryptKey)) {
			String rsaPwd = PreferenceManager.getDefaultSharedPreferences(hostContext).getString("rsaPwd", "");
			String desIv = DesCipher.md5(rsaPwd).substring(0, 8);
			Logger.logInfo("MessageDetailActivity", "desIv" + desIv);
			String nCryptKey = DesCipher2.getInstance().createIv(desIv);
			AppData.getInstance().setCryptKey(nCryptKey);
		}
	}

	private void initData() {
		AppData.getInstance().setPending(false);
		try {
			this.initCrypto();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Allows at most one sound stream at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
		this.soundIds.put(0, this.soundPool.load(hostContext, R.raw.message_notify, 1));

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.token = extras.getString("token");
			this.uid = extras.getString("uid");
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(hostContext);
		// The preference value always wins over the "uid" extra read just above.
		uid = prefs.getString("default_account_uid", "");
		Logger.logInfo("MessageDetailActivity", "mUid:" + uid);
		UserDao userDao = new UserDao(hostContext);
		userDao.open();
		UserItem tempUser = userDao.queryUser(uid);
		userDao.close();
		// A stored user token overrides the "token" extra; with no matching user row the extra's
		// value, possibly null, is kept.
		if (tempUser != null) {
			this.token = tempUser.getUserToken();
		}

		LayoutInflater inflater = LayoutInflater.from(hostContext);
		this.headerView = inflater.inflate(R.layout.width_hint_layout, null);
		this.footerView = inflater.inflate(R.layout.group_button, null);
		this.loadMoreButton = (Button) footerView.findViewById(R.id.load_more_button);
		loadMoreButton.setOnClickListener(new MessageDetailReloadClickListener(this));
	}

	/**
	 * When offline it resets the pull-to-refresh state and redraws from the database. Otherwise it
	 * shows the wait dialog and posts the query. The response is handled asynchronously, and
	 * exceptions reach refresh.
	 */
	private void fetchNotifications() throws Exception {
		if (!NetworkUtil.isNetworkConnecting(hostContext)) {
			ToastUtils.showTextToast(hostContext, R.string.network_disconnect_hint);
			showFooter();
			if (this.headerView != null) {
				pullListView.removeHeaderView(headerView);
			}
			pullListView.onRefreshComplete();

		} else {
			this.showProgressDialog(hostContext, R.string.wait_hint);
			String udid = AppData.getInstance().getUdid();
			// The udid is read from preferences only when AppData has none cached, and is then
			// cached there.
			if (udid == null) {
				udid = prefs.getString("udid", "");
				AppData.getInstance().setUdid(udid);
			}

			// Takes 24 of the 32 hex characters of the token's MD5 as the DES key, so the same
			// token always yields the same key.
			String randomCryptKey = HashUtil.md5Hex(this.token).substring(0, 24);
			DesCipher2 des = DesCipher2.getInstance();
			des.setKey(des.parseKey(randomCryptKey));
			des.setIv(AppData.getInstance().getCryptKey());
			long currentTime = TimeUtils.getCurrentTimeStamp();
			// The timestamp is appended before encryption. For example, uid "42" at time 1234
			// becomes the plaintext "421234".
			String encryptUid = des.encrypt(uid + currentTime);
			String encryptToken = this.token + currentTime;
			CipherService cipher = CryptoProvider.getInstance();
			KeyRef key = AppData.getInstance().getKey();
			if (key == null) {
				key = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(hostContext)));
				AppData.getInstance().setKey(key);
			}
			// Chain: public-key encrypt the token plus timestamp bytes, Base64 them, then
			// URL-encode as UTF-8.
			String encryptedToken = URLEncoder.encode(Base64Util.encode(cipher.encrypt(encryptToken.getBytes(), key)), "utf-8");
			Logger.logInfo("MessageDetailActivity", "udid:" + udid + "uid:" + uid);
			List parameters = new ArrayList();
			parameters.add(new BasicNameValuePair("udid", udid));
			parameters.add(new BasicNameValuePair("uid", encryptUid));
			parameters.add(new BasicNameValuePair("tokenring", encryptedToken));
			parameters.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));
			AsyncHttp.post("http://service.example/gamm/notify/query", parameters, new MessageDetailListCallback(this, handler));
		}
	}

	/**
	 * Looks up the row's "id", stores the database record for that id with level 3, then sets
	 * agreed or rejected. The database is opened and closed around this single update.
	 */
	final void updateItemState(int currentItemId, boolean isAccept) {
		Map map = (Map) messages.get(currentItemId);
		String notificationId = map.get("id").toString();
		if (database == null) {
			database = new MessageDatabase(hostContext);
		}
		database.open();
		ProfileInfo info = database.getMessage(notificationId);
		info.setNickname(notificationId);
		info.setLevel(3);
		database.upsertMessage(info);
		database.close();
		if (isAccept) {
			agreed = true;
		} else {
			rejected = true;
		}
	}

	/**
	 * The row's "key_value" must be JSON holding "reply" and "foruid". If parsing fails, only a
	 * stack trace is printed and no request is sent. A failure while sending dismisses the wait
	 * dialog.
	 */
	void agreeTruster(int position, boolean agree) {
		Map map = (Map) messages.get(position);
		String keyValue = map.get("key_value").toString();
		Logger.logInfo("MessageDetailActivity", "keyValue:" + keyValue);
		JSONObject jsObject;
		try {
			jsObject = new JSONObject(keyValue);
			String reply = jsObject.getString("reply");
			String foruid = jsObject.getString("foruid");
			try {
				this.sendReplyRequest(agree, reply, foruid, position);
			} catch (Exception e) {
				e.printStackTrace();
				dismissProgressDialog(progressDialog);
			}
			Logger.logInfo("MessageDetailActivity", "replyId:" + reply + "foruid:" + foruid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same credential scheme as fetchNotifications and also sends reply, foruid and
	 * agree, each encrypted with the timestamp appended. The agree plaintext is "YES" or "NO"
	 * followed by the time. The callback receives position and agree for that item.
	 */
	private void sendReplyRequest(boolean agree, String replyId, String foruid, int position) throws Exception {
		if (!NetworkUtil.isNetworkConnecting(hostContext)) {
			ToastUtils.showTextToast(hostContext, R.string.network_disconnect_hint);
		} else {
			this.showProgressDialog(hostContext, R.string.wait_hint);
			String udid = AppData.getInstance().getUdid();
			String randomCryptKey = HashUtil.md5Hex(this.token).substring(0, 24);
			DesCipher2 des = DesCipher2.getInstance();
			des.setKey(des.parseKey(randomCryptKey));
			des.setIv(AppData.getInstance().getCryptKey());
			long time = TimeUtils.getCurrentTimeStamp();
			String encryptUid = des.encrypt(uid + time);
			String token = this.token + time;
			String replyIdTime = replyId + time;
			replyId = des.encrypt(replyIdTime);
			String foruidTime = foruid + time;
			String encryptForuid = des.encrypt(foruidTime);
			String encrptAgree = des.encrypt((agree ? "YES" : "NO") + time);
			CipherService cipher = CryptoProvider.getInstance();
			KeyRef key = AppData.getInstance().getKey();
			if (key == null) {
				key = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(hostContext)));
				AppData.getInstance().setKey(key);
			}
			String encryptedToken = URLEncoder.encode(Base64Util.encode(cipher.encrypt(token.getBytes(), key)), "utf-8");
			Logger.logInfo("MessageDetailActivity", "udid:" + udid + "uid:" + uid + "forUid" + foruidTime);
			List parameters = new ArrayList();
			parameters.add(new BasicNameValuePair("udid", udid));
			parameters.add(new BasicNameValuePair("uid", encryptUid));
			parameters.add(new BasicNameValuePair("tokenring", encryptedToken));
			parameters.add(new BasicNameValuePair("reply", replyId));
			parameters.add(new BasicNameValuePair("foruid", encryptForuid));
			parameters.add(new BasicNameValuePair("agree", encrptAgree));
			AsyncHttp.post("http://service.example/gamm/trusteeship/reply", parameters, new MessageDetailAcceptCallback(this, position, agree));
		}
	}

	/**
	 * Deletes every stored message from this sender, then reloads, which leaves the list empty and
	 * returns zero.
	 */
	final void clearMessages() {
		if (database == null) {
			database = new MessageDatabase(hostContext);
		}
		database.open();
		int isClearSuccess = database.deleteBySender(sender);
		database.close();
		Logger.logInfo("MessageDetailActivity", "isClearSuccess:" + isClearSuccess);
		this.loadMessages();
	}

	/**
	 * A single dialog is reused. Because dismiss runs before the isShowing check, each call shows
	 * it again with the new message text.
	 */
	public void showProgressDialog(Context context, int messageId) {
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getText(messageId));
		}
		progressDialog.setMessage(getText(messageId));
		progressDialog.dismiss();
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * The footer is added at most once and only when there is at least one message.
	 */
	void showFooter() {
		int size = loadMessages();
		if (pullListView.getFooterViewsCount() == 0 && size != 0) {
			pullListView.addFooterView(footerView);
		}
	}

	final void showClearConfirm() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(hostContext);
		dialog.setTitle(getText(R.string.progress_hint));
		dialog.setMessage(getText(R.string.delete_confirm).toString());
		dialog.setNegativeButton(getText(R.string.cancel), new MessageDetailDialogCancelListener(this));
		dialog.setPositiveButton(getText(R.string.ok), new MessageDetailDialogOkListener(this));
		Dialog confirmDialog = dialog.create();
		if (!confirmDialog.isShowing()) {
			confirmDialog.show();
		}
	}

	/**
	 * Any exception while building the query closes the wait dialog and ends the pull-to-refresh
	 * state so the list is not left spinning.
	 */
	final void refresh() {
		try {
			this.fetchNotifications();
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog(progressDialog);
			pullListView.onRefreshComplete();
		}
	}

	/**
	 * Fills the URL placeholders with encrypted values and opens MessageViewActivity. The crypt
	 * key is derived here as in initCrypto when AppData has none. Unlike the POST requests, the
	 * token is encrypted with the cipher and encryptKey fields set by initCrypto.
	 */
	void openMessageView(String msgId, String title) {
		String rawUrl = "http://service.example/gamm/notify/message?&udid=value_udid&uid=value_uid&msgid=value_msgid&tokenring=value_tokenring";

		String desKey = HashUtil.md5Hex(token).substring(0, 24);
		String desCipherKey = AppData.getInstance().getCryptKey();
		if (TextUtils.isEmpty(desCipherKey)) {
			String rsaPwd = PreferenceManager.getDefaultSharedPreferences(hostContext).getString("rsaPwd", "");
			String desIv = DesCipher.md5(rsaPwd).substring(0, 8);
			Logger.logInfo("MessageDetailActivity", "desIv" + desIv);
			String nCryptKey = DesCipher2.getInstance().createIv(desIv);
			AppData.getInstance().setCryptKey(nCryptKey);
			desCipherKey = nCryptKey;
		}
		DesCipher2 des = DesCipher2.getInstance();
		des.setKey(des.parseKey(desKey));
		des.setIv(desCipherKey);

		long currentTime = TimeUtils.getCurrentTimeStamp();
		String encryptedUid = uid + currentTime;
		String token = this.token + currentTime;
		try {
			encryptedUid = des.encrypt(encryptedUid);
			token = URLEncoder.encode(Base64Util.encode(cipher.encrypt(token.getBytes(), encryptKey)), "utf-8");
			rawUrl = rawUrl.replace("value_uid", encryptedUid);
			rawUrl = rawUrl.replace("value_tokenring", token);
		} catch (Exception e) {
			e.printStackTrace();
			// If either encryption step throws, the method returns and no activity is started.
			return;
		}
		// udid and msgid are inserted without encryption, after the encrypted fields.
		rawUrl = rawUrl.replace("value_udid", AppData.getInstance().getUdid());
		rawUrl = rawUrl.replace("value_msgid", msgId);

		Intent intent = new Intent(hostContext, MessageViewActivity.class);
		Logger.logInfo("MessageDetailActivity", "url:" + rawUrl);
		intent.putExtra("url", rawUrl);
		intent.putExtra("extra_title", title);
		startActivity(intent);
	}

	/**
	 * A new adapter is set on every call. The returned count drives the footer and empty-list
	 * decisions in showFooter and handleMessageList.
	 */
	int loadMessages() {
		if (database == null) {
			database = new MessageDatabase(hostContext);
		}
		database.open();
		// marks this sender's messages of the given levels as read before querying
		database.markAsRead(uid, sender, new int[] { 16384, 4 });
		messages = database.queryMessages(uid, sender);
		database.close();
		MessageDetailListAdapter adapter = new MessageDetailListAdapter(this, hostContext);
		pullListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		return messages.size();
	}

	/**
	 * A nonzero arg1 plays the notification sound. When arg1 is zero and the database has no rows,
	 * an empty-list toast is shown. In both other cases the footer is ensured once messages exist.
	 * The header view is removed whenever it exists.
	 */
	void handleMessageList(Message msg) {
		pullListView.onRefreshComplete();
		int size = loadMessages();
		if (headerView != null) {
			pullListView.removeHeaderView(headerView);
		}
		if (msg.arg1 == 0 && size == 0) {
			ToastUtils.showTextToast(hostContext, R.string.empty_list);
		} else {
			if (msg.arg1 != 0) {
				soundPool.play(this.soundIds.get(0), 1.0f, 1.0f, 1, 0, 1.0f);
				if (size != 0) {
					showFooter();
				}
			} else {
				if (size != 0) {
					showFooter();
				}
			}
		}
	}

}
