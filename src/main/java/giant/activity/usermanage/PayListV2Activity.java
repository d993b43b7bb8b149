/*
 * Lists payment channels and turns a chosen channel into an encrypted pay order. onCreate reads
 * the "pay_json" and "pay_money" extras and wires the views, then initKeys prepares the public key
 * and the DES IV, and then loadAccount starts AssistantApi.loadRatio and reads the account from
 * preferences. The two payment paths, startWapPay and submitPayOrder, build the same
 * timestamp-suffixed values. The token is encrypted with the public key and Base64-encoded. The
 * uid, channel name and amount are DES-encrypted with a key taken from the token's MD5 and the IV
 * cached in AppData. startWapPay puts these into a URL for AliWapWebActivity, while submitPayOrder
 * posts them and leaves the reply to PayOrderInfoCallback.
 */
package giant.activity.usermanage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.adapter.TwoLineAdapter;
import giant.application.GammApplication;
import giant.assistant.common.AssistantApi;
import giant.pay.AliPayChecker;
import com.galbevel.lib.util.Base64Util;
import giant.pay.PayOrderRequester;
import giant.utils.TimeUtils;
import giant.view.LazyListView_v2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayListV2Activity extends BaseActivity {

	LazyListView_v2 listView;

	private TextView channelTitle, payButton, orderButton;

	private ProgressDialog loadingDialog;

	LinkedList payItems;

	TwoLineAdapter adapter;

	/**
	 * token and uid come from preferences in loadAccount; payJson and payMoney come from the
	 * intent in initViews. All of them are concatenated into the request strings, so a null value
	 * would appear there as the text "null".
	 */
	String token, uid, userName, payJson, payMoney,extraData;

	LinkedList itemList;

	private ProgressDialog waitDialog = null;
	/**
	 * Cached in the AppData singleton, so the key file is read only when no screen has loaded it
	 * yet.
	 */
	private KeyRef publicKey;
	private CipherService cipher;
	/**
	 * Shared by showProgressDialog and by startAliPay's failure path.
	 */
	ProgressDialog progressDialog;
	String extraInfo;

	private AdapterView.OnItemClickListener itemClickListener = new PayListItemClickListener(this);

	private View.OnClickListener payClickListener = new PayListCloseListener(this);

	private View.OnClickListener orderClickListener = new PayListOrderClickListener(this);

	Handler handler = new PayOrderHandler(this);

	/**
	 * Hands the JSON to PayOrderRequester together with payHandler and the constant 1; the results
	 * arrive through payHandler.
	 */
	void requestPayList(String jsonArray) {
		PayOrderRequester sNetManage = new PayOrderRequester();
		sNetManage.request(jsonArray, payHandler, 1, this);
	}

	/**
	 * @throws UnsupportedEncodingException
	 */
	void startWapPay(String cropName, String money) throws UnsupportedEncodingException {
		AliPayChecker checker = new AliPayChecker(this);
		boolean result = checker.check();
		// The same timestamp is appended to the uid, token, channel name and amount, so every
		// encrypted field in one request carries the same suffix. Example: uid 1001 at time 55
		// becomes "100155".
		long time = TimeUtils.getCurrentTimeStamp();

		String refUid = uid + time;
		String refTokenRing = token + time;
		// 用公钥加密tokenRing
		String tokenRing = Base64Util.encode(cipher.encrypt(refTokenRing.getBytes(), publicKey));

		// Base64编码，用utf-8编码，否则'+'号不变
		String base64Token = URLEncoder.encode(tokenRing, "utf-8");
		Logger.logInfo("PayListV2Activity", "base64Token:" + tokenRing);

		// The MD5 hex string has 32 characters and its first 24 are the DES key material. token
		// must not be null, or the hash call cannot run.
		String desKey = HashUtil.md5Hex(token).substring(0, 24);
		Logger.logInfo("PayListV2Activity", "des key");
		DesCipher2 des2 = DesCipher2.getInstance();
		des2.setKey(des2.buildKey(desKey));
		// The IV is only read here; initKeys must already have stored it in AppData.
		String iv = AppData.getInstance().getCryptKey();
		des2.setIv(iv);
		String desUid = des2.encrypt(refUid);
		Logger.logInfo("PayListV2Activity", "desUid" + desUid);

		String refCropName = cropName + time;
		String desCropName = des2.encrypt(refCropName);

		String refMoney = money + time;
		String desMoney = des2.encrypt(refMoney);

		Logger.logInfo("PayListV2Activity", "cropTime:" + refCropName + " " + cropName);

		String path = "http://pay.backend.example/pay/wap/direct?udid=value_udid&uid=value_uid&crop=value_crop&money=value_money&tokenring=value_token&gameinfo=value_gameinfo";

		// String.replace swaps every occurrence of each placeholder. payJson goes in unchanged,
		// while the token was URL-encoded above.
		String url = path.replace("value_udid", AppData.getInstance().getUdid()).replace("value_uid", desUid).replace(
				"value_crop", desCropName).replace("value_money", desMoney).replace("value_token", base64Token)
				.replace("value_gameinfo", payJson);

		com.renritec.nocard.Logger.getInstance().log("=======================>" + "wap url:" + url);
		Intent intent = new Intent(this, AliWapWebActivity.class);
		intent.putExtra("wap_pay", true);
		intent.putExtra("uid", uid);
		intent.putExtra("token", token);
		intent.putExtra("url", url);
		intent.putExtra("extra_title", getText(R.string.wap_name));
		startActivity(intent);
		// finish removes this list, so leaving the web payment screen does not return here.
		finish();
	}

	/**
	 * Sends the same encrypted fields as startWapPay, but as POST form parameters.
	 * PayOrderInfoCallback receives this des2 instance, which holds the key and IV set below.
	 */
	private void submitPayOrder(String cropName, String money) {
		com.renritec.nocard.Logger.getInstance().log("+++++++++++getOrderInfo+++++" + money + "\\t           " + payJson);
		// The submit dialog is shown before any encryption, so startAliPay's catch can dismiss it
		// if a later step throws.
		showProgressDialog(this, R.string.submit_order_message);
		long time = TimeUtils.getCurrentTimeStamp();

		String refUid = uid + time;
		String refTokenRing = token + time;

		// 用公钥加密tokenRing
		String tokenRing = Base64Util.encode(cipher.encrypt(refTokenRing.getBytes(), publicKey));
		Logger.logInfo("PayListV2Activity", "base64Token:" + tokenRing);

		String desKey = HashUtil.md5Hex(token).substring(0, 24);
		Logger.logInfo("PayListV2Activity", "des key");
		DesCipher2 des2 = DesCipher2.getInstance();
		des2.setKey(des2.buildKey(desKey));
		String iv = AppData.getInstance().getCryptKey();
		des2.setIv(iv);
		String desUid = des2.encrypt(refUid);
		Logger.logInfo("PayListV2Activity", "desUid" + desUid);

		String refCropName = cropName + time;
		String desCropName = des2.encrypt(refCropName);

		String refMoney = money + time;
		String desMoney = des2.encrypt(refMoney);

		com.renritec.nocard.Logger.getInstance().log(
				"++++++++++++++++++++++++++" + "cropTime:" + refCropName + " " + cropName + "\t" + desCropName);

		// create list of parameter
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("udid", AppData.getInstance().getUdid()));
		parameters.add(new BasicNameValuePair("uid", desUid));
		parameters.add(new BasicNameValuePair("tokenring", tokenRing));
		parameters.add(new BasicNameValuePair("crop", desCropName));
		parameters.add(new BasicNameValuePair("money", desMoney));
		parameters.add(new BasicNameValuePair("gameinfo", payJson));

		parameters.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));

		AsyncHttp.post("https://pay.backend.example/pay/cli/security", parameters,
				new PayOrderInfoCallback(this, des2));
	}

	private void initViews() {
		Bundle bundle = null;
		// The assignment sits inside the condition. Without extras, payJson and payMoney stay
		// null.
		if ((bundle = getIntent().getExtras()) != null) {
			payJson = bundle.getString("pay_json");
			payMoney = bundle.getString("pay_money");
		}

		listView = (LazyListView_v2) findViewById(R.id.listview);
		payButton = (TextView) findViewById(R.id.right_btn);
		channelTitle = (TextView) findViewById(R.id.screen_title);
		orderButton = (TextView) findViewById(R.id.one_key_btn);

		orderButton.setText("订单");

		// The order button is shown only when no pay_json was passed, whether it is missing or
		// empty.
		if (payJson != null && payJson.length() > 0) {
			orderButton.setVisibility(View.GONE);
		} else {
			orderButton.setVisibility(View.VISIBLE);
		}

		channelTitle.setText("支付渠道");
		payButton.setVisibility(View.VISIBLE);
		payButton.setOnClickListener(payClickListener);

		orderButton.setOnClickListener(orderClickListener);

		listView.setOnItemClickListener(itemClickListener);

		initSkin();
	}

	private void loadAccount() {
		// The loading dialog is handed to loadRatio so the request can dismiss it. The account
		// fields below are null when their preference keys are absent.
		loadingDialog = showProgressDialog(this, null, getString(R.string.loading_message));
		AssistantApi.loadRatio(PayListV2Activity.this, loadingDialog, new PayListDataListener(this));

		// get token &uid from preferences
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		token = sp.getString("default_account_token", null);
		uid = sp.getString("default_account_uid", null);
		userName = sp.getString("default_account_name", null);
	}

	/**
	 * initial cipher and keys
	 */
	private void initKeys() {
		// The public key file is loaded only when AppData holds no key, and the result is stored
		// back for other screens.
		cipher = CryptoProvider.getInstance();
		publicKey = AppData.getInstance().getKey();

		// load public key
		if (publicKey == null) {
			publicKey = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
			AppData.getInstance().setKey(publicKey);
		}

		// Runs only while AppData has no crypt key. It takes the MD5 hex of the stored "rsaPwd"
		// preference ("" if that is missing), keeps the first 8 characters and passes them to
		// buildIv.
		if (TextUtils.isEmpty(AppData.getInstance().getCryptKey())) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			String rsaPwd = preferences.getString("rsaPwd", "");
			// This local variable shadows the userName field, so the field is left unchanged.
			String userName = HashUtil.md5Hex(rsaPwd);
			String desIv = userName.substring(0, 8);
			Logger.logInfo("PayListV2Activity", "desIv" + desIv);
			AppData.getInstance().setCryptKey(DesCipher2.getInstance().buildIv(desIv));
		}
	}

	/**
	 * Nothing happens while finishing. The single dialog is created once, and each call sets the
	 * message, dismisses and then shows it, so the new text is always displayed.
	 */
	public void showProgressDialog(Context context, int resId) {
		if (!isFinishing()) {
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
	}

	/**
	 * This is the handler passed to PayOrderRequester by requestPayList; the separate handler
	 * field is a PayOrderHandler.
	 */
	private Handler payHandler = new AlipayResultHandler(this);

	/**
	 * 支付宝支付接口
	 */
	final void startAliPay() {
		Logger.logInfo("PayListV2Activity", "startAliPayIntent 1 ");
		AliPayChecker checker = new AliPayChecker(this);

		boolean result = checker.check();
		Logger.logInfo("PayListV2Activity", "startAliPayIntent 2");
		// The order is submitted only when the checker passes. Any runtime exception from building
		// or posting it is printed and the submit dialog is dismissed.
		if (result) {
			try {
				submitPayOrder("18", payMoney);
			} catch (Exception e) {
				e.printStackTrace();
				dismissProgressDialog(progressDialog);
			}
		}
	}

	/**
	 * Clears the reference so that repeated calls do nothing. An exception from dismiss is printed
	 * and ignored.
	 */
	void dismissWaitDialog() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
				waitDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_v2);

		initViews();

		// A failure in initKeys is only printed, so the screen still loads, but cipher or
		// publicKey may be left unset even though both payment paths use them.
		try {
			initKeys();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 加载账号组件
		ActivityManager.getInstance().addActivity(this);
		loadAccount();
	}

}
