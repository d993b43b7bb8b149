/*
 * Process-wide user record held in one instance, which is created when the class loads and is
 * returned by both getInstance and getCurrentUser. editProfile sends a profile change. It loads
 * the stored row for the default account from UserDao and encrypts the account plus a time value
 * with a DES key derived from that row's user token. It RSA-encrypts the token plus the same time
 * value with the key from AppData or the public key file, then posts these with the non-empty
 * profile fields. NickNameCallback saves the row. The alias accessors near the end read and write
 * the same fields as the plain ones.
 */
package giant.model;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import com.galbevel.lib.util.TimeUtil;

import giant.account.AppData;
import giant.plugindb.UserDao;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class UserItem {
	public static UserItem getInstance() {
		return INSTANCE;
	}

	private static UserItem INSTANCE = new UserItem();
	private boolean loggedIn;
	private Integer coins;
	private Integer score;
	private String account;
	private String userToken;
	private String sessionId;
	private String title;
	private String subtitle;
	private String avatarPath;
	private Float ratio;
	private Integer age;
	private int sex;
	private String nickname;
	private String signature;
	private String location;
	private String birthday;
	private String mobile;
	private String city;
	private int level;
	private String remark;
	private String serialNumber;
	private String rsaKey;
	/**
	 * params and extras are created once and handed out by reference from getParams and getExtras,
	 * so callers change them in place.
	 */
	private Map params = new HashMap();
	private int limit;
	private int offset;
	private int pageSize;
	private int pageNumber;
	private int totalPages;
	private HashMap extras = new HashMap();
	private Map<String, String> cityCodeMapToName = new HashMap<String, String>();
	/**
	 * Package-private so NickNameCallback can reuse it or create it. Each use opens it and closes
	 * it again.
	 */
	UserDao store;

	/**
	 * The private constructor keeps INSTANCE the only object of this class.
	 */
	private UserItem() {
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * An empty string for nickname, sex, location or signature leaves that field out of the
	 * request. A null for any of them throws NullPointerException at its equals check.
	 */
	public void editProfile(final Activity activity, final String nickname,
							final String sex, final String location, final String signature,
							final Handler handler) {
		try {
			String udid;
			udid = AppData.getInstance().getUdid();
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			// Empty if no default account is saved. The row is then looked up by this value.
			String account = prefs.getString("default_account_uid", "");
			if (store == null) {
				store = new UserDao(activity);
			}
			store.open();
			// The result is used without a null check, so the default account must already have a
			// stored row.
			final UserItem userItem = store.queryUser(account);
			store.close();
			String userToken = userItem.getUserToken();
			Logger.logInfo("UserItem", "edit nickName:udid:" + udid
					+ "nickName:" + nickname);
			// The DES key text is the first 24 of the 32 hex characters of the MD5 of the user
			// token. The IV is the crypt key that DeviceInfoCallback stored in AppData, so that
			// step must have run first.
			String key = HashUtil.md5Hex(userToken);
			String desKey = key.substring(0, 24);
			DesCipher2 desCipher = DesCipher2.getInstance();
			desCipher.setKey(desCipher.generateKey(desKey));
			desCipher.setIv(AppData.getInstance().getCryptKey());
			String temp = account;
			// One time value is appended to both the account and the token, so uid and tokenring
			// carry the same stamp. For account "u1" and time 1000, the DES input is "u11000".
			long currentTimeWithOffset = TimeUtil.currentTimeWithOffset();
			temp += currentTimeWithOffset;
			String uid = desCipher.encrypt(temp);
			String tempToken = userToken;
			tempToken += currentTimeWithOffset;

			CipherService keyManager = CryptoProvider.getInstance();
			KeyRef cipherKey = AppData.getInstance().getKey();
			// When AppData holds no key, it is loaded from the public key file and cached in
			// AppData for later calls.
			if (cipherKey == null) {
				String keyPath = StoragePaths.getPublicKeyPath(activity);
				File rsaFile = new File(keyPath);
				cipherKey = keyManager.loadKey(rsaFile);
				AppData.getInstance().setKey(cipherKey);
			}
			// getBytes uses the platform default charset.
			byte[] bs = tempToken.getBytes();
			byte[] encrypted = keyManager.encrypt(bs,cipherKey);
			String encoded = Base64Util.encode(encrypted);
			// The RSA output is Base64-encoded, then URL-encoded as UTF-8 before it is added as a
			// form value.
			String tokenring = URLEncoder.encode(encoded, "utf-8");

			List params = new ArrayList();
			params.add(new BasicNameValuePair("udid", udid));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("tokenring", tokenring));
			if (!nickname.equals("")) {
				params.add(new BasicNameValuePair("nickname", nickname));
			}
			if (!sex.equals("")) {
				params.add(new BasicNameValuePair("sex", sex));
			}
			if (!location.equals("")) {
				params.add(new BasicNameValuePair("location", location));
			}

			if (!signature.equals("")) {
				params.add(new BasicNameValuePair("signature", signature));
			}
			// The post is asynchronous. Results reach the caller only as handler messages from
			// NickNameCallback.
			AsyncHttp.post("http://service.example/common/account/chginfo", params,
					new NickNameCallback(this, handler, nickname, userItem, activity));
		} catch (Throwable thrown) {
			// checked exceptions of the cipher calls pass through undeclared
			throw rethrow(thrown);
		}
	}

	public void setRatio(Float ratio) {
		this.ratio = ratio;
	}

	public void setCoins(Integer coins) {
		this.coins = coins;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public int getSex() {
		return sex;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNickname() {
		return nickname;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public HashMap getExtras() {
		return extras;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public Map getParams() {
		return params;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public String getSignature() {
		return signature;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getLocation() {
		return location;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getMobile() {
		return mobile;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setRsaKey(String rsaKey) {
		this.rsaKey = rsaKey;
	}

	public int getLevel() {
		return level;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLimit() {
		return limit;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getOffset() {
		return offset;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getAccount() {
		return account;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getCity() {
		return city;
	}

	// The same fields under the names the older screens and the database columns use.
	public static UserItem getCurrentUser() {
		// Returns the same single instance as getInstance.
		return INSTANCE;
	}

	public void editUserInfo(Activity activity, String nickname, String sex,
			String location, String signature, Handler handler) {
		// Delegates unchanged, so both names send the same request.
		editProfile(activity, nickname, sex, location, signature, handler);
	}

	/**
	 * uid is stored in avatarPath, so setUid and setAvatarPath overwrite each other.
	 */
	public String getUid() {
		return avatarPath;
	}

	public void setUid(String uid) {
		this.avatarPath = uid;
	}

	/**
	 * getTokenring, getTokenValue, setTokenring and setToken all use userToken. That is the value
	 * editProfile hashes for the DES key.
	 */
	public String getTokenring() {
		return userToken;
	}

	public String getTokenValue() {
		return userToken;
	}

	public void setTokenring(String tokenring) {
		this.userToken = tokenring;
	}

	public void setToken(String token) {
		this.userToken = token;
	}

	/**
	 * Bind type and login type both live in limit, which getLimit and setLimit also use.
	 */
	public int getBindType() {
		return limit;
	}

	public void setBindType(int bindType) {
		this.limit = bindType;
	}

	public void setLoginType(int loginType) {
		this.limit = loginType;
	}

	/**
	 * type lives in totalPages.
	 */
	public int getType() {
		return totalPages;
	}

	public void setType(int type) {
		this.totalPages = type;
	}

	/**
	 * coordinate lives in sessionId.
	 */
	public String getCoordinate() {
		return sessionId;
	}

	public void setCoordinate(String coordinate) {
		this.sessionId = coordinate;
	}

	/**
	 * hasIdCard lives in offset.
	 */
	public int getHasIdCard() {
		return offset;
	}

	public void setHasIdCard(int hasIdCard) {
		this.offset = hasIdCard;
	}

	/**
	 * getBindPhone and getPhoneNumber read mobile. setBindPhone and setLoginState both write
	 * pageSize.
	 */
	public String getBindPhone() {
		return mobile;
	}

	public void setBindPhone(int bindPhone) {
		this.pageSize = bindPhone;
	}

	public void setLoginState(int loginState) {
		this.pageSize = loginState;
	}

	/**
	 * state and lock state share pageNumber.
	 */
	public int getState() {
		return pageNumber;
	}

	public void setState(int state) {
		this.pageNumber = state;
	}

	public void setLockState(int state) {
		this.pageNumber = state;
	}

	/**
	 * The default flag lives in level.
	 */
	public int getDefault() {
		return level;
	}

	public void setDefault(int isDefault) {
		this.level = isDefault;
	}

	public String getPhoneNumber() {
		return mobile;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.mobile = phoneNumber;
	}

	/**
	 * nickName with a capital N lives in location, separate from the nickname field behind
	 * getNickname. NickNameCallback writes new nicknames here.
	 */
	public String getNickName() {
		return location;
	}

	public void setNickName(String nickName) {
		this.location = nickName;
	}

	/**
	 * photo lives in signature.
	 */
	public String getPhoto() {
		return signature;
	}

	public void setPhoto(String photo) {
		this.signature = photo;
	}

	/**
	 * The password switch and password state share sex.
	 */
	public int getPwdSwitch() {
		return sex;
	}

	public void setPwdSwitch(int pwdSwitch) {
		this.sex = pwdSwitch;
	}

	public void setPasswordState(int state) {
		this.sex = state;
	}

	/**
	 * desKey and the identity code share serialNumber.
	 */
	public String getDesKey() {
		return serialNumber;
	}

	public void setDesKey(String desKey) {
		this.serialNumber = desKey;
	}

	/**
	 * desIv is written to rsaKey.
	 */
	public void setDesIv(String desIv) {
		this.rsaKey = desIv;
	}

	/**
	 * unifyTokenRing lives in birthday.
	 */
	public void setUnifyTokenRing(String unifyTokenRing) {
		this.birthday = unifyTokenRing;
	}

	/**
	 * defaultAccount lives in nickname.
	 */
	public void setDefaultAccount(String defaultAccount) {
		this.nickname = defaultAccount;
	}

	/**
	 * The register flag and the phone-account flag share loggedIn.
	 */
	public boolean isRegister() {
		return loggedIn;
	}

	public void setRegister(boolean register) {
		this.loggedIn = register;
	}

	public void setPhoneAccount(boolean phoneAccount) {
		this.loggedIn = phoneAccount;
	}

	/**
	 * userName is written to account.
	 */
	public void setUserName(String userName) {
		this.account = userName;
	}

	public void setIdentityCode(String identityCode) {
		this.serialNumber = identityCode;
	}

	/**
	 * credits is written to coins, exp to score, gammLevel to age, levelPercent to ratio, point to
	 * title and bonus to subtitle.
	 */
	public void setCredits(Integer credits) {
		this.coins = credits;
	}

	public void setExp(Integer exp) {
		this.score = exp;
	}

	public void setGammLevel(Integer gammLevel) {
		this.age = gammLevel;
	}

	public void setLevelPercent(Float levelPercent) {
		this.ratio = levelPercent;
	}

	public void setPoint(String point) {
		this.title = point;
	}

	public void setBonus(String bonus) {
		this.subtitle = bonus;
	}

	/**
	 * Returned by reference. The map starts empty and holds only what callers put into it.
	 */
	public Map<String, String> getCityCodeMapToName() {
		return cityCodeMapToName;
	}

	/**
	 * Throws its argument without wrapping it. At the call site T is inferred as RuntimeException,
	 * so the unchecked cast lets checked exceptions escape undeclared. It never returns normally;
	 * the return type only lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
