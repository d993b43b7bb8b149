/*
 * Lets a signed-in user choose one of their games and a zone, then asks the server to force that
 * game role offline. onCreate lays out the views, takes the user id and token from the intent, and
 * starts the game-list request. Its helper listener, handler and callback classes each receive
 * this activity. gameList, zoneItems, zoneNames and selectedZone are shared between those classes
 * and the methods here, which read them by index. forceOffline takes the current timestamp and
 * appends it to each value it encrypts: the uid, game id and zone id with DES, and the token with
 * the stored public key.
 */
package giant.activity.usermanage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import giant.activity.BaseActivity;
import giant.account.AppData;
import giant.application.GammApplication;
import giant.utils.TimeUtils;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class GameRoleActivity extends BaseActivity {

	/**
	 * A single listener instance, attached in initViews to both zoneLayout and zoneTextView, so
	 * both views react the same way.
	 */
	private View.OnClickListener gameRoleBtnClick = new GameRoleClickListener(this);

	Handler gameRoleHandler = new GameRoleHandler(this);
	
	//用户Id
	private String userId;

	//用户token值
	private String token;

	/**
	 * Zone entries read as maps; forceOffline looks up entry selectedZone under the key "zoon_id".
	 */
	List zoneItems;
	
	/**
	 * Zone labels, turned into the item array of the single-choice list in showZoneDialog.
	 */
	List zoneNames;

	/**
	 * Game entries read as maps under the key "game_id", indexed by the list position given to
	 * loadZones and forceOffline.
	 */
	List gameList;

	ProgressDialog progressDialog;

	private TextView zoneTextView;

	private RelativeLayout zoneLayout;

	private ListView zoneList;
	
	private TextView titleTextView;

	Dialog zoneDialog;

	/**
	 * Defaults to 0, which matches the item that showZoneDialog checks first.
	 */
	int selectedZone;

	/**
	 * One ProgressDialog is created lazily and reused, and its message is replaced on each call.
	 */
	private void showProgress(Context context, int id) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);

			progressDialog.setMessage(context.getText(id));
		}

		progressDialog.setMessage(context.getText(id));

		// The dialog is dismissed before the isShowing check, so show() runs on every call, even
		// when the dialog was already visible.
		progressDialog.dismiss();

		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	final void forceOffline(final int index) {
		MobclickAgent.onEvent(this, "force_offline");
		
		showProgress(this, R.string.loading_wait);

		String udid = AppData.getInstance().getUdid();

		// With no udid in AppData, the saved preference is used, defaulting to "", and is cached
		// back into AppData for later calls.
		if (udid == null) {
			udid = PreferenceManager.getDefaultSharedPreferences(
					this).getString("udid", "");
			AppData.getInstance().setUdid(udid);
		}

		// The DES key is the first 24 of the 32 hex characters of the token's MD5. The IV comes
		// from AppData's crypt key, which OnLinePayV2Activity.initCrypto fills when it is empty.
		String md5 = HashUtil.md5Hex(token);
		String desKey = md5.substring(0, 24);

		DesCipher2 des = DesCipher2.getInstance();

		des.setKey(des.toKey(desKey));
		des.setIv(AppData.getInstance().getCryptKey());
		// The same timestamp is appended to every encrypted value in this request. For example,
		// uid "42" with timestamp t is encrypted as "42" followed by the digits of t.
		long timestamp = TimeUtils.getCurrentTimeStamp();

		String desUid = des.encrypt(userId + timestamp);

		String tokenWthTime = token + timestamp;
		CipherService cipherService = CryptoProvider.getInstance();
		KeyRef publicKey = AppData.getInstance().getKey();

		// The public key is loaded from storage only once and then cached in AppData.
		if (publicKey == null ) {
			publicKey = cipherService.loadKey(new File(StoragePaths
					.getPublicKeyPath(this)));
			AppData.getInstance().setKey(publicKey);
		}

		String tokenRing;
		try {
			// The token plus timestamp is encrypted with the public key, Base64-encoded, and then
			// URL-encoded as UTF-8.
			byte[] encryptedToken = cipherService.encrypt(tokenWthTime.getBytes(), publicKey);
			String tokenEncode = Base64Util.encode(encryptedToken);
			tokenRing = URLEncoder.encode(tokenEncode,"utf-8");
		} catch (Exception e) {
			// Checked exceptions leave forceOffline unwrapped through sneakyThrow, and no request
			// is sent.
			throw sneakyThrow(e);
		}

		Logger.logInfo("GameRoleActivity", "udid:" + udid + "uid:" + userId);

		List params = new ArrayList();

		params.add(new BasicNameValuePair("udid", udid));
		params.add(new BasicNameValuePair("uid", desUid));
		params.add(new BasicNameValuePair("tokenring", tokenRing));

		String gameId;
		gameId = ((Map) gameList.get(index)).get("game_id").toString();

		String desGameId = des.encrypt(gameId + timestamp);

		params.add(new BasicNameValuePair("game", desGameId));

		String zoneId;
		// The key is spelled "zoon_id" and must match the key used in the zoneItems maps.
		zoneId = ((Map) zoneItems.get(selectedZone)).get(
				"zoon_id").toString();

		String desZoneId = des.encrypt(zoneId + timestamp);

		params.add(new BasicNameValuePair("zone", desZoneId));
		params.add(new BasicNameValuePair("_version",GammApplication.getInstance().getVersionName()));

		Logger.logInfo("GameRoleActivity", "game:" + gameId + "zonId:" + zoneId);

		AsyncHttp.post("http://service.portal.example/common/game/punish", params,
				new OfflineResponseCallback(this));
	}

	/**
	 * index is a gameList position. It is passed on to the confirm listener, while the list opens
	 * with item 0 checked.
	 */
	final void showZoneDialog(int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int size = zoneNames.size();

		String[] items = (String[]) zoneNames
				.toArray(new String[size]);
		builder.setTitle("请选择您所在的游戏区：").setCancelable(true)
				.setSingleChoiceItems(items, 0, new ItemSelectListener(this));

		builder.setPositiveButton(getText(R.string.button_confirm),
				new RetryClickListener(this, index));

		builder.setNegativeButton(getText(R.string.button_cancel),
				new CancelClickListener(this));

		zoneDialog = builder.create();
		zoneDialog.setCanceledOnTouchOutside(true);
		if (!zoneDialog.isShowing())
			zoneDialog.show();
	}

	/**
	 * A fresh adapter is built on each call instead of updating the existing one.
	 */
	final void refreshZoneList() {
		GameListAdapter adapter = new GameListAdapter(this, this);
		zoneList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initViews() {
		zoneList = ((ListView) findViewById(R.id.zone_list));
		titleTextView = ((TextView) findViewById(R.id.title));
		titleTextView.setText(getText(R.string.game_account_txt));
		zoneLayout = ((RelativeLayout) findViewById(R.id.zone_layout));
		zoneTextView = ((TextView) findViewById(2131427490));

		this.zoneLayout.setOnClickListener(gameRoleBtnClick);
		this.zoneTextView.setOnClickListener(gameRoleBtnClick);

		zoneList.setOnItemClickListener(new GameRoleItemClickListener(this));

		initSkin();
	}

	/**
	 * The lists are replaced before loading starts. If there are no extras, userId and token stay
	 * null.
	 */
	private void readIntentExtras() {
		gameList = new ArrayList();
		zoneItems = new ArrayList();
		zoneNames = new ArrayList();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userId = extras.getString("uid");
			token = extras.getString("token");
		}

		loadGameList();
	}

	private void loadGameList() {
		showProgress(this, R.string.loading_wait);

		AsyncHttp.get("http://service.portal.example/common/game/name",
				new GameRoleListCallback(this));
	}
	
	
	/**
	 * Posts the chosen game's id. The callback receives position so it can relate the zones to
	 * that game.
	 */
	void loadZones(int position) {
		showProgress(this, R.string.loading_wait);

		String game_id = ((Map) gameList.get(position)).get("game_id")
				.toString();

		List params = new ArrayList();
		params.add(new BasicNameValuePair("id", game_id));

		AsyncHttp.post("http://service.portal.example/common/game/zone", params,
				new ZoneListCallback(this,position));
	}
	

	/**
	 * setContentView must run before initViews, because findViewById depends on the inflated
	 * layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_role);
		initViews();
		readIntentExtras();
	}

	// Rethrows a checked exception without declaring it on the caller.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Type erasure makes the cast unchecked, so the original throwable is rethrown unchanged.
		// The RuntimeException return type lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

}
