/*
 * A recharge screen where the user picks an amount and pays through a server-side secure pay
 * request or a mobile web pay page. onCreate wires the views and then reads the user id, token,
 * pay way and channel id from the intent. It also sets up the public-key cipher and the DES IV,
 * and builds the "other" channel list from the application's pay channels. onClick holds the
 * chosen amount in payAmount and payMultiple. startAliPay, submitSecurePay and launchWapPay read
 * payMultiple together with userId, token and the crypto fields. Both pay paths derive a DES key
 * from the token and append one timestamp to every encrypted value. onResume refreshes the account
 * name and point balance from shared preferences.
 */
package giant.activity.usermanage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.umeng.analytics.MobclickAgent;

import giant.activity.BaseActivity;
import giant.activity.login.AccountManageActivity;
import giant.account.AppData;
import giant.application.GammApplication;
import giant.model.Credentials;
import giant.utils.TimeUtils;

import giant.pay.AliPayChecker;
import com.galbevel.lib.util.Base64Util;
import giant.pay.PayOrderRequester;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * The activity itself handles clicks on the amount buttons. The pay button and otherLinkText use
 * buttonClickListener instead.
 */
public class OnLinePayV2Activity extends BaseActivity implements View.OnClickListener{

	private SharedPreferences preferences;
	
	/**
	 * Taken from the intent. loadChannels keeps only credentials whose getPassword() equals this
	 * value.
	 */
	private String channelId;
	
	private String pointValue;
	
	TextView amountText;
	String accountName;
	
	/**
	 * Set by initCrypto. Both stay null if initCrypto throws before assigning them, because
	 * readIntentExtras only logs that exception.
	 */
	private KeyRef encryptKey;
	private CipherService cipher;
	private ScrollView scrollView;
	private Button button100;
	private Button button500;
	private Button button1000;
	private Button button2000;
	private Button button5000;
	private Button button10000;
	Button otherButton;
	private TextView otherLinkText;
	
	/**
	 * 支付渠道
	 */
	private TextView payWayText;
	/**
	 * 账户名称
	 */
	private TextView accountText;
	/**
	 * 点邮点值
	 */
	private TextView pointText;

	/**
	 * 支付
	 */
	private Button payButton;

	private ProgressDialog loadingDialog = null;

	/**
	 * 充值金额
	 */
	private int payAmount;

	/**
	 * 用户Id
	 */
	String userId;
	/**
	 * 用户token值
	 */
	String token;
	/**
	 * 支付倍率
	 */
	String payMultiple;
	String payOrderNo;
	/**
	 * 支付渠道
	 */
	String payWay;

	String payChannelId;

	String payCallbackUrl;
	
	/**
	 * Parallel lists filled together in loadChannels, so label i always describes credential i.
	 */
	List credentialLabels = new ArrayList();
	
	LinkedList<Credentials> credentialList = new LinkedList<Credentials>();
	
	/**
	 * A list of LinkedLists, each holding Credentials, read from the application object.
	 */
	private LinkedList channelList;
	
	/**
	 * The order info and payHandler go to PayOrderRequester, which reports back through that
	 * handler.
	 */
	void requestPayOrder(String orderInfo) {
		new PayOrderRequester().request(orderInfo, payHandler, 1, this);
	}

