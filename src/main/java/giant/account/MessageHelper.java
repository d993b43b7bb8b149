package giant.account;

import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.R;
import giant.plugindb.MessageDatabase;
import giant.utils.TimeUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageHelper {
	static MessageDatabase messageStore;

	@SneakyThrows
	public static void queryMessages(Context context, String myUid,
			String myToken, Handler mMsgPassportCallBack) {
		if (!NetworkUtil.isNetworkConnecting(context)) {
			ToastUtils.show(context, R.string.network_error);
		} else {

			String myUdid = AppData.getInstance().getUdid();

			if (myUdid == null) {
				myUdid = PreferenceManager.getDefaultSharedPreferences(context)
						.getString("udid", "");
				AppData.getInstance().setUdid(myUdid);
			}
			String str = HashUtil.md5Hex(myToken);
			String desIv = str.substring(0, 24);
			DesCipher2 desCipher = DesCipher2.getInstance();
			desCipher.setKey(desCipher.formatKey(desIv));
			desCipher.setIv(AppData.getInstance().getCryptKey());
			long timeStamp = TimeUtils.getTimestamp();
			String uid = desCipher.encrypt(myUid + timeStamp);
			String tokenRing = myToken + timeStamp;
			CipherService cipher = CryptoProvider.getInstance();
			
			KeyRef secretKey = AppData.getInstance().getKey();
			if(secretKey == null) {
				String publicKeyPath = StoragePaths.getPublicKeyPath(context);
				File file = new File(publicKeyPath);
				secretKey = cipher.loadKey(file) ;
				AppData.getInstance().setKey(secretKey);
			}

			byte[] data = tokenRing.getBytes();
			byte[] crypttext = cipher.encrypt(data, secretKey);

			byte[] random = crypttext;
			tokenRing = Base64Util.encode(random);
			tokenRing = URLEncoder.encode(tokenRing, "utf-8");


			Logger.logInfo("MessageHelper", "udid:" + myUdid + "uid:" + myUid);
			String url = "http://service.example/gamm/notify/query";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("udid", myUdid));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("tokenring", tokenRing));

			AsyncHttp.post(url, params, new MessageListCallback(mMsgPassportCallBack, myUid, context));
		}
	}

}
