package giant.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;

import giant.activity.login.BindAccountSuccessActivity;
import giant.plugindb.UserDao;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MibaoBindHelper {

	Context context;
	private KeyRef secretKey;
	private CipherService cipher;
	Handler handler;
	private UserDao accountStore;

	public MibaoBindHelper(Context context, Handler handler) {
		this.context = context;
		cipher = CryptoProvider.getInstance();
		secretKey = AppData.getInstance().getKey();
		if(secretKey == null) {
			String publicKeyPath = StoragePaths.getPublicKeyPath(context);
			File file = new File(publicKeyPath);
			if(file.exists()) {
				secretKey = cipher.loadKey(file) ;
				
			}
		}
		this.handler = handler;
	}
	

    final void handleBindResponse(JSONObject localObject) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        SharedPreferences sp;
        DefaultAccountSetter defaultAccountSetter;
        Intent intent;
        String message = localObject.getString("dataObject");
        JSONObject dataObject = new JSONObject(message);
        String tokenRing = dataObject.getString("tokenring");
        String nickName = dataObject.getString("nickname");
        String photo = dataObject.getString("photo");
        Logger.logInfo("MibaoHelper", "persistent tokenRing :" + tokenRing
                + "nickName:" + nickName + "photo:" + photo);

        byte[] random = Base64Util.decode(tokenRing);
        byte[] decrypttext = cipher.decrypt(random, secretKey);

        String token = new String(decrypttext, "utf-8");
        UserItem.getInstance().setUserToken(token);

        UserItem.getInstance().setLocation(nickName);
        UserItem.getInstance().setSignature(photo);
        UserItem.getInstance().setSex(1);

        sp = PreferenceManager.getDefaultSharedPreferences(context);

        defaultAccountSetter = new DefaultAccountSetter(context,
                handler);
        Logger.logInfo("MibaoHelper", "udid:" + AppData.getInstance().getUdid()
                + "uid:" + UserItem.getInstance().getAvatarPath() + "token:"
                + UserItem.getInstance().getAccount() + "account:"
                + UserItem.getInstance().getAccount());

        sp.edit().putString("default_account_token", token).commit();
        defaultAccountSetter.setDefaultAccount(context, AppData.getInstance()
                .getUdid(), UserItem.getInstance().getAvatarPath(), UserItem
                .getInstance().getUserToken(), UserItem.getInstance()
                .getAccount(), false);
        UserItem.getInstance().setNickname(
                UserItem.getInstance().getAccount());
        int currentNum = sp.getInt("bind_account_current_size", 0);
        sp.edit().putInt("bind_account_current_size", ++currentNum).commit();

        if (accountStore == null) {
            accountStore = new UserDao(context);
        }
        accountStore.open();
        boolean isInsertSuccess = accountStore.insertUser(UserItem
                .getInstance());
        Logger.logInfo("MibaoHelper", "isInsertSuccess:" + isInsertSuccess);
        accountStore.close();


        if (UserItem.getInstance().isLoggedIn()) {
            intent = new Intent(context, BindAccountSuccessActivity.class);
            intent.putExtra("phone_account_register", true);
            intent.putExtra("account", UserItem.getInstance()
                    .getMobile());
            intent.putExtra("new_bind_phone_number", UserItem.getInstance().getMobile());

        } else {
            intent = new Intent(context, BindAccountSuccessActivity.class);
            intent.putExtra("phone_account_register", false);
            intent.putExtra("account", UserItem.getInstance().getAccount());
            intent.putExtra("new_bind_phone_number", UserItem.getInstance().getMobile());

        }
        context.startActivity(intent);

    }



	@SneakyThrows
	public void bindMibao() {

		String myUdid = AppData.getInstance().getUdid();
		String myUid = UserItem.getInstance().getAvatarPath();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);

		String sn = sp.getString("sn", "");
		Logger.logInfo("MibaoHelper", "sn:" + sn);

		long timeStamp = TimeUtils.getTimestamp();
		String uid = myUid + timeStamp;
		String sn_md5 = sn + timeStamp;
		String dymic_passwd = AppData.getInstance().generatePassword();

		Logger.logInfo("MibaoHelper", " bind mibao  timeStamp:" + timeStamp);
		DesCipher2 desCipher = DesCipher2.getInstance();

		desCipher.setIv(AppData.getInstance().getCryptKey());
        desCipher.setKey(UserItem.getInstance().getSerialNumber());
        uid = desCipher.encrypt(uid);
        String encryptedSn = desCipher.encrypt(sn_md5);


        String tokenRingStr = UserItem.getInstance().getUserToken()
                + timeStamp;
        byte[] crypttext = cipher.encrypt(tokenRingStr.getBytes(), secretKey);
        tokenRingStr = Base64Util.encode(crypttext);

        tokenRingStr = URLEncoder.encode(tokenRingStr, "utf-8");

		Logger.logInfo("MibaoHelper", "bind mibao parameters before encrypt"
				+ "udid: " + myUdid + " uid: " + myUid + " sn: " + sn);

		String url = "https://service.example/gamm/passpod/bind";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("udid", myUdid));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("sn", encryptedSn));
		params.add(new BasicNameValuePair("passwd", dymic_passwd));
		params.add(new BasicNameValuePair("tokenring", tokenRingStr));
		Logger.logInfo("MibaoHelper", "bind mibao parameters" + "udid: "
				+ myUdid + " uid: " + uid + " sn: " + encryptedSn
				+ "tokenRing:" + tokenRingStr);

		AsyncHttp.post(url, params, new MibaoBindCallback(this));

	}
}
