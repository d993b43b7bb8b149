/*
 * Lets a user enter an optional old ID-card number, a new ID-card number and a new name, and posts
 * them for the anti-addiction check. There are two submit paths. submitIdCardChange builds its DES
 * key from the MD5 of the given token and sends its reply to a separate callback.
 * submitLoginChange uses the serial number stored on UserItem as the DES key and reports through
 * this activity's onSuccess and onError. Both add one timestamp to every plaintext and encrypt the
 * token with the CipherService key set up in onCreate; a successful login-path reply replaces the
 * stored token and serial number, then starts mibao binding.
 */
package giant.activity.usermanage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.Callback;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import com.umeng.analytics.MobclickAgent;

import giant.account.AppData;
import giant.account.MibaoBindHelper;
import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddicatedUserVerifyActivity extends BaseActivity implements
		Callback {
	private static final String TAG = "AddicatedUserVerifyActivity";
	private EditText oldIdCardEdit;
	private EditText newIdCardEdit;
	private EditText newNameEdit;
	private Button confirmButton;
	private CipherService cipher;
	private KeyRef encryptionKey;
	private RelativeLayout rootLayout;
	private TextView titleView;
	private TextView skipView;
	/**
	 * Receives the text that onError and handleChangeResponse put in msg.obj, and what 8 when an
	 * ID-card edit succeeds.
	 */
	private Handler handler = new AddicatedUserVerifyHandler(this);
	private View.OnClickListener clickListener = new AddicatedUserVerifyBackListener(
			this);

	/**
	 * 提交修改身份证信息
	 */
	@SneakyThrows
	void submitIdCardChange(final String uid, final String token) {
		// Returns before any crypto or network work when a required field is blank; validateInputs
		// has already shaken that field.
		if (!validateInputs()) {
			return;
		}
		// One timestamp is appended to every plaintext and to the token, so all values in a
		// request share it; for example uid "1001" with timestamp 42 becomes "100142".
		long tInterval = TimeUtils.getCurrentTimeStamp();
		String udid = AppData.getInstance()
				.getUdid();
		// 对用户id进行加密
		String encodeUid = uid + tInterval;
		// With no old ID entered, oldCid stays empty and the oldidcard parameter is left out
		// entirely rather than sent blank.
		String oldCid = "";
		String oldCidEdit = oldIdCardEdit.getText().toString();
		if (!TextUtils.isEmpty(oldCidEdit)) {
			oldCid = oldCidEdit + tInterval;
		}
		String newName = newNameEdit.getText().toString() + tInterval;
		String newCid = newIdCardEdit.getText().toString() + tInterval;

		String encodeToken = token + tInterval;
		String Md5Token = HashUtil.md5Hex(token);
		// The key is the first 24 of the 32 hex characters of the MD5 of the raw token, not the
		// timestamped one; handleChangeResponse derives the serial number the same way from the
		// token the server returns.
		String desKey = Md5Token.substring(0, 24);
		DesCipher2 crypto = DesCipher2.getInstance();
		// Key and IV must both be set before the encrypt calls below; the IV is the crypt key kept
		// in AppData.
		crypto.setKey(crypto.makeKey(desKey));
		crypto.setIv(AppData.getInstance()
				.getCryptKey());
		Logger.logInfo(
				TAG,
				"desIv and desKey set");

		// Untyped list of name/value pairs; oldidcard, when present, goes in first, ahead of the
		// fixed parameters.
		List pmslist = new ArrayList();
		String encryUid = crypto.encrypt(encodeUid);
		if (!oldCid.equals("")) {
			String encryOldcid = crypto.encrypt(oldCid);
			BasicNameValuePair param = new BasicNameValuePair("oldidcard",
					encryOldcid);
			pmslist.add(param);
		}

		String encryNewcid = crypto.encrypt(newCid);
		String encryNewname = crypto.encrypt(newName);
		// The timestamped token is encrypted with the CipherService key, Base64-encoded, then
		// URL-encoded as UTF-8; cipher and encryptionKey are only set if loadKeys and initCrypto
		// completed in onCreate.
		String cipherText = URLEncoder
				.encode(Base64Util.encode(cipher.encrypt(encodeToken
						.getBytes(), encryptionKey)), "utf-8");
		BasicNameValuePair udidParam = new BasicNameValuePair("udid", udid);
		BasicNameValuePair uidParam = new BasicNameValuePair("uid", encryUid);
		BasicNameValuePair newCidParam = new BasicNameValuePair("newidcard",
				encryNewcid);
		BasicNameValuePair newNameParam = new BasicNameValuePair("newtname",
				encryNewname);
		BasicNameValuePair tokenParam = new BasicNameValuePair("tokenring",
				cipherText);
		// Only this path sends the _version parameter.
		BasicNameValuePair versionParam = new BasicNameValuePair("_version",
				GammApplication.getInstance().getVersion());

		pmslist.add(udidParam);
		pmslist.add(uidParam);
		pmslist.add(newCidParam);
		pmslist.add(newNameParam);
		pmslist.add(tokenParam);
		pmslist.add(versionParam);

		// The reply goes to AddicatedUserVerifyResultCallback, not to this activity's onSuccess.
		AsyncHttp.post("http://api.example/common/account/chgidcard",
				pmslist, new AddicatedUserVerifyResultCallback(this));
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(getText(R.string.wk_add_idcard));
		oldIdCardEdit = (EditText) findViewById(R.id.id_ucard_oldcardid);
		newIdCardEdit = (EditText) findViewById(R.id.id_ucard_newcardid);
		newNameEdit = (EditText) findViewById(R.id.id_ucard_newname);
		confirmButton = (Button) findViewById(R.id.id_ucard_bt);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root_view);
		skipView = (TextView) findViewById(R.id.tv_btn_back);
		// One listener serves both the back text and taps on the root layout.
		skipView.setOnClickListener(clickListener);
		rootLayout.setOnClickListener(clickListener);

		confirmButton
		.setOnClickListener(new AddicatedUserVerifyClickListener(
				this));
	}

	/**
	 * 提交修改用户身份证或姓名
	 */
	@SneakyThrows
	final void submitLoginChange() {
		if (!validateInputs()) {
			return;
		}
		long tInterval = TimeUtils.getCurrentTimeStamp();
		String udid = AppData.getInstance()
				.getUdid();
		// On this path the uid value is UserItem.getAvatarPath() plus the timestamp, not a
		// passed-in uid.
		String uidEncode = UserItem.getInstance().getAvatarPath() + tInterval;

		String oldCid = "";
		String oldCidEdit = oldIdCardEdit.getText().toString();
		if (!TextUtils.isEmpty(oldCidEdit)) {
			oldCid = oldCidEdit + tInterval;
		}
		String newNameEncode = newNameEdit.getText().toString() + tInterval;
		String newCidEncode = newIdCardEdit.getText().toString() + tInterval;
		String tokenEncode = UserItem.getInstance().getUserToken()
				+ tInterval;
		DesCipher2 crypto = DesCipher2.getInstance();
		crypto.setIv(AppData.getInstance()
				.getCryptKey());
		// The DES key is the serial number held on UserItem, which handleChangeResponse also sets
		// from the token returned after a bind.
		crypto.setKey(UserItem.getInstance()
				.getSerialNumber());
		// des加密参数
		// 用户id
		String encryUidEncode = crypto.encrypt(uidEncode);
		List pmsList = new ArrayList();
		if (!oldCid.equals("")) {
			String encryOldCidEncode = crypto.encrypt(oldCid);
			BasicNameValuePair oldCidParam = new BasicNameValuePair("oldidcard",
					encryOldCidEncode);
			pmsList.add(oldCidParam);
		}

		String encryNewNameEncode = crypto.encrypt(newNameEncode);
		String encryNewCidEncode = crypto.encrypt(newCidEncode);

		String cipherText = URLEncoder
				.encode(Base64Util.encode(cipher.encrypt(tokenEncode
						.getBytes(), encryptionKey)), "utf-8");
		BasicNameValuePair udidParam = new BasicNameValuePair("udid", udid);

		BasicNameValuePair uidParam = new BasicNameValuePair("uid",
				encryUidEncode);

		BasicNameValuePair newNameParam = new BasicNameValuePair("newtname",
				encryNewNameEncode);
		BasicNameValuePair newCidParam = new BasicNameValuePair("newidcard",
				encryNewCidEncode);

		BasicNameValuePair tokenParam = new BasicNameValuePair("tokenring",
				cipherText);

		// Unlike submitIdCardChange, no _version is sent and the name is listed before the ID
		// card.
		pmsList.add(udidParam);
		pmsList.add(uidParam);
		pmsList.add(newNameParam);
		pmsList.add(newCidParam);
		pmsList.add(tokenParam);

		// Passing this routes the reply to this activity's onSuccess or onError.
		AsyncHttp.post("http://api.example/common/login/chgidcard",
				pmsList, this);
	}

	/**
	 * Checks the new ID card first, then the new name; only the first blank field is shaken with
	 * big_zoom_x, and the old ID card is optional.
	 */
	private boolean validateInputs() {
		boolean valid = false;
		Animation an = AnimationUtils.loadAnimation(this, R.anim.big_zoom_x);
		if (newIdCardEdit.getText().toString().equals("")) {
			newIdCardEdit.startAnimation(an);
		} else if (newNameEdit.getText().toString().equals("")) {
			newNameEdit.startAnimation(an);
		} else {
			valid = true;
		}

		return valid;
	}

	@Override
	public void onError(Exception exception) {
		Logger.logInfo(TAG, "exception e:" + exception);
		// obj carries the network_disconnected string for the handler to show.
		Message msg = handler.obtainMessage();
		msg.obj = getText(R.string.network_disconnected);
		msg.sendToTarget();
	}

	/*
	 * 更改身份证或用户名请求回调
	 * 
	 * @see com.galbevel.lib.http.Callback#onSuccess(java.lang.String)
	 */
	@Override
	public void onSuccess(String result) {
		Logger.logInfo(TAG, "reponse resul after addicatd:" + result);
		// This type never equals edit_identification, so every successful reply here takes the
		// token refresh and bind branch.
		handleChangeResponse(result, "addicated_user_bind ");
	}

	/**
	 * 处理修改身份证信息响应
	 */
	final void handleChangeResponse(String result, String type) {
		try {
			JSONObject json = new JSONObject(result);
			int sucess = json.getInt("code");
			// Any nonzero code is a failure; strInfo is forwarded as the message text.
			if (sucess != 0) {
				String failResult = json.getString("strInfo");
				Message msg = handler.obtainMessage();
				msg.obj = failResult;
				msg.sendToTarget();
			} else {
				try {
					if (type.equals("edit_identification")) {
						Message msg = handler.obtainMessage();
						// 修改身份证成功
						msg.what = 8;
						msg.sendToTarget();
					} else {
						// 防沉迷绑定成功
						String dataObj = json.getString("dataObject");
						// dataObject is read as a string and parsed a second time to reach the
						// encrypted tokenring.
						String encodeTokenString = new JSONObject(dataObj)
								.getString("tokenring");
						// 解密 返回的token
						byte[] plainToken = cipher.decrypt(
								Base64Util.decode(encodeTokenString), encryptionKey);
						Logger.logInfo(TAG,
								"token decrypted");
						// The decrypted token replaces UserItem's token, and a new serial number
						// is then derived from it by the same MD5 and 24-character step as
						// submitIdCardChange.
						UserItem.getInstance().setUserToken(new String(plainToken, "utf-8"));
						// 生成des解密防沉迷后post信息的密钥
						String MdToken = HashUtil.md5Hex(new String(plainToken, "utf-8"));
						String desKey = MdToken.substring(0, 24);
						UserItem.getInstance().setSerialNumber(DesCipher2.getInstance().makeKey(desKey));
						Logger.logInfo(TAG, "new desKey after addicated user verfy");
						MibaoBindHelper helper = new MibaoBindHelper(this,
								handler);
						helper.bindMibao();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_ucard_activity);
		initViews();
		ActivityManager.getInstance().addActivity(this);
		try {
			// Keys must be loaded into AppData before initCrypto reads them; if loading throws,
			// initCrypto is skipped and cipher stays null.
			AppData.getInstance().loadKeys(this);
			initCrypto();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initCrypto() {
		cipher = CryptoProvider.getInstance();
		encryptionKey = AppData.getInstance().getKey();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