	/**
	 * Builds the web pay URL from the same encrypted values as submitSecurePay. The token is
	 * additionally URL-encoded here because it goes into a query string.
	 */
	void launchWapPay(String cropId, String money) throws UnsupportedEncodingException {
		new AliPayChecker(this).check();
		long timestamp = TimeUtils.getCurrentTimeStamp();
		String uidWithTime = userId + timestamp;
		String tokenWthTime = token + timestamp;
		
		byte[] encryptedToken = cipher.encrypt(tokenWthTime.getBytes(), encryptKey);
		String base64Token = Base64Util.encode(encryptedToken);
		String encodedToken = URLEncoder.encode(base64Token, "utf-8");
		Logger.logInfo("OnLinePayActivity", "base64Token:" + base64Token);

		// The DES key is the first 24 hex characters of the token's MD5. The IV is AppData's crypt
		// key, which initCrypto ensures is set.
		String key = HashUtil.md5Hex(token).substring(0, 24);
		DesCipher2 des = DesCipher2.getInstance();
		des.setKey(des.toKey(key));
		des.setIv(AppData.getInstance().getCryptKey());
		
		String desUid = des.encrypt(uidWithTime);
		Logger.logInfo("OnLinePayActivity", "desUid" + desUid);
		
		// Each value_* placeholder is replaced by String.replace, which swaps every occurrence.
		// "value_uid" does not occur inside "value_udid", so those two replacements stay
		// independent.
		String wapUrl = "http://service.portal.example/pay/wap/direct?udid=value_udid&uid=value_uid&crop=value_crop&money=value_money&tokenring=value_token";
		
		wapUrl = wapUrl.replace("value_udid", AppData.getInstance().getUdid());
		wapUrl = wapUrl.replace("value_uid", desUid);
		
		// The crop id and the money each get the timestamp appended before DES encryption. For
		// example, crop "18" becomes "18" followed by the digits of t.
		String cropTime = cropId + timestamp;
		
		String desCrop = des.encrypt(cropTime);

		String desMoney = des.encrypt(money + timestamp);
		Logger.logInfo("OnLinePayActivity", "cropTime:" + cropTime + " " + cropId);

		wapUrl = wapUrl.replace("value_crop", desCrop);
		wapUrl = wapUrl.replace("value_money", desMoney);
		wapUrl = wapUrl.replace("value_token", encodedToken);
		Logger.logInfo("OnLinePayActivity", "wap url:" + wapUrl);
		
		// The web activity receives the raw uid and token as well as the finished URL. finish()
		// removes this screen, so Back does not return to it.
		Intent intent = new Intent(this,AliWapWebActivity.class);
		intent.putExtra("wap_pay", true);
		intent.putExtra("uid", userId);
		intent.putExtra("token", token);
		intent.putExtra("url", wapUrl);
		intent.putExtra("extra_title", getText(R.string.pay_online_txt));
		startActivity(intent);
		this.finish();
	}

	/**
	 * Same derivation as launchWapPay, except that the Base64 token is sent as a form parameter
	 * without URL-encoding. The request runs over HTTPS.
	 */
	private void submitSecurePay(String cropId, String money) {
		showProgress(this, R.string.submitting_pay);

		long timestamp = TimeUtils.getCurrentTimeStamp();
		String uidWithTime = userId + timestamp;
		String tokenWthTime = token + timestamp;
		
		byte[] encryptedToken = cipher.encrypt(tokenWthTime.getBytes(), encryptKey);
		String base64Token = Base64Util.encode(encryptedToken);
		Logger.logInfo("OnLinePayActivity", "base64Token:" + base64Token);

		String key = HashUtil.md5Hex(token).substring(0, 24);
		DesCipher2 des = DesCipher2.getInstance();
		des.setKey(des.toKey(key));
		des.setIv(AppData.getInstance().getCryptKey());
		
		String desUid = des.encrypt(uidWithTime);
		Logger.logInfo("OnLinePayActivity", "desUid" + desUid);
		
		String cropTime = cropId + timestamp;
		String desCrop = des.encrypt(cropTime);
		String desMoney = des.encrypt(money + timestamp);
		com.renritec.nocard.Logger.getInstance().log("++++++++++++++++++++++++++cropTime:" + cropTime + " " + cropId + "\t"+desCrop);
		
		List params = new ArrayList();
		params.add(new BasicNameValuePair("udid", AppData.getInstance().getUdid()));
		params.add(new BasicNameValuePair("uid", desUid));
		params.add(new BasicNameValuePair("tokenring", base64Token));
		params.add(new BasicNameValuePair("crop", desCrop));
		params.add(new BasicNameValuePair("money", desMoney));
		params.add(new BasicNameValuePair("_version",GammApplication.getInstance().getVersionName()));
		
		// OrderInfoCallback receives the DesCipher2 instance that was configured with this
		// request's key and IV.
		AsyncHttp.post("https://service.portal.example/pay/cli/security", params,new OrderInfoCallback(this,des));
		
	}

	
	/**
	 * Nothing is shown once the activity is finishing. Otherwise the single lazily created dialog
	 * gets the new message and, after dismiss(), is shown again.
	 */
	public void showProgress(Context context, int promptMsgId) {
		if (!isFinishing()) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);

