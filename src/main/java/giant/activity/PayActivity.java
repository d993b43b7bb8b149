/*
 * Shows the signed-in user's profile header with a points and bonus balance, and sends taps on its
 * rows to online payment, the order list or the transaction log. onCreate binds the layout, fills
 * the user header from intent extras (uid, token, status), and prepares the RSA public key and DES
 * IV held in the shared AppData singleton. onResume then calls getUserPayData on every return to
 * the screen. That method encrypts the uid and token, posts them asynchronously, and hands the
 * parsed answer to mUihandler. The request uses mRSATool, mRSAPublicKey and the IV set up by
 * initalRSAKey, so that setup has to run first.
 */
package giant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.image.ImageLoader;
import giant.utils.TimeUtils;
import giant.view.AnimTransView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * a activity that show current user info and current pay related the user
 * 
 */
public class PayActivity extends Activity {
	private static final String TAG = "PayActivity";
	private AnimTransView mUserIco;
	private RelativeLayout mOnLinePayLayout;
	private RelativeLayout mOrderLayout;
	private RelativeLayout mTransanctionLayout;
	private TextView mNickNameText;
	private RSATool mRSATool;
	private TextView mTitleText;
	private RelativeLayout mTopLayout;
	private Button mBackButton;
	private RelativeLayout mUserInfoLayout;
	private ImageView mArrowImage;
	private TextView mAccountName;
	private ProgressDialog mProgressDialog;
	/**
	 * uid and token come from the launching intent; they are used in the balance request and
	 * forwarded to every child screen.
	 */
	private String mUid;
	private String mTokenRing;
	private TextView mIntegrationTextValue;
	private TextView mPointsTextValue;
	private RSAKey mRSAPublicKey;
	/**
	 * Status flags from the "status" extra; the online pay row tests the bit with value 2.
	 */
	private int mState;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		bindView();
		ActivityManager.getInstance().addActivity(this);
		// Must run after bindView, because it adds the user header into mUserInfoLayout.
		initialData();
	}

	private void bindView() {

		mIntegrationTextValue = (TextView) findViewById(R.id.giantIntegrationValue);
		mPointsTextValue = (TextView) findViewById(R.id.giantPointsBlanceValue);
		mUserInfoLayout = (RelativeLayout) findViewById(R.id.userInfoLayout);
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mTitleText.setText(getText(R.string.pay));
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mBackButton = (Button) findViewById(R.id.backButton);
		mOnLinePayLayout = (RelativeLayout) findViewById(R.id.onlinePayLayout);

		// The whole top bar and the back button both lead to onBackPressed.
		mTopLayout.setOnClickListener(onClickListener);
		mBackButton.setOnClickListener(onClickListener);
		mOnLinePayLayout.setOnClickListener(onClickListener);

		mTransanctionLayout = (RelativeLayout) findViewById(R.id.transactionLayout);
		mTransanctionLayout.setOnClickListener(onClickListener);
		mOrderLayout = (RelativeLayout) findViewById(R.id.orderLayout);
		mOrderLayout.setOnClickListener(onClickListener);
	}

	/**
	 * The public key is cached in AppData and read from the file at Path.getRsaPath only while the
	 * cache is empty. The DES IV is also built only once, from the stored "rsaPwd" preference.
	 */
	private void initalRSAKey() throws Exception {
		mRSATool = RSAToolFactory.getRSATool();

		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		if (mRSAPublicKey == null) {
			mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(this)));
			AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
		}

		String desKeyIV = AppData.getInstance().getDesIv();
		if (TextUtils.isEmpty(desKeyIV)) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			String passWord = preferences.getString("rsaPwd", "");
			// Takes the first 8 characters of the MD5 text as the IV seed; a shorter string would
			// throw StringIndexOutOfBoundsException.
			String desIv = Md5Util.strMD5(passWord).substring(0, 8);// first
																	// step
			// the iv value 8 bytes is first step
			AppData.getInstance().setDesIv(DESManager.getInstance().generateIv(desIv));
		}
	}

	/**
	 * Network callbacks report back only through this handler. Every message first cancels the
	 * progress dialog, then shows msg.obj as a toast when one is set. A what of 48 fills the
	 * balance fields and 16 shows a timeout toast; other values, such as 29 and 0, only close the
	 * dialog.
	 */
	private Handler mUihandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Skips the dialog once the activity is finishing, so its window is not touched.
			if (!isFinishing() && mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			if (msg.obj != null) {
				ToastUtils.showTextToast(PayActivity.this, msg.obj.toString());
			}
			switch (msg.what) {
			case 48:
				// Keys match the Bundle built in onComplete of getUserPayData.
				Bundle b = msg.getData();
				String point = b.getString("order_points");
				String bonus = b.getString("bonus");
				mIntegrationTextValue.setText(bonus);
				mPointsTextValue.setText(point);
				break;
			case 16:
				ToastUtils.showTextToast(PayActivity.this, R.string.net_connect_out);
				break;

			default:
				break;
			}
		};
	};

	private void initialData() {
		GiantLog.d(TAG, "onCrete exeuted");
		// The inflated header replaces any views already in mUserInfoLayout, with its arrow
		// hidden.
		View mUserInfoView = View.inflate(this, R.layout.user_info, null);
		mUserIco = (AnimTransView) mUserInfoView.findViewById(R.id.userIco);
		mNickNameText = (TextView) mUserInfoView.findViewById(R.id.nickTitle);
		mAccountName = (TextView) mUserInfoView.findViewById(R.id.accountName);
		mArrowImage = (ImageView) mUserInfoView.findViewById(R.id.arrow);
		mArrowImage.setVisibility(View.GONE);
		mUserInfoLayout.removeAllViews();
		mUserInfoLayout.addView(mUserInfoView);
		String url = "";
		// Without extras, url stays empty and mUid and mTokenRing stay null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url");
			String accountName = bundle.getString("account");
			String nickName = bundle.getString("nick_name");
			mUid = bundle.getString("uid");
			mTokenRing = bundle.getString("token");
			// getInt returns 0 when "status" is absent, so no flag bits are set.
			mState = bundle.getInt("status");
			mAccountName.setText(accountName);
			if (TextUtils.isEmpty(nickName)) {// no nick name
				mNickNameText.setText(getText(R.string.nick_name));
			} else {
				mNickNameText.setText(nickName);
			}
		}

		ImageLoader imageLoader = new ImageLoader(this);
		imageLoader.DisplayImage(url, mUserIco);
		// A key setup failure is only printed; the screen still opens.
		try {
			initalRSAKey();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getUserPayData() throws Exception {
		GiantLog.d(TAG, "get userPay Data");
		// When offline, this returns before the progress dialog is shown, so no handler message is
		// needed to close it.
		if (!HttpURLConnectionHelper.isNetWorkAvailable(PayActivity.this)) {
			ToastUtils.showTextToast(PayActivity.this, R.string.network_not_avaiable);
			GiantLog.d(TAG, "uid:" + mUid + "udid" + AppData.getInstance().getUdid());
			return;
		}
		showProgressDialog(PayActivity.this, R.string.progress_dialog_message);// show
																				// dialog

		String udid = AppData.getInstance().getUdid();
		// Falls back to the udid stored in preferences and caches it in AppData for later calls.
		if (TextUtils.isEmpty(udid)) {// getFromShared;
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(PayActivity.this);
			udid = sharedPreferences.getString("udid", "");
			AppData.getInstance().setUdid(udid);
		}

		GiantLog.d(TAG, "uid:" + mUid + "udid" + AppData.getInstance().getUdid());
		String url = "http://service.example/common/account/balance";
		GiantLog.d(TAG, "get user balance url:" + url);
		// The server timestamp is appended to both secrets; for example, uid "1001" with timestamp
		// 123 gives "1001123".
		long timeStamp = TimeUtils.getCurrentServerTimeStamp();// current server
																// time

		// 1.upload the token:the input param is token + timestamp
		String uidTime = mUid + timeStamp;
		String tokenRingTime = mTokenRing + timeStamp;
		// The token plus timestamp is RSA-encrypted with the public key and Base64-encoded for the
		// form field.
		byte[] encryptToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
		String base64EncryptToken = Base64.encode(encryptToken);
		String md5TokenRing = Md5Util.strMD5(mTokenRing);

		// 2.upload properties:udid,uid,tokenring
		// get the desKey;
		String desKey = md5TokenRing.substring(0, 24);
		DESManager desManager = DESManager.getInstance();
		desManager.setDesKey(desManager.generateKey(desKey));
		desManager.setDesIv(AppData.getInstance().getDesIv());

		String desUid = desManager.encrypt(uidTime);
		GiantLog.d(TAG, "desUid" + desUid);
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("udid", AppData.getInstance().getUdid()));
		parames.add(new BasicNameValuePair("uid", desUid));
		parames.add(new BasicNameValuePair("tokenring", base64EncryptToken));
		// Runs without blocking this method; results reach the UI only through mUihandler
		// messages.
		AsyncHttpRunner.request(url, parames, new RequestListener() {

			public void onIOException(IOException e) {
				mUihandler.sendEmptyMessage(16);
			}

			public void onError(Exception e) {
				mUihandler.sendEmptyMessage(29);
			}

			public void onComplete(String response) {
				GiantLog.d(TAG, "response result after get user balance:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					Message message = mUihandler.obtainMessage();
					// For a nonzero code, the message keeps the default what of 0 and carries
					// strInfo, so the handler shows it and closes the dialog.
					int code = jsonObject.getInt("code");
					if (code != 0) {
						String strInfo = jsonObject.getString("strInfo");
						message.obj = strInfo;
						message.sendToTarget();
					} else {
						// dataObject arrives as a JSON string and is parsed a second time.
						String dataObject = jsonObject.getString("dataObject");
						JSONObject dataJson = new JSONObject(dataObject);
						String point = dataJson.getString("point");
						String bonus = dataJson.getString("bonus");
						Bundle bundle = new Bundle();
						bundle.putString("order_points", point);
						bundle.putString("bonus", bonus);
						message.setData(bundle);
						message.what = 48;
						message.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure still sends a message, so the dialog is closed.
					mUihandler.sendEmptyMessage(0);
				}

			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.topLayout:// 返回,也可以点击整个头部
			case R.id.backButton:
				onBackPressed();
				break;
			case R.id.userInfoLayout:// 跳转到个人信息
				Intent intent = new Intent(PayActivity.this, DefaultUserDetailInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.onlinePayLayout:// 在线支付
				// bit 2 of the status marks a locked account
				if ((mState & 2) == 2) {
					String hintInfo = getText(R.string.account_tab).toString() + mAccountName.getText()
							+ getText(R.string.account_lock_hint).toString();
					ToastUtils.showTextToast(PayActivity.this, hintInfo);
					return;
				}
				Intent onlinePayIntent = new Intent(PayActivity.this, OnLinePayActivity.class);
				// The account name is taken from the displayed text, which was filled from the
				// "account" extra.
				onlinePayIntent.putExtra("account", mAccountName.getText().toString());
				onlinePayIntent.putExtra("token", mTokenRing);
				onlinePayIntent.putExtra("uid", mUid);
				startActivity(onlinePayIntent);
				break;
			case R.id.orderLayout: {// 我的订单
				// Each row sends its own analytics event before opening its screen.
				MobclickAgent.onEvent(PayActivity.this, "pay_myorder");
				Intent orderIntent = new Intent(PayActivity.this, OrderActivity.class);
				orderIntent.putExtra("token", mTokenRing);
				orderIntent.putExtra("uid", mUid);
				startActivity(orderIntent);
				break;
			}
			case R.id.transactionLayout:
				MobclickAgent.onEvent(PayActivity.this, "pay_consumelog");
				Intent transanctionIntent = new Intent(PayActivity.this, TransactionDetailActivity.class);
				transanctionIntent.putExtra("token", mTokenRing);
				transanctionIntent.putExtra("uid", mUid);
				startActivity(transanctionIntent);
				break;
			default:
				break;
			}
		}

	};

	/** {@inheritDoc} */
	@Override
	protected void onPause() {// add for UMeng ANLAycics
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics session is tracked per screen visit.
		MobclickAgent.onPause(this);
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		GiantLog.d(TAG, "onReusme exeuted");
		MobclickAgent.onResume(this);
		try {
			// Refreshes the balance on each resume. Any exception is printed and message 0 is sent
			// so the dialog does not stay open.
			getUserPayData();
		} catch (Exception e) {
			e.printStackTrace();
			mUihandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onBackPressed() {
		// The default handling finishes this activity; MainTabActivity is then opened with tab
		// index 1.
		super.onBackPressed();
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("current_tab_index", 1);
		startActivity(intent);
	}

	/**
	 * create or show progress dialog
	 */
	public void showProgressDialog(Context context, int message) {
		// Reuses one dialog instance for this activity, updating its message on every call, and
		// does nothing once the activity is finishing.
		if (!isFinishing()) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage(getText(message));
			}
			mProgressDialog.setMessage(getText(message));
			mProgressDialog.dismiss();

			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}
}
