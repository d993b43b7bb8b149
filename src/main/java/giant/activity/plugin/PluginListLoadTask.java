/*
 * Loads the plugin list for the game list fragment in two stages. In the background it takes the
 * list from an object cache or, failing that, from the local plugin database, which it then caches
 * with a lifetime value of 600. On the main thread it copies a non-empty list into the fragment
 * and refilters it. Only when the data did not come from the cache does it build an encrypted uid
 * and token and post them to the server, with the reply handled by PluginListResponseCallback. The
 * cache path and every failure end by clearing the loading flag and sending message 74.
 */
package giant.activity.plugin;

import android.os.AsyncTask;
import android.util.Log;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;

import giant.account.AppData;
import giant.activity.plugin.cache.ObjectCache;
import giant.application.GammApplication;
import giant.plugindb.PluginInfoStore;
import giant.utils.TimeUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class PluginListLoadTask extends AsyncTask<String, String, String> {
	/**
	 * Starts empty so applyPluginList can call isEmpty before either source has filled it; each
	 * source replaces the list as a whole.
	 */
	private List plugins = new ArrayList(0);
	/**
	 * True means the server is asked after local data is shown; only a non-empty cache hit clears
	 * it, and onPreExecute sets it again before each run.
	 */
	private boolean fetchFromServer = true;
	final GameListFragment fragment;

	PluginListLoadTask(GameListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Runs on the worker thread and returns null on every path, so results reach applyPluginList
	 * only through the plugins and fetchFromServer fields.
	 */
	public String loadPluginList(String... args) {
		Object cachedObj = ObjectCache.get("plugin_list");
		if(cachedObj != null) {
			try {
				// A cached entry of another type throws ClassCastException, which is logged and
				// falls through to the database read.
				List cachedList = (List)cachedObj;
				if(cachedList != null && !cachedList.isEmpty()) {
					this.plugins = new ArrayList(cachedList);
					this.fetchFromServer = false;
					Log.i("+++++++++++++++++++++++GameListFragment", "+++++++++++++++++++++++GameListFragment load data from cache success! record.count: " + this.plugins.size());
					return null;
				}
			} catch (Exception e) {
				Log.e("+++++++++++++++++++++++GameListFragment", "+++++++++++++++++++++++GameListFragment parse plugin list cache error: ", e);
			}
		}

		// An empty cached list also reaches this line, so a cache entry with no plugins forces a
		// database read, and the database result is cached even when it is empty.
		this.plugins = PluginInfoStore.getAllPluginInfo();
		ObjectCache.put("plugin_list", this.plugins, 600L);
		Log.i("+++++++++++++++++++++++GameListFragment", "+++++++++++++++++++++++GameListFragment load data from local db success! ");
		return null;
	}

	/**
	 * The result argument is not read; all input comes from the fields set in the background.
	 */
	public void applyPluginList(String result) {
		// With an empty list the fragment keeps its current plugins and the loading dialog stays
		// up until the server path ends.
		if(!this.plugins.isEmpty()) {
			this.fragment.allPlugins.clear();
			this.fragment.allPlugins.addAll(this.plugins);
			Log.i("+++++++++++++++++++++++GameListFragment", "+++++++++++++++++++++++GameListFragment load plugin count from cache or db: " + this.fragment.allPlugins.size());
			this.fragment.filterGamePlugins();
			if(!this.fragment.allPlugins.isEmpty()) {
				this.fragment.dismissProgressDialog(this.fragment.loadingDialog);
			}
		}

		if(this.fetchFromServer) {
			String udid = AppData.getInstance().getUdid();
			// The device id falls back to the saved preference, or an empty string, and is stored
			// back in AppData for later requests.
			if(udid == null) {
				udid = this.fragment.preferences.getString("udid", "");
				AppData.getInstance().setUdid(udid);
			}

			String uid = this.fragment.preferences.getString("default_account_uid", "");
			String accToken = this.fragment.preferences.getString("default_account_token", "");
			CipherService cipherService = CryptoProvider.getInstance();
			KeyRef key = AppData.getInstance().getKey();
			// The DES key material is the first 24 hex characters of the MD5 digest of the account
			// token, for example the first 24 of its 32.
			String token = HashUtil.md5Hex(accToken).substring(0, 24);
			String cryptKey = AppData.getInstance().getCryptKey();
			// null and empty both take the derivation route; the length and equals checks test the
			// same empty case.
			if(cryptKey == null || cryptKey.length() <= 0 || cryptKey.equals("")) {
				// No stored key: derive one from the saved RSA password
				String rsaPwd = this.fragment.preferences.getString("rsaPwd", "");
				rsaPwd = HashUtil.md5Hex(rsaPwd);
				rsaPwd = rsaPwd.substring(0, 8);
				// The derived key uses the first 8 hex characters of the password digest and is
				// not written to AppData, so it is derived again on every run without a stored
				// key.
				cryptKey = DesCipher2.getInstance().deriveKey(rsaPwd);
			}

			DesCipher2 desCipher = DesCipher2.getInstance();
			// The instance returned by getInstance gets both the token-based key and the crypt key
			// before the uid is encrypted below.
			desCipher.setKey(desCipher.createKey(token));
			desCipher.setCryptKey(cryptKey);
			// One timestamp is appended to both values, so uid "42" at time 1000 becomes "421000",
			// and the token gets the same suffix.
			long currTime = TimeUtils.getCurrentTimeStamp();

			try {
				// The public key file is read only when AppData holds no key; a read failure lands
				// in the catch below.
				if(key == null) {
					key = cipherService.loadKey(new File(StoragePaths.getPublicKeyPath(this.fragment.activity)));
					AppData.getInstance().setKey(key);
				}
				String encryptedUid = uid + currTime;
				String tokenRing = accToken + currTime;
				encryptedUid = desCipher.encrypt(encryptedUid);
				// The token plus time is encrypted with the public key, Base64-encoded, then
				// URL-encoded as UTF-8 so characters such as + / and = survive in the form body.
				byte[] encryptedData = cipherService.encrypt(tokenRing.getBytes(), key);
				String encodedData = Base64Util.encode(encryptedData);
				tokenRing = URLEncoder.encode(encodedData, "utf-8");
				Log.d("+++++++++++++++++++++++GameListFragment", "+++++++++++++++++++++++GameListFragment load data from server start! ");
				List params = new ArrayList();
				params.add(new BasicNameValuePair("udid", udid));
				params.add(new BasicNameValuePair("uid", encryptedUid));
				params.add(new BasicNameValuePair("tokenring", tokenRing));
				params.add(new BasicNameValuePair("os", "ANDROID"));
				params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersion()));
				String url = "http://plugins.example/open/plugins/list";
				// The post is asynchronous, so the loading flag stays true here and the callback
				// decides what the fragment shows next.
				AsyncHttp.post(url, params, new PluginListResponseCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
				// Any key load, encryption or encoding failure ends the load: the flag is cleared,
				// the dialog closed and message 74 sent without text.
				this.fragment.loading = false;
				this.fragment.dismissProgressDialog(this.fragment.loadingDialog);
				this.fragment.messageHandler.obtainMessage(74).sendToTarget();
			}
		} else {
			// After a cache hit no request is made, and message 74 without text tells the fragment
			// the load has finished.
			this.fragment.loading = false;
			this.fragment.messageHandler.obtainMessage(74).sendToTarget();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return this.loadPluginList(params);
	}

	@Override
	protected void onPostExecute(String s) {
		this.applyPluginList(s);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Set on the main thread before doInBackground runs; within this class it is cleared only
		// on the cache and failure paths.
		this.fragment.loading = true;
		this.fetchFromServer = true;
	}
}