				progressDialog.setMessage(getText(promptMsgId));
			}

			progressDialog.setMessage(getText(promptMsgId));

			progressDialog.dismiss();

			if (!progressDialog.isShowing()) {
				progressDialog.show(); 
			}
		}
	}
	
	
	ProgressDialog progressDialog;
	 
	/**
	 * The secure pay request is sent only when the checker returns true. The crop id is fixed at
	 * "18", and the money sent is payMultiple, not payAmount; for example, the 500 button sends
	 * "5".
	 */
	final void startAliPay() {
		Logger.logInfo("OnLinePayActivity", "startAliPayIntent 1 ");
		boolean checked = new AliPayChecker(this).check();
		Logger.logInfo("OnLinePayActivity", "startAliPayIntent 2");
		if(checked) {
			try {
				submitSecurePay("18", payMultiple);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Flattens the nested channel lists and keeps each credential whose channel equals channelId,
	 * labelled as getSerial() plus "元". For example, serial "30" becomes "30元". The lists are not
	 * cleared here.
	 */
	public void loadChannels(){
		channelList = GammApplication.getInstance().getPayChannels();
		for(int i = 0; i < channelList.size(); i ++){
			LinkedList subLinkList = (LinkedList)channelList.get(i);
			for(int j = 0; j < subLinkList.size(); j ++){
				Credentials cr = (Credentials)subLinkList.get(j);
				
				String channel = cr.getPassword();
				String value = cr.getSerial() + "元";
				// A null channel is skipped. If channelId is null, equals() matches nothing and
				// both lists stay empty.
				if(channel != null && channel.equals(channelId)){
					credentialList.add(cr);
					credentialLabels.add(value);
				}
			}
		}
	}
	
	/**
	 * Only loadingDialog is closed, not the progressDialog that showProgress manages. Exceptions
	 * from dismiss() are logged and swallowed.
	 */
	void dismissProgress() {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attaches the listeners, then preselects the 100 amount with the same state the button_100
	 * case of onClick sets.
	 */
	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.scroll_view);

		payButton = (Button) findViewById(R.id.pay_button);
		payButton.setOnClickListener(buttonClickListener);

		payWayText = (TextView) findViewById(R.id.title);

		accountText = (TextView) findViewById(R.id.account_txt_value);
		
		pointText = (TextView) findViewById(R.id.point_txt_value);
		
		button100 = (Button) findViewById(R.id.button_100);
		button500 = (Button) findViewById(R.id.button_500);
		button1000 = (Button) findViewById(R.id.button_1000);
		button2000 = (Button) findViewById(R.id.button_2000);
		button5000 = (Button) findViewById(R.id.button_5000);
		button10000 = (Button) findViewById(R.id.button_10000);
		otherButton = (Button) findViewById(R.id.button_other);
		
		amountText = (TextView) findViewById(R.id.amount_text);
		
		otherLinkText = (TextView) findViewById(2131427490);
		otherLinkText.setOnClickListener(buttonClickListener);
		
		button100.setOnClickListener(this);
		button500.setOnClickListener(this);
		button1000.setOnClickListener(this);
		button2000.setOnClickListener(this);
		button5000.setOnClickListener(this);
		button10000.setOnClickListener(this);
		otherButton.setOnClickListener(this);
		
		initSkin();
		/**
		 * 点击100取值
		 */
		payAmount = 100;
		payMultiple = "1";
		button100.setBackgroundResource(R.drawable.count_bg_selected);
		button100.setTextColor(getResources().getColor(R.color.white));
		amountText.setText(payAmount+"卡人点");
	}

	/**
	 * 读取共享首选项
	 */
	private void readIntentExtras() {
		// A crypto setup failure is logged so the screen still opens, leaving cipher or encryptKey
		// possibly null.
		try {
			initCrypto();
		} catch (Exception e) {
			e.printStackTrace();
		}

		preferences = PreferenceManager
		.getDefaultSharedPreferences(this);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			userId = extras.getString("uid");
			token = extras.getString("token");
			payWay = extras.getString("pay_way");
			channelId = extras.getString("channel_id");
		}

		// The "" + payWay concatenation shows the text "null" when the pay_way extra is missing.
		payWayText.setText("" + payWay);
	}

	/**
	 * 初始化加密公钥和DES向量
	 */
	private void initCrypto() {
		cipher = CryptoProvider.getInstance();
		encryptKey = AppData.getInstance().getKey();

		if (encryptKey == null) {
			encryptKey = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
			AppData.getInstance().setKey(encryptKey);
		}

		if( TextUtils.isEmpty(AppData.getInstance().getCryptKey())) {
			String rsaPwd = PreferenceManager.getDefaultSharedPreferences(this).getString("rsaPwd", "");
			String md5 = HashUtil.md5Hex(rsaPwd).substring(0, 8);
			AppData.getInstance().setCryptKey(DesCipher2.getInstance().deriveIv(md5));
		}
	}

	/**
	 * 显示支付渠道对话框
	 */
	public void showChannelDialog(){
		// Nothing is shown when no credential matched. The listener receives the same items array
		// that the list displays.
		if(credentialLabels != null && credentialLabels.size() > 0){
			String[] items = new String[credentialLabels.size()];
			
			for(int i = 0; i < credentialLabels.size(); i ++){
				String label = (String)credentialLabels.get(i);
				
				items[i] = label;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setTitle("请选择");
			
			builder.setItems(items, new PayChannelDialogListener(this, items));
			
			builder.create().show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		// The intent's "result" extra is only logged, and is not used in any other way.
		Bundle bundle = data.getExtras(); 
		if (bundle != null) { 
			String result = bundle.getString("result");
			if(result != null){
				
				com.renritec.nocard.Logger.getInstance().log("===result ==>"+result);
			}
		}
	}
	
	
	/**
	 * Each fixed-amount button highlights itself, resets the other six, and sets payMultiple to
	 * payAmount / 100: 100→"1", 500→"5", 1000→"10", 2000→"20", 5000→"50", 10000→"100". The fixed
	 * buttons also restore otherButton's label.
	 */
	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
			case R.id.button_100:
				button100.setBackgroundResource(R.drawable.count_bg_selected);
				button500.setBackgroundResource(R.drawable.count_bg);
				button1000.setBackgroundResource(R.drawable.count_bg);
				button2000.setBackgroundResource(R.drawable.count_bg);
				button5000.setBackgroundResource(R.drawable.count_bg);
				button10000.setBackgroundResource(R.drawable.count_bg);
				otherButton.setBackgroundResource(R.drawable.count_bg);

				button100.setTextColor(getResources().getColor(R.color.white));
				button500.setTextColor(getResources().getColor(R.color.hint_color));
				button1000.setTextColor(getResources().getColor(R.color.hint_color));
				button2000.setTextColor(getResources().getColor(R.color.hint_color));
				button5000.setTextColor(getResources().getColor(R.color.hint_color));
				button10000.setTextColor(getResources().getColor(R.color.hint_color));
				otherButton.setTextColor(getResources().getColor(R.color.hint_color));
				
				payAmount = 100;
				payMultiple = "1";
				otherButton.setText("其他");

				break;
			case R.id.button_500:
				payAmount = 500;
				button500.setBackgroundResource(R.drawable.count_bg_selected);
				button100.setBackgroundResource(R.drawable.count_bg);
				button1000.setBackgroundResource(R.drawable.count_bg);
				button2000.setBackgroundResource(R.drawable.count_bg);
				button5000.setBackgroundResource(R.drawable.count_bg);
				button10000.setBackgroundResource(R.drawable.count_bg);
				otherButton.setBackgroundResource(R.drawable.count_bg);

				button100.setTextColor(getResources().getColor(R.color.hint_color));
				button500.setTextColor(getResources().getColor(R.color.white));
				button1000.setTextColor(getResources().getColor(R.color.hint_color));
				button2000.setTextColor(getResources().getColor(R.color.hint_color));
				button5000.setTextColor(getResources().getColor(R.color.hint_color));
				button10000.setTextColor(getResources().getColor(R.color.hint_color));
				otherButton.setTextColor(getResources().getColor(R.color.hint_color));
				payMultiple = "5";
				otherButton.setText("其他");

				break;
			case R.id.button_1000:
				payAmount = 1000;
				button500.setBackgroundResource(R.drawable.count_bg);
				button100.setBackgroundResource(R.drawable.count_bg);
				button1000.setBackgroundResource(R.drawable.count_bg_selected);
				button2000.setBackgroundResource(R.drawable.count_bg);
				button5000.setBackgroundResource(R.drawable.count_bg);
				button10000.setBackgroundResource(R.drawable.count_bg);
				otherButton.setBackgroundResource(R.drawable.count_bg);

				button100.setTextColor(getResources().getColor(R.color.hint_color));
				button500.setTextColor(getResources().getColor(R.color.hint_color));
				button1000.setTextColor(getResources().getColor(R.color.white));
				button2000.setTextColor(getResources().getColor(R.color.hint_color));
				button5000.setTextColor(getResources().getColor(R.color.hint_color));
				button10000.setTextColor(getResources().getColor(R.color.hint_color));
				otherButton.setTextColor(getResources().getColor(R.color.hint_color));
				payMultiple = "10";
				otherButton.setText("其他");	
				break;
			case R.id.button_2000:
				payAmount = 2000;
				button100.setBackgroundResource(R.drawable.count_bg);
				button500.setBackgroundResource(R.drawable.count_bg);
				button1000.setBackgroundResource(R.drawable.count_bg);
				button2000.setBackgroundResource(R.drawable.count_bg_selected);
				button5000.setBackgroundResource(R.drawable.count_bg);
				button10000.setBackgroundResource(R.drawable.count_bg);
				otherButton.setBackgroundResource(R.drawable.count_bg);
				
				button100.setTextColor(getResources().getColor(R.color.hint_color));
				button500.setTextColor(getResources().getColor(R.color.hint_color));
				button1000.setTextColor(getResources().getColor(R.color.hint_color));
				button2000.setTextColor(getResources().getColor(R.color.white));
				button5000.setTextColor(getResources().getColor(R.color.hint_color));
				button10000.setTextColor(getResources().getColor(R.color.hint_color));
				otherButton.setTextColor(getResources().getColor(R.color.hint_color));
				payMultiple = "20";
				otherButton.setText("其他");	

				break;
			case R.id.button_5000:
				payAmount = 5000;
				button100.setBackgroundResource(R.drawable.count_bg);
				button500.setBackgroundResource(R.drawable.count_bg);
				button1000.setBackgroundResource(R.drawable.count_bg);
				button2000.setBackgroundResource(R.drawable.count_bg);
				button5000.setBackgroundResource(R.drawable.count_bg_selected);
				button10000.setBackgroundResource(R.drawable.count_bg);
				otherButton.setBackgroundResource(R.drawable.count_bg);

				button100.setTextColor(getResources().getColor(R.color.hint_color));
				button500.setTextColor(getResources().getColor(R.color.hint_color));
				button1000.setTextColor(getResources().getColor(R.color.hint_color));
				button2000.setTextColor(getResources().getColor(R.color.hint_color));
				button5000.setTextColor(getResources().getColor(R.color.white));
				button10000.setTextColor(getResources().getColor(R.color.hint_color));
				otherButton.setTextColor(getResources().getColor(R.color.hint_color));
				payMultiple = "50";
				otherButton.setText("其他");	

				break;
				
			case R.id.button_10000:
				payAmount = 10000;
				button100.setBackgroundResource(R.drawable.count_bg);
				button500.setBackgroundResource(R.drawable.count_bg);
				button1000.setBackgroundResource(R.drawable.count_bg);
				button2000.setBackgroundResource(R.drawable.count_bg);
				button5000.setBackgroundResource(R.drawable.count_bg);
				button10000.setBackgroundResource(R.drawable.count_bg_selected);
				otherButton.setBackgroundResource(R.drawable.count_bg);
				button100.setTextColor(getResources().getColor(R.color.hint_color));
				button500.setTextColor(getResources().getColor(R.color.hint_color));
				button1000.setTextColor(getResources().getColor(R.color.hint_color));
				button2000.setTextColor(getResources().getColor(R.color.hint_color));
				button5000.setTextColor(getResources().getColor(R.color.hint_color));
				button10000.setTextColor(getResources().getColor(R.color.white));
				otherButton.setTextColor(getResources().getColor(R.color.hint_color));
				payMultiple = "100";
				otherButton.setText("其他");	
				break;
				
			// This branch opens the channel dialog and highlights itself but leaves payAmount and
			// payMultiple unchanged, so amountText keeps showing the earlier amount.
			case R.id.button_other:
				showChannelDialog();
				button100.setBackgroundResource(R.drawable.count_bg);
				button500.setBackgroundResource(R.drawable.count_bg);
				button1000.setBackgroundResource(R.drawable.count_bg);
				button2000.setBackgroundResource(R.drawable.count_bg);
				button5000.setBackgroundResource(R.drawable.count_bg);
				button10000.setBackgroundResource(R.drawable.count_bg);
				otherButton.setBackgroundResource(R.drawable.count_bg_selected);
				button100.setTextColor(getResources().getColor(R.color.hint_color));
				button500.setTextColor(getResources().getColor(R.color.hint_color));
				button1000.setTextColor(getResources().getColor(R.color.hint_color));
				button2000.setTextColor(getResources().getColor(R.color.hint_color));
				button5000.setTextColor(getResources().getColor(R.color.hint_color));
				button10000.setTextColor(getResources().getColor(R.color.hint_color));
				otherButton.setTextColor(getResources().getColor(R.color.white));
				break;
				
		}
		// Runs after every branch, so the amount text always reflects payAmount.
		amountText.setText(payAmount+"卡人点");
	}
	
	/**
	 * Field initializers run during construction, before onCreate, so these listeners and handlers
	 * already exist when initViews attaches them.
	 */
	private View.OnClickListener buttonClickListener = new PayClickListener(this);


	private Handler payHandler = new PayResultHandler(this);

	Handler orderHandler = new PayMessageHandler(this);

	/**
	 * initViews must run before readIntentExtras, which writes to payWayText. loadChannels runs
	 * last because it needs channelId from the intent. The static LoadingDialog and ResourceLookup
	 * fields are set before any pay flow starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_pay_mepay);
		com.renritec.order.LoadingDialog.activity = this;
		com.lanvilio.renritec.util.ResourceLookup.setPackageName(getPackageName());
		ActivityManager.getInstance().addActivity(this);

		initViews();

		readIntentExtras();
		
		loadChannels();
	}

	/**
	 * Opens AccountManageActivity on top of this screen without finishing it.
	 */
	public void payChangeUserClick(View view) {
		Intent intent = new Intent(OnLinePayV2Activity.this,AccountManageActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * A pending pay result is printed and then cleared, so it is handled only once. Account and
	 * points are re-read on every resume; preferences is always set by then, because onCreate runs
	 * before onResume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		if(com.lanvilio.renritec.util.ResourceLookup.getPayResult()!=null){
			System.out.println(com.lanvilio.renritec.util.ResourceLookup.getPayResult());
			com.lanvilio.renritec.util.ResourceLookup.clearPayResult();
		}
		
		pointValue = preferences.getString("point", null);
		
		accountName = preferences.getString("default_account_name", null);
		
		accountText.setText(""+accountName);
		
		// A null, empty or literal "null" point value is shown as "0".
		if(pointValue != null && pointValue.length() > 0 && !pointValue.equals("null")){
			pointText.setText(""+pointValue);
		}else{
			pointText.setText("0");
		}
		
	}
	
	
}
