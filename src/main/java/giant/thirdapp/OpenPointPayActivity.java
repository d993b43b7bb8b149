/*
 * Confirmation screen for paying with points on behalf of a third-party app. onCreate loads
 * default shared preferences, binds the views and the pay button's PayClickListener, and fills the
 * title, order and cost lines from ThirdAppPayInfo and the saved account name. requestPay encrypts
 * the account credentials, amount, order id, checksum and app key with a shared timestamp suffix,
 * then posts them to the consume endpoint with PluginListCallback. handlePayResponse reads the
 * JSON reply: code 0 forwards the order result to ThirdAppPayInfo.sendPayResult, and any other
 * code shows a failure toast on the UI thread.
 */
package giant.thirdapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.util.Base64Util;

import giant.account.AppData;
import giant.activity.plugin.BaseActivity;
import giant.utils.TimeUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通行证模式下点点支付确认页.
 *
 */

public class OpenPointPayActivity extends BaseActivity {

	private TextView titleView2;
	private TextView orderView;
	private TextView costView;
	private Button payButton;
	private String accountName;
	private SharedPreferences prefs;
	String orderId;
	String amount;
	private String checksum;
	private String appName;
	
	private View.OnClickListener payClickListener = new PayClickListener(
			this);

	static final String TAG = OpenPointPayActivity.class.getSimpleName();


	
	/**
	 * JSON parse failures are only logged, so a malformed reply neither reports a result nor shows
	 * a toast.
	 */
	void handlePayResponse(JSONObject response) {
	
		int errorCode;
		try {
			errorCode = response.getInt("code");
			if (errorCode == 0) {
				JSONObject dataObject = response.getJSONObject("dataObject");
				String orderId = dataObject.getString("order_id");
				String amount = dataObject.getString("amount");
				int orderResult = dataObject.getInt("result");
				String chksum = dataObject.getString("chksum");

				
				
				Log.e(TAG, TAG + " parser data " + "  result =" + orderResult
						+ "order = " + orderId);
				// The result is sent with the fixed action name "com.galbevel.point_account", the
				// same name LoadingActivity uses to open this screen.
				ThirdAppPayInfo.getInstance().sendPayResult(this, orderResult,
						amount, orderId, chksum, "com.galbevel.point_account");




			} else {
				String error = response.getString("strInfo");
				// runOnUiThread posts the toast to the main thread, so it shows whichever thread
				// delivers the reply.
				runOnUiThread(new ToastPayFailRunnable(this, error, errorCode));
			}
		} catch (JSONException e) {

			Log.e(TAG, TAG + " parse json[" + response + "] error: ", e);
		}
	}


	private void findViews() {
		this.titleView2 = ((TextView) findViewById(R.id.title2));
		this.orderView = ((TextView) findViewById(R.id.order));
		this.costView = ((TextView) findViewById(R.id.cost));
		this.payButton = ((Button) findViewById(R.id.pay));
		this.payButton.setOnClickListener(this.payClickListener);


	}

