/*
 * Holds account session state for the whole process in one eagerly created singleton: key
 * material, server clock offsets, the current login values and a lazily created account database.
 * generatePassword turns the serial number, token and server-corrected minute into an eight-digit
 * code. requestAccountList sends that code with an encrypted serial number. The reply comes back
 * through AccountListCallback into handleAccountList, which decrypts the bound-account list,
 * merges it into the local database and removes local accounts the server no longer lists before
 * sending message 9.
 */
package giant.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;

import giant.assistant.common.AssistantApi;
import giant.plugindb.UserDao;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppData {
	/**
	 * Created when the class loads; the constructor is private, so getInstance is the only way to
	 * reach it.
	 */
	private static AppData instance = new AppData();
	/**
	 * cipher and key are set by loadKeys or requestAccountList, and both must be set before
	 * handleAccountList decrypts anything.
	 */
	private CipherService cipher;
	private KeyRef key;
	private long serverTimestamp;
	private String serialNumber;
	private String userId;
	private String loginName;
	private String token;
	private String secret;
	private String password;
	private String udid;
	private String cryptKey;
	/**
	 * Milliseconds added to the device clock to get server time; TimeResponseCallback sets it.
	 */
	private long timeOffset;
	private long clientOffset;
	private String serverTimeText;
	/**
	 * Scratch reference that updateAccounts reuses for the row it looks up for each entry.
	 */
	private UserItem currentAccount;
	/**
	 * Created on first use with the context passed in, then opened and closed around each piece of
	 * work.
	 */
	private UserDao accountDatabase;
	private Bitmap avatar;
	private boolean pending;

	public long getTimeOffset() {
		return timeOffset;
	}

	public void setTimeOffset(long timeOffset) {
		this.timeOffset = timeOffset;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public Bitmap getAvatar() {
		return avatar;
	}

	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}

	private AppData() {
	}

	public static AppData getInstance() {
		return instance;
	}

	public KeyRef getKey() {
		return key;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setKey(KeyRef key) {
		this.key = key;
	}

	public CipherService getCipher() {
		return cipher;
	}

	public long getServerTimestamp() {
		return serverTimestamp;
	}

	public void setServerTimestamp(long serverTimestamp) {
		this.serverTimestamp = serverTimestamp;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String generatePassword() {
		Date d = new Date(System.currentTimeMillis());// 获得手机时间的Date格式
 
		// The offset is added to the device clock. With an offset of 90000 and the device clock at
		// 10:00:30, the stamp below formats 10:02 of that day as yyyyMMddHHmm.
		Date didiTime = new Date(System.currentTimeMillis() + AppData.getInstance().getTimeOffset());
		Logger.logInfo("AppData", "passpod server timestamp betwween client:"+AppData.getInstance().getTimeOffset());
		SimpleDateFormat didisdf = new SimpleDateFormat("yyyyMMddHHmm");// 设置格式
		Logger.logInfo("AppData", "client date:"+d);
		Logger.logInfo("AppData", "client date time after adjust:"+didiTime);

		String strDId = didisdf.format(didiTime);// 校正后的时间
		String numeric = "";
		String sn = getSerialNumber();
		String token = getToken();
		Logger.logInfo("AppData", "取得的时间:" + strDId + "  sn:" + getSerialNumber());
		// A null token or serial number yields an empty code and leaves the stored password
		// untouched. An empty token skips generation, so an empty code is stored.
		if ((token == null) || (sn == null)) {
			numeric = "";
		} else {
			if (!TextUtils.isEmpty(token)) {
				numeric = new NumericCodeGenerator().generateCode(sn, token,
						strDId);
			}

			// Left-pads with zeros to eight digits, so "4721" becomes "00004721". An empty code
			// matches no case and stays empty, and codes of eight or more digits pass through
			// unchanged.
			if (numeric.length() < 8) {
				switch (numeric.length()) {
				case 1:
					numeric = "0000000" + numeric;
					break;
				case 2:
					numeric = "000000" + numeric;
					break;
				case 3:
					numeric = "00000" + numeric;
					break;
				case 4:
					numeric = "0000" + numeric;
					break;
				case 5:
					numeric = "000" + numeric;
					break;
				case 6:
					numeric = "00" + numeric;
					break;
				case 7:
					numeric = "0" + numeric;
					break;
				}
			}

			Logger.logInfo("AppData", "generate password");
			setPassword(numeric);
		}
		return numeric;

	}

	public String getCryptKey() {
		return cryptKey;
	}

	public void setCryptKey(String cryptKey) {
		this.cryptKey = cryptKey;
	}

	/**
	 * Reuses the key the singleton already holds and loads the public key file only when none is
	 * set, so a key stored earlier by DefaultAccountSetter is kept.
	 */
	public void loadKeys(Context c) {
		cipher = CryptoProvider.getInstance();
		key = AppData.getInstance().getKey();
		// 载入密钥
		if (key == null) {
			key = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(c)));
			AppData.getInstance().setKey(key);
		}
	}

	// 查询帐号信息
	public void requestAccountList(final Context context, final Handler handler) {
		try {
			String udid = AppData.getInstance().getUdid();
			// A udid already in memory takes priority. Otherwise it is read from default
			// preferences, falling back to an empty string, and cached for later calls.
			if (udid == null) {
				udid = PreferenceManager.getDefaultSharedPreferences(context)
						.getString("udid", "");
				Logger.logInfo("AppData", "udid:" + udid);
				AppData.getInstance().setUdid(udid);
			}
			// A current timestamp is appended to the serial number before encryption, so each
			// request encrypts a different plaintext.
			String sn0 = AppData.getInstance().getSerialNumber()
					+ TimeUtils.currentTimestamp();
			String passwd0 = AppData.getInstance().generatePassword();
			Logger.logInfo("AppData", "udid: " + udid + "sn: " + sn0);
			cipher = CryptoProvider.getInstance();
			key = AppData.getInstance().getKey();
			if (key == null) {
				key = cipher
						.loadKey(new File(StoragePaths.getPublicKeyPath(context)));
				AppData.getInstance().setKey(key);
			}
			byte[] snBuff = sn0.getBytes();
			// The result is URL-encoded after Base64 because Base64 output can contain +, / and =
			// characters.
			String postSn = URLEncoder.encode(Base64Util.encode(cipher.encrypt(snBuff, key)), "utf-8");
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			pairList.add(new BasicNameValuePair("udid", udid));
			pairList.add(new BasicNameValuePair("sn", postSn));
			pairList.add(new BasicNameValuePair("passwd", passwd0));
			String path = "http://api.example/app/passpod/getall";
			AsyncHttp.post(path, pairList, new AccountListCallback(this, handler,context));
		} catch (Throwable e) {
			// rethrow never returns normally. Writing throw here satisfies the compiler without a
			// return or a throws clause, and any checked exception reaches the caller unwrapped.
			throw rethrow(e);
		}
	}

 	/**
 	 * AccountListCallback calls this for code 0. dataObject is either the literal text [] or an
 	 * object whose binduid is a JSON array of encrypted accounts and whose default is the Base64
 	 * ciphertext of the default uid. updateAccounts runs before checkAccountConsistency, so rows
 	 * just inserted or updated are matched and kept. Only the non-empty branch reaches
 	 * checkAccountConsistency, which sends message 9.
 	 */
 	void handleAccountList(JSONObject responseObj, Context context,Handler handler) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// 数据为[]
		String data = responseObj.getString("dataObject");
		if (!data.equals("[]")) {
			JSONObject dataObj = new JSONObject(data);
			String dataObject = dataObj.getString("binduid");
			String dft = dataObj.getString("default");
			byte[] defaultInfo = com.galbevel.lib.util.Base64Util.decode(dft);
			byte[] decryped = cipher.decrypt(defaultInfo, key);
			String defaultInfoStr = new String(decryped, "utf-8");
			Logger.logInfo("AppData", "default uid:" + defaultInfoStr);
			updateAccounts(dataObject, defaultInfoStr, context);
			checkAccountConsistency(dataObject, context, handler);
		} else { // 帐号列表为空
			String content = AssistantApi.buildCollectLog((Activity) context,"帐号列表为空",
					"AccountManageActivity.class","帐号管理：获取帐号列表");
			// The context must be an Activity here too, because of this cast.
			AssistantApi.sendLog((Activity) context,"crash/normal/warn", content);
		}

	}

	/**
	 * Deletes each local row whose uid and account pair does not appear, once decrypted, in the
	 * server array. For example, local rows A/x and B/y checked against a server list holding only
	 * A/x delete B. The server array is reparsed and decrypted once per local row.
	 */
	private void checkAccountConsistency(String jsonArray, Context context,
			Handler handler) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		if (this.accountDatabase == null) {
			this.accountDatabase = new UserDao(context);
		}
		this.accountDatabase.open();
		// The database is closed in finally, but message 9 is sent only when the whole pass
		// finishes without throwing.
		try {
		List<?> localaccounts = this.accountDatabase.getUserList();
		// 遍历本地数据库中的帐号
		for (int i = 0; i < localaccounts.size(); i++) {
			// 对比原始数据中是否存在删除的用户
			// 本地数据库account
			String localAccount = ((Map<String, Object>) localaccounts.get(i))
					.get("account").toString();
			// 本地数据库Uid
			String localUid = ((Map<String, Object>) localaccounts.get(i))
					.get("uid").toString();
			Logger.logInfo("AppData", "checkAccountConsistency uid:" + localUid
					+ " local Account:" + localAccount + " " + localAccount);
			JSONArray imacconutList = new JSONArray(jsonArray);
			// 对比其中的一个账号是否一致
			boolean flag = false;
			for (int m = 0; m < imacconutList.length(); m++) {
				JSONObject account = new JSONObject(imacconutList.get(m)
						.toString());
				// 解密账号
				byte[] accountValue = com.galbevel.lib.util.Base64Util.decode(account
						.getString("account"));
				byte[] accountValueDecry = cipher
						.decrypt(accountValue, key);
				String accountStr = new String(accountValueDecry, "utf-8");
				// 解密Uid
				byte[] str = com.galbevel.lib.util.Base64Util.decode(account.getString("uid"));
				byte[] dst = cipher.decrypt(str, key);
				String dstStr = new String(dst, "utf-8");
				// 对比
				if (localUid.equals(dstStr) && localAccount.equals(accountStr)) {
					flag = true;
				}
			}
			if (!flag) {
				accountDatabase.deleteUser(((Map<?, ?>) localaccounts.get(i))
						.get("uid").toString());
				Logger.logInfo("AppData", " not Consistency ,delete local dataBase"
						+ ((Map<?, ?>) localaccounts.get(i)).get("account")
								.toString());
			}
		}

		} finally {
		// 关闭当前的连接
		accountDatabase.close();
		}
		// 通知handler
			Message msg = handler.obtainMessage();
			msg.what = 9;
			msg.sendToTarget();
	}

	/**
	 * Stores the server list size in preferences, then handles each entry in turn. The account,
	 * the uid and, when present, the phone number are decrypted, while photo, nickname and bindset
	 * are read as plain fields. Each entry either updates the existing row with that uid or
	 * inserts a new one filled through UserItem.getInstance(). The database is opened and closed
	 * once per entry.
	 */
	private void updateAccounts(String jsonArray, String defaultAccountUid,
			Context context) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		JSONArray imacconutList = new JSONArray(jsonArray);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		sp.edit().putInt("bind_account_current_size", imacconutList.length()).commit();
		//对已绑定的所有帐号进行遍历
		for (int i = 0; i < imacconutList.length(); i++) {
			JSONObject account = new JSONObject(imacconutList.get(i).toString());
			
			//对帐号进行解密
			byte[] accountValue = com.galbevel.lib.util.Base64Util.decode(account
					.getString("account"));
			byte[] accountValueDecry = cipher.decrypt(accountValue, key);
			String accountStr = new String(accountValueDecry, "utf-8");
			String phonenumStr = "";
			String phonenumValue = account.getString("phonenum");
			// An empty phonenum string stays an empty phone number instead of being decoded.
			if (!phonenumValue.equals("")) {
				byte[] str_phonenum = com.galbevel.lib.util.Base64Util
						.decode(phonenumValue);
				byte[] dst_phonenum = cipher.decrypt(str_phonenum, key);
				phonenumStr = new String(dst_phonenum, "utf-8");
			}
			String photoStr = account.getString("photo");
			String nicknameStr = account.getString("nickname");
			String dstStr;
			byte[] str = com.galbevel.lib.util.Base64Util.decode(account.getString("uid"));
			byte[] dst = cipher.decrypt(str, key);
			dstStr = new String(dst, "utf-8");
			int sex = account.getInt("bindset");
			Logger.logInfo("AppData", "uid name: " + dstStr + "phoneNum:"
					+ phonenumStr + "account:" + accountStr);
			if (this.accountDatabase == null) {
				this.accountDatabase = new UserDao(context);
			}
			this.accountDatabase.open();
			this.currentAccount = this.accountDatabase.queryUser(dstStr);
			// 当前帐号已经存在
			if (this.currentAccount != null) {
				// Fields are stored as follows: uid goes to avatarPath, photo to signature,
				// nickname to location and bindset to sex.
				currentAccount.setAccount(accountStr);
				currentAccount.setAvatarPath(dstStr);
				currentAccount.setMobile(phonenumStr);
				currentAccount.setSignature(photoStr);
				currentAccount.setSex(sex);
				Logger.logInfo("AppData", "photo" + photoStr + "account:"
						+ accountStr);
				currentAccount.setLocation(nicknameStr);
				// 默认帐号时更新保存的默认帐号信息
				if (dstStr.equals(defaultAccountUid)) {
					sp.edit()
							.putString("default_account_uid", dstStr)
							.commit();
					// A null stored token keeps the previous default_account_token in preferences.
					if (this.currentAccount.getUserToken() != null) {
						sp.edit()
								.putString("default_account_token",
										currentAccount.getUserToken())
								.commit();
					}
					sp.edit().putString("default_account_name", accountStr).commit();
					Logger.logInfo("AppData", "default account:"
							+ accountStr + "uid:" + defaultAccountUid);
				}
				// 帐号存在
				this.accountDatabase.updateUser(currentAccount);
			} else { // 帐号不存在
				giant.model.UserItem.getInstance().setAccount(accountStr);
				giant.model.UserItem.getInstance().setAvatarPath(dstStr);
				giant.model.UserItem.getInstance().setMobile(phonenumStr);
				giant.model.UserItem.getInstance().setSignature(photoStr);
				giant.model.UserItem.getInstance().setLocation(nicknameStr);
				giant.model.UserItem.getInstance().setSex(sex);
				// 添加到到数据库
				this.accountDatabase.insertUser(UserItem.getInstance());
			}
			this.accountDatabase.close();
		}
	}

	public void setServerTimeText(String format) {
		this.serverTimeText = format;
	}

	public void setClientOffset(long offset) {
		this.clientOffset = offset;
	}

	public long getClientOffset() {
		return this.clientOffset;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
