/*
 * Shows the user's message box. It resolves uid and token, prepares shared cipher state, posts an
 * encrypted query and fills a pull-to-refresh list from the local message database. Each request
 * appends one timestamp to its fields, encrypts uid and the other fields with DesCipher2 keyed
 * from the token's MD5, and encrypts the token with the CipherService key. initCrypto has to run
 * before queryMessages and sendReply, since those read the cached IV from AppData without
 * rebuilding it. Callbacks, listeners and the handler are separate classes that call back into the
 * package-visible members.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.R;
import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.account.AppData;
import giant.plugindb.MessageDatabase;
import giant.plugindb.UserDao;
import giant.model.ProfileInfo;
import giant.model.UserItem;
import giant.utils.TimeUtils;
import giant.view.PullListView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBoxActivity extends BaseActivity {
	private String token;
	String uid;
	private PullListView messageList;
	private Button clearButton, confirmButton;
	Button loadMoreButton;
	ProgressDialog progressDialog;
	MessageDatabase messageDbHelper;
	/**
	 * Rows backing the list adapter, replaced wholesale by loadLocalMessages. agreeTruster and
	 * markMessageState index it by list position, so that position must exist in the current list.
	 */
	List<Map<String, Object>> messages;
	private RelativeLayout bottomLayout;
	private TextView emptyText;
	private View headerView;
	private SharedPreferences preferences;
	private CipherService cipher;
	private KeyRef cipherKey;
	/**
	 * Set by markMessageState, which only ever turns one of them true.
	 */
	boolean agreed = false, refused = false;

	/**
	 * Reads the reply and foruid fields from the row's key_value JSON and hands them to sendReply.
	 * Malformed JSON or a missing field prints the exception and sends nothing. A failure inside
	 * sendReply also closes the progress dialog.
	 */
	void agreeTruster(final int position, final boolean agreed) {
		Map map = (Map) messages.get(position);
		String keyValue = map.get("key_value").toString();
		Logger.logInfo("MessageBoxActivity", "keyValue:" + keyValue);

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(keyValue);
			String replyId = jsonObject.getString("reply");
			String forUid = jsonObject.getString("foruid");
			try {
				sendReply(agreed, replyId, forUid, position);
			} catch (Exception e) {
				e.printStackTrace();
				dismissProgressDialog(progressDialog);
			}
			Logger.logInfo("MessageBoxActivity", "replyId:" + replyId
					+ "foruid:" + forUid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private SoundPool soundPool = null;
	/**
	 * Maps key 0 to the id SoundPool returned for the folding sound; initData replaces this map
	 * before loading.
	 */
	Map soundIds = new HashMap();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamm_message_activity);
		ActivityManager.getInstance().addActivity(this);
		initViews();
		initData();
	}

	@Override
	public void onDestroy() {
		// Releases the SoundPool from initData; the null check covers destruction before initData
		// ran.
		if (soundPool != null) {
			soundPool.release();
		}
		super.onDestroy();
	}

	private void initViews() {
		messageList = (PullListView) this.findViewById(R.id.message_list);
		clearButton = (Button) this.findViewById(R.id.btn_cleanup);
		clearButton.setVisibility(View.VISIBLE);
		clearButton.setText(this.getText(R.string.gamm_message_clear));
		emptyText = (TextView) this.findViewById(R.id.empty_list_text);
		emptyText.setText(this.getText(R.string.gamm_message_box_title));
		bottomLayout = (RelativeLayout) this
				.findViewById(R.id.message_list_bottom);
		bottomLayout.setOnClickListener(clickListener);
		confirmButton = (Button) this
				.findViewById(R.id.gamm_message_btn_confirm);
		confirmButton.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);
		findViewById(R.id.editButton).setOnClickListener(clickListener); // the notification settings
		// setOverScrollMode exists only from API level 9, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			messageList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		messageList.setonRefreshListener(new MessageBoxListener(this));
		messageList.setOnItemClickListener(new MessageBoxItemClickListener(this));
	}

	void openMessageView(String url, String title) {
		// The placeholders are replaced by String.replace: uid and tokenring inside the try, then
		// udid, then msgid.
		String urlTemplate = "http://service.example/gamm/notify/message?&udid=value_udid&uid=value_uid&msgid=value_msgid&tokenring=value_tokenring";
		String tmpHash = HashUtil.md5Hex(token);
		// md5Hex gives 32 hex characters, and the first 24 become the key text for
		// DesCipher2.createKey.
		String tmpKey = tmpHash.substring(0, 24);		
		String desIv = AppData.getInstance().getCryptKey();
		
		// With no cached IV, one is rebuilt as in initCrypto. It takes the first 8 hex characters
		// of the MD5 of the rsaPwd preference, passes them through encodeIv and caches the result
		// in AppData.
		if (TextUtils.isEmpty(desIv)) {				
			String pwdHex = DesCipher.md5(PreferenceManager.getDefaultSharedPreferences(MessageBoxActivity.this)
					.getString("rsaPwd", ""));
			String newIv = pwdHex.substring(0, 8);
			
			DesCipher2 des = DesCipher2.getInstance();
			String theDes = des.encodeIv(newIv);
			desIv = theDes;
			AppData.getInstance().setCryptKey(theDes);
		}
		
		DesCipher2 des2 = DesCipher2.getInstance();

		des2.setKey(des2.createKey(tmpKey));
		des2.setIv(desIv);
		String tmpUid = uid;
		String tmpToken = token;
		// uid and token get the same timestamp appended before encryption, e.g. uid "1001" with ts
		// 42 becomes "100142".
		long ts = TimeUtils.getCurrentTimeStamp();
		tmpUid = tmpUid + ts;
		tmpToken = tmpToken + ts;
		// If either encryption throws, the message view is not opened.
		try {
			tmpUid = des2.encrypt(tmpUid);
			// Uses the cipher and cipherKey fields from initCrypto, then Base64 and URL encoding
			// so the value fits in a query string.
			tmpToken = URLEncoder.encode(
					Base64Util.encode(cipher.encrypt(tmpToken.getBytes(),
							cipherKey)), "utf-8");
			
			urlTemplate = urlTemplate.replace("value_uid", tmpUid);
			urlTemplate = urlTemplate.replace("value_tokenring", tmpToken);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		String messageUrl = urlTemplate.replace("value_udid", AppData
				.getInstance().getUdid());
		
		// The url argument is used as the message id.
		messageUrl = messageUrl.replace("value_msgid", url);
		Intent intent = new Intent(MessageBoxActivity.this,
				MessageViewActivity.class);
		Logger.logInfo("MessageBoxActivity", "url:" + messageUrl);
		intent.putExtra("url", messageUrl);
		intent.putExtra("extra_title", title);
		MessageBoxActivity.this.startActivity(intent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Same cipher setup as queryMessages. In addition, reply, foruid and the agree flag are each
	 * encrypted with DesCipher2 after the timestamp is appended. The outcome goes to
	 * MessageBoxAcceptCallback with the position and the agree choice.
	 */
	private void sendReply(final boolean agree, String reply, String forUid,
			final int position) throws Exception {
		// Offline, only a toast shows; no dialog opens and nothing is sent.
		if (!NetworkUtil.isNetworkConnecting(MessageBoxActivity.this)) {
			ToastUtils.showTextToast(this, R.string.no_net_error);
			return;
		}
		showProgress(MessageBoxActivity.this,
				R.string.gamm_trusteeship_send_progress);
		String udid = AppData.getInstance().getUdid();

		String tmpHash = HashUtil.md5Hex(token);
		String tmpKey = tmpHash.substring(0, 24);		
		// Unlike openMessageView, a missing IV is not rebuilt here.
		String desIv = 	AppData.getInstance().getCryptKey();			
		
		DesCipher2 des2 = DesCipher2.getInstance();
		des2.setKey(des2.createKey(tmpKey));
		des2.setIv(desIv);
		String tmpUid = uid;
		String tmpToken = token;
		String tmpReply = reply;
		String tmpForUid = forUid;

		// The flag travels as YES or NO plus the timestamp, e.g. NO42 for a refusal with ts 42.
		String agreeString = "YES";
		if (!agree) {
			agreeString = "NO";
		}
		long ts = TimeUtils.getCurrentTimeStamp();

		tmpUid = tmpUid + ts;
		tmpToken = tmpToken + ts;
		tmpReply = tmpReply + ts;
		tmpForUid = tmpForUid + ts;
		agreeString = agreeString + ts;

		tmpUid = des2.encrypt(tmpUid);

		tmpReply = des2.encrypt(tmpReply);
		tmpForUid = des2.encrypt(tmpForUid);
		agreeString = des2.encrypt(agreeString);

		// A missing key is loaded from the public key file and cached in AppData for later calls.
		com.galbevel.lib.crypto2.CipherService cipher = com.galbevel.lib.crypto2.CryptoProvider.getInstance();
		com.galbevel.lib.crypto2.KeyRef key = AppData.getInstance().getKey();
		if (key == null) {
			String publicKeyPath = StoragePaths.getPublicKeyPath(this);
			File fPublicKey = new File(publicKeyPath);
			key = cipher.loadKey(fPublicKey);
			AppData.getInstance().setKey(key);
		}
		tmpToken = URLEncoder
				.encode(Base64Util.encode(cipher.encrypt(tmpToken.getBytes(), key)),
						"utf-8");
		Logger.logInfo("MessageBoxActivity", "udid:" + udid + "uid:" + uid
				+ "forUid" + forUid + ts);
		// udid is sent in plain form next to the encrypted fields and the app version.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("udid", udid));
		params.add(new BasicNameValuePair("uid", tmpUid));
		params.add(new BasicNameValuePair("tokenring", tmpToken));
		params.add(new BasicNameValuePair("reply", tmpReply));
		params.add(new BasicNameValuePair("foruid", tmpForUid));
		params.add(new BasicNameValuePair("agree", agreeString));
		params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));

		AsyncHttp.post("http://service.example/gamm/trusteeship/reply", params, new MessageBoxAcceptCallback(this,
				position, agree));
	}

	/**
	 * Loads the stored message for the row's id, sets its nickname to that id and its level to 3,
	 * writes it back, then sets agreed or refused.
	 */
	final void markMessageState(final int position, boolean agreed) {
		Map map = (Map) messages.get(position);
		String id = map.get("id").toString();
		// The helper is created lazily here, in loadLocalMessages and in clearMessages, and opened
		// and closed around each use.
		if (messageDbHelper == null) {
			messageDbHelper = new MessageDatabase(this);
		}
		messageDbHelper.open();
		ProfileInfo profileInfo = messageDbHelper.getMessage(id);
		profileInfo.setNickname(id);
		profileInfo.setLevel(3);

		messageDbHelper.upsertMessage(profileInfo);
		messageDbHelper.close();
		if (agreed) {
			this.agreed = true;
		} else {
			this.refused = true;
		}
	}

	private void initData() {
		AppData.getInstance().setPending(false);
		
		// A failure is only printed, and loading continues.
		try {
		initCrypto();
		} catch (Exception e) {
		  e.printStackTrace();
		}
		
		// 音效
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
		// One stream suffices, since only one sound is loaded and played.
		soundIds = new HashMap();
		soundIds.put(0, soundPool.load(this, R.raw.folding, 1));

		// Intent extras supply uid and token first. An empty uid falls back to the
		// default_account_uid preference, and a stored user for that uid then replaces the token.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			token = bundle.getString("token");
			uid = bundle.getString("uid");
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
			if (TextUtils.isEmpty(uid)) {
				uid = preferences.getString("default_account_uid", "");
			}
			Logger.logInfo("MessageBoxActivity", "mUid:" + uid);
			UserDao user = new UserDao(MessageBoxActivity.this);
			user.open();
			UserItem userItem = user.queryUser(uid);
			user.close();
			if (userItem != null) {
				token = userItem.getUserToken();
			}

		messages = new ArrayList();
		LayoutInflater layoutInflater = LayoutInflater
				.from(MessageBoxActivity.this);
		// The footer layout doubles as a loading header, removed by queryMessages when offline or
		// by handleLoadCloudMessages.
		headerView = layoutInflater.inflate(R.layout.item_update_footer, null);
		messageList.addHeaderView(headerView);
		try {
			queryMessages();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void queryMessages() throws Exception {
		// Offline, it falls back to local rows through addLoadMoreFooter and ends the refresh so
		// the list is not left refreshing.
		if (!NetworkUtil.isNetworkConnecting(MessageBoxActivity.this)) {
			ToastUtils.showTextToast(this, R.string.no_net_error);
			addLoadMoreFooter();
			if (headerView != null) {
				messageList.removeHeaderView(headerView);
			}
			messageList.onRefreshComplete();
			return;
		}
		showProgress(MessageBoxActivity.this,
				R.string.gamm_trusteeship_send_progress);

		String udid = AppData.getInstance().getUdid();
		// A missing udid is read from preferences (empty if absent) and cached in AppData.
		if (udid == null) {
				udid = preferences.getString("udid", "");
			   AppData.getInstance().setUdid(udid);
		}

		String tmpHash = HashUtil.md5Hex(token);
		String tmpKey = tmpHash.substring(0, 24);		
		String desIv = 	AppData.getInstance().getCryptKey();
		
		DesCipher2 des2 = DesCipher2.getInstance();
		des2.setKey(des2.createKey(tmpKey));
		des2.setIv(desIv);
		String tmpUid = uid;
		String tmpToken = token;
		
		long ts = TimeUtils.getCurrentTimeStamp();
		
		tmpUid = tmpUid + ts;
		tmpToken = tmpToken + ts;
		
		tmpUid = des2.encrypt(tmpUid);

		
		com.galbevel.lib.crypto2.CipherService cipher = com.galbevel.lib.crypto2.CryptoProvider.getInstance();
		com.galbevel.lib.crypto2.KeyRef key = AppData.getInstance().getKey();
		if (key == null) {
			String publicKeyPath = StoragePaths.getPublicKeyPath(this);
			File fPublicKey = new File(publicKeyPath);
			key = cipher.loadKey(fPublicKey);
			AppData.getInstance().setKey(key);
		}
		tmpToken = URLEncoder
				.encode(Base64Util.encode(cipher.encrypt(tmpToken.getBytes(), key)),
						"utf-8");
		Logger.logInfo("MessageBoxActivity", "udid:" + udid + "uid:" + uid);
		List params = new ArrayList();
		params.add(new BasicNameValuePair("udid", udid));
		params.add(new BasicNameValuePair("uid", tmpUid));
		params.add(new BasicNameValuePair("tokenring", tmpToken));
		params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));

		AsyncHttp.post("http://service.example/gamm/notify/query", params,
				new MessageBoxLoadCallback(this));
	}

	private void initCrypto() {
		cipher = CryptoProvider.getInstance();
		cipherKey = AppData.getInstance().getKey();
		// The public key is read from disk only when AppData holds none.
		if (cipherKey == null) {
			String publicKeyPath = StoragePaths.getPublicKeyPath(this);
			File fPublicKey = new File(publicKeyPath);
			cipherKey = cipher.loadKey(fPublicKey);
			AppData.getInstance().setKey(cipherKey);
		}
		
		String desIv = AppData.getInstance().getCryptKey();
		// An IV is derived only when AppData has none, so one cached earlier stays unchanged.
		if (TextUtils.isEmpty(desIv)) {
			String pwdHex = DesCipher.md5(PreferenceManager.getDefaultSharedPreferences(MessageBoxActivity.this)
					.getString("rsaPwd", ""));
			desIv = pwdHex.substring(0, 8);
			
			DesCipher2 des = DesCipher2.getInstance();
			String theDes = des.encodeIv(desIv);
			AppData.getInstance().setCryptKey(theDes);
		}
	}

	private void addLoadMoreFooter() {
		LayoutInflater layoutInflater = LayoutInflater
				.from(MessageBoxActivity.this);
		View view = layoutInflater
				.inflate(R.layout.footer_reload_friend, null);
		loadMoreButton = (Button) view.findViewById(R.id.btn_reload_friend);
		loadMoreButton
				.setOnClickListener(new MessageBoxReloadListener(this));
		// The footer is attached, and local rows loaded, only while the list has no footer, so
		// repeated calls do not stack footers.
		if (messageList.getFooterViewsCount() == 0) {
			messageList.addFooterView(view);
			loadLocalMessages();
		}
	}

	/**
	 * Replaces messages with the stored conversations for uid, installs a new adapter and returns
	 * the row count that handleLoadCloudMessages branches on.
	 */
	final int loadLocalMessages() {
		if (messageDbHelper == null) {
			messageDbHelper = new MessageDatabase(this);
		}
		messageDbHelper.open();
		messages = messageDbHelper.queryConversations(uid);
		messageDbHelper.close();
		MessageBoxListAdapter adapter = new MessageBoxListAdapter(this, this);
		messageList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		return messages.size();
	}

	/**
	 * One listener instance serves the bottom bar and the confirm, clear and settings buttons.
	 */
	private View.OnClickListener clickListener = new MessageBoxClickListener(this);

	final void showClearConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getText(R.string.gamm_trusteeship_title_tip))
				.setMessage(
						getText(R.string.gamm_message_clear_confirm)
								.toString())// 设置内容
				.setNegativeButton(getText(R.string.cancel),
						new MessageBoxDialogCancelListener(this))
				.setPositiveButton(getText(R.string.ok),
						new MessageBoxClearDialogOkListener(this));

		// 生成对话框
		Dialog dialog = builder.create();
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * On an exception the dialog and refresh state are cleared here, since no callback will do it.
	 */
	final void refreshList() {
		try {
			queryMessages();
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog(progressDialog);
			messageList.onRefreshComplete();
		}
	}

	/**
	 * arg1 and the local count pick the outcome: arg1 0 with no rows shows the empty toast, and a
	 * nonzero arg1 plays the sound. In either case, rows present add the load-more footer, e.g.
	 * arg1 2 and 5 rows plays the sound and adds the footer.
	 */
	@SuppressWarnings("unused")
	void handleLoadCloudMessages(Message msg) {
		messageList.onRefreshComplete();
		int length = loadLocalMessages();
		if (headerView != null) {
			messageList.removeHeaderView(headerView);
		}
		if (msg.arg1 == 0 && length == 0) {
			ToastUtils.showTextToast(this, R.string.gamm_message_empty);
			return;
		} else if (msg.arg1 != 0) {
			soundPool.play((Integer) soundIds.get(0), 1, 1, 1, 0, 1);
			if (length != 0) {
				addLoadMoreFooter();
			}
		} else {
			if (length != 0) {
				addLoadMoreFooter();
			}
		}
	}

	final void clearMessages() {
		if (messageDbHelper == null) {
			messageDbHelper = new MessageDatabase(this);
		}
		messageDbHelper.open();
		// The delete result is only logged; the list reloads either way.
		boolean isClearSuccess = messageDbHelper.deleteAll();
		Logger.logInfo("MessageBoxActivity", "isClearSuccess:" + isClearSuccess);
		messageDbHelper.close();
		loadLocalMessages();
	}

	/**
	 * One ProgressDialog is reused. It is always dismissed and then shown, so it ends visible with
	 * the given message.
	 */
	public void showProgress(Context context, int resId) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getText(resId));
		}
		progressDialog.setMessage(getText(resId));
		progressDialog.dismiss();
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Built at construction with this activity, like the listeners above.
	 */
	Handler handler = new MessageBoxHandler(this);

}
