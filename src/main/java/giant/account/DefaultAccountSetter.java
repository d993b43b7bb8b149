/*
 * Asks the server to make one bound account the default. setDefaultAccount loads the public key
 * into this object and AppData. It then DES-encrypts uid plus the current timestamp under a key
 * taken from the token's MD5, encrypts token plus the same timestamp with the loaded key, and
 * posts udid, uid and tokenring. DefaultAccountCallback reports the outcome to this object's
 * handler.
 */
package giant.account;

import android.content.Context;
import android.os.Handler;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import giant.utils.ToastUtils;

import giant.R;
import giant.utils.TimeUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DefaultAccountSetter {
	private CipherService cipher;
	private KeyRef key;
	Context context;
	Handler handler;

	public DefaultAccountSetter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	private void loadKeys(Context c) {
		cipher = CryptoProvider.getInstance();
		String infokeyPath = StoragePaths.getPublicKeyPath(c);
		File keyFile = new File(infokeyPath);
		// When the key file is missing, the key field keeps its earlier value, null before any
		// load, and that value is still stored into AppData.
		if (keyFile.exists()) {
			key = cipher.loadKey(keyFile);
		}
		AppData.getInstance().setKey(key);
	}

	public void setDefaultAccount(Context context, String udid,
			final String uid, final String token, final String account,
			final boolean isHistory) {
		try {
			if (!NetworkUtil.isNetworkConnecting(context))
				ToastUtils.showToast(context, R.string.tip_network_failure);
			else {
				loadKeys(context);
				// An MD5 hex string has 32 characters, and this keeps the first 24; the callback
				// receives the result as its password.
				String md5Key = HashUtil.md5Hex(token).substring(0, 24);
				String cryptKey = AppData.getInstance().getCryptKey();
				long curTime = TimeUtils.currentTimestamp();
				// Both encrypted values carry the same timestamp suffix, so token "abc" at time
				// 1000 becomes "abc1000".
				final String t = token + curTime;
				String srcStr = uid + curTime;
				DesCipher2 des = DesCipher2.getInstance();
				des.setKey(DesCipher2.getInstance().formatKey(md5Key));
				des.setCryptKey(cryptKey);
				String uid2 = des.encrypt(srcStr);
				byte[] tBuff = t.getBytes();
				byte[] encryptedBuff = cipher.encrypt(tBuff, key);
				byte[] tokenRing = encryptedBuff;
				String base64TokenRing = Base64Util.encode(tokenRing);
				String postTokenring = URLEncoder.encode(base64TokenRing, "utf-8");
				List<NameValuePair> arrayList = new ArrayList<NameValuePair>();
				arrayList.add(new BasicNameValuePair("udid", udid));
				arrayList.add(new BasicNameValuePair("uid", uid2));
				arrayList.add(new BasicNameValuePair("tokenring", postTokenring));
				String path = "http://api.example/common/account/setdefault";
				// The callback starts activities with the context parameter but saves preferences
				// through this object's context field. isHistory becomes its notifyOnSuccess flag.
				AsyncHttp.post(path, arrayList, new DefaultAccountCallback(this,
						account, context, token, uid, md5Key, isHistory));

			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