	private void fillPayInfo() {
		this.setTitleText("星云点支付");

		// The four payment values come from the ThirdAppPayInfo getters exactly as mapped here;
		// requestPay later sends orderId, amount and checksum.
		this.appName = ThirdAppPayInfo.getInstance().getToken();
		this.orderId = ThirdAppPayInfo.getInstance().getAppId();
		this.amount = ThirdAppPayInfo.getInstance().getSignature();
		this.checksum = ThirdAppPayInfo.getInstance().getScheme();

		// Needs prefs to be set already; onCreate assigns it before calling this.
		this.accountName = prefs.getString("default_account_name", "");
		String appNameorder = "应用" + this.appName + "正在请求使用";
		String amountDetail = this.amount;
		String appAccountOrder = "星云点支付";

		String titleContentString = appNameorder + amountDetail
				+ appAccountOrder;
		SpannableString spannableString = new SpannableString(titleContentString);
		// Colors the amount, which starts right after appNameorder and runs for amountDetail's
		// length; for app name "X" the prefix "应用X正在请求使用" has 9 characters, so a 3-character
		// amount spans 9 to 12.
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(-16733696);
		spannableString.setSpan(colorSpan, appNameorder.length(),
				appNameorder.length() + amountDetail.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		String orderString = "订单:";
		String orderContentString = orderString + this.orderId;
		SpannableString orderSpan = new SpannableString(orderContentString);
		ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(-16733696);
		// Colors only the order id, which follows the 3-character "订单:" prefix.
		orderSpan.setSpan(colorSpan2, orderString.length(),
				orderString.length() + this.orderId.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		String costString = "这将消耗帐号" + this.accountName + "   " + this.amount
				+ "星云点";
		SpannableString costSpan = new SpannableString(costString);
		// The span starts after the 6-character "这将消耗帐号" and ends at 6 + name length + 3 spaces +
		// amount length, hence 9 plus both lengths; for name "ab" and amount "10" it covers
		// characters 6 to 13, "ab   10".
		costSpan.setSpan(new ForegroundColorSpan(-16733696),
				6, 
				9 + this.accountName.length() + this.amount.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


		this.titleView2.setText(spannableString);
		this.orderView.setText(orderSpan);
		this.costView.setText(costSpan);


	}
	
	/**
	 * 请求点点支付
	 */
	final boolean requestPay() {

		String udid = AppData.getInstance().getUdid();

		// Only a null udid is refilled from preferences; an empty one is kept.
		if (udid == null) {
			udid = prefs.getString("udid", "");
			AppData.getInstance().setUdid(udid);
		}
		String accountUid = prefs.getString("default_account_uid", "");
		String accountToken = prefs.getString("default_account_token",
				"");
		CipherService cipher = CryptoProvider.getInstance();
		KeyRef desKey = AppData.getInstance().getKey();
		final String defaultAccounttokenUrlEncode = HashUtil.md5Hex(
				accountToken).substring(0, 24);
		String desIV = AppData.getInstance().getCryptKey();
		// With no stored IV, one is derived from the first 8 hex characters of the MD5 of the
		// saved rsaPwd preference.
		if (desIV.equals("")) {
			String rsaPwd = prefs.getString("rsaPwd", "");
			String md5 = HashUtil.md5Hex(rsaPwd).substring(0, 8);
			desIV = DesCipher2.getInstance().createIv(md5);
		}

		DesCipher2 desCipher = DesCipher2.getInstance();

		desCipher.setKey(desCipher.createKey(defaultAccounttokenUrlEncode));
		desCipher.setIv(desIV);
		// One timestamp is appended to every encrypted field; for example, amount "10" at
		// 1700000000000 ms is encrypted as "101700000000000".
		long currentMillis = TimeUtils.getCurrentTime();
	
		try {
			String uid = accountUid + currentMillis;
			String tokenring = accountToken + currentMillis;
			String uidUrlEncode = desCipher.encrypt(uid);
			// uid uses the DES cipher, while tokenring, amount, order_id, chksum and app_key go
			// through CipherService with the key held in AppData. Each is then Base64-encoded and
			// URL-encoded, since Base64 can contain '+', '/' and '='.
			byte[] encrypt = cipher.encrypt(tokenring.getBytes(), desKey);
			String tokenRingUrlEncode = Base64Util.encode(encrypt);
			tokenRingUrlEncode = URLEncoder.encode(tokenRingUrlEncode, "utf-8");
	
			String openUid =  ThirdAppInfo.getInstance().getSignature();

			List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

			parameters.add(new BasicNameValuePair("udid", udid));
			parameters.add(new BasicNameValuePair("uid", uidUrlEncode));
			// open_uid is sent without encryption.
			parameters.add(new BasicNameValuePair("open_uid", openUid));
			parameters.add(new BasicNameValuePair("tokenring", tokenRingUrlEncode));
			
			//加密amount
			String amountStr = this.amount + currentMillis;
			String urlEncodeStr = Base64Util.encode(cipher.encrypt(amountStr.getBytes(), desKey));
			String urlEncode = URLEncoder.encode(urlEncodeStr, "utf-8");
			parameters.add(new BasicNameValuePair("amount", urlEncode));
			
			//加密orderID;
			amountStr = this.orderId + currentMillis;
			urlEncodeStr = Base64Util.encode(cipher.encrypt(amountStr.getBytes(), desKey));
			urlEncode = URLEncoder.encode(urlEncodeStr, "utf-8");
			parameters.add(new BasicNameValuePair("order_id", urlEncode));
			
			//加密checksum
			amountStr = this.checksum + currentMillis;
			urlEncodeStr = Base64Util.encode(cipher.encrypt(amountStr.getBytes(), desKey));
			urlEncode = URLEncoder.encode(urlEncodeStr, "utf-8");
			parameters.add(new BasicNameValuePair("chksum", urlEncode));
			
			//加密app key
			amountStr = ThirdAppInfo.getInstance().getCallbackUrl() + currentMillis;
			urlEncodeStr = Base64Util.encode(cipher.encrypt(amountStr.getBytes(), desKey));
			urlEncode = URLEncoder.encode(urlEncodeStr, "utf-8");
			parameters.add(new BasicNameValuePair("app_key", urlEncode));
			
			PluginListCallback callback = new PluginListCallback(this);

			AsyncHttp.post("http://service.example/open/consume/cost", parameters, callback);


		} 
		catch(Exception ex) {
			// Failures while building or posting the request are printed, and the method returns
			// true either way.
			ex.printStackTrace();
		}
	
		return true;
	}


	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_pay);

		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		findViews();
		fillPayInfo();
	}

	
	
}
