package giant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;

import giant.data.AppData;
import giant.db.UserDBT;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with a single switch for product-news messages: on start it asks the server for the
 * current setting, each tap sends an ON or OFF request, and every network result is passed through
 * mUiHandler to update the views.
 */
public class ShieldedMessageType extends Activity {

	private RelativeLayout mTopLayout;
	private TextView mTitleText;
	private Button mEditButton;
	private Button mBackButton;
	private CheckBox mProductMessageSwitch;

	private ProgressDialog mProgressDialog;

	private SharedPreferences mSharedPreferences;
	private RSAKey mRSAPublicKey;
	private RSATool mRSATool;

	private final static String TAG = "ShieldedMessageType";
	
	/**
	 * When true, the next tap sends "ON"; when false, it sends "OFF". The flag is set by the
	 * status query (bit 4 clear gives true) and flipped by each successful toggle reply.
	 */
	private boolean mEnableService = true; /*新闻推广是否关闭的标识*/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shielded_message_type);
		bindView();
		// bindView runs first because the handler and the click listener use the views it looks
		// up.
		inital();
	}

	private void bindView() {
		mEditButton = (Button) findViewById(R.id.editButton);
		mEditButton.setVisibility(View.GONE);
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mTitleText.setText(getText(R.string.shielded_message_type));
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mBackButton = (Button) findViewById(R.id.backButton);
		mProductMessageSwitch = (CheckBox) findViewById(R.id.productMessageSwitch);

		mTopLayout.setOnClickListener(onClickListener);
		mBackButton.setOnClickListener(onClickListener);
		mProductMessageSwitch.setOnClickListener(onClickListener);
	}

	private void inital() {
		SharedPreferences mSharePreference = PreferenceManager
				.getDefaultSharedPreferences(this);
		String uid = mSharePreference.getString("default_account_uid", "");
		GiantLog.d(TAG,"mUid:" + uid);
		String udid = AppData.getInstance().getUdid();
		// A missing udid is read from preferences and written back to AppData, so the later toggle
		// request finds it there.
		if (TextUtils.isEmpty(udid)) {
			udid = mSharePreference.getString("udid", "");
			AppData.getInstance().setUdid(udid);
		}
		// 根据uid查询到UserItem
		UserDBT userDBT = new UserDBT(this);
		userDBT.open();
		// With no stored account uid, or no matching user row, no status request is made, so the
		// switch keeps its layout background and mEnableService stays true.
		if (!TextUtils.isEmpty(uid)) {
			UserItem userItem = userDBT.queryUserByUUID(uid);
			if (userItem != null) {
				String tokenring = userItem.getTokenring();
				try {
					getNotificationStatus(udid, uid, tokenring);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		userDBT.close();
	}

	/**
	 * Sends three credentials: the udid in plain text, uid plus timestamp encrypted with DES under
	 * a key taken from the token's MD5, and token plus timestamp encrypted with RSA,
	 * Base64-encoded and URL-encoded. The reply becomes handler message 62 with the status
	 * integer, a text message, or 16 on failure.
	 */
	private void getNotificationStatus(String udid, String uid, String tokenring)
			throws Exception {
		showProgressDialog(this, R.string.progress_dialog_message);
		String url = "http://api.example/notify/status";
		String md5Token = Md5Util.strMD5(tokenring);
		// The DES key is the first 24 characters of the MD5 string. substring throws if the string
		// is shorter, and that exception reaches the caller's catch.
		String desKey = md5Token.substring(0, 24);

		DESManager desManager = DESManager.getInstance();
		desManager.setDesKey(desManager.generateKey(desKey));
		desManager.setDesIv(AppData.getInstance().getDesIv());
		// Both encrypted fields use the same timestamp, so they carry the same time.
		long timeStamp = TimeUtils.getCurrentServerTimeStamp();
		String uidTime = new StringBuilder(String.valueOf(uid)).append(
				timeStamp).toString();
		String desUid = desManager.encrypt(uidTime);
		// 用rsa加密
		String tokenRingTime = new StringBuilder(String.valueOf(tokenring))
				.append(timeStamp).toString();
		RSATool mRSATool = RSAToolFactory.getRSATool();
		RSAKey mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		// The public key is cached in AppData after the first load from the key file, so later
		// requests do not read the file again.
		if (mRSAPublicKey == null) {
			mRSAPublicKey = mRSATool.loadPublicKey(new File(Path
					.getRsaPath(this)));
			AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
		}
		byte[] encryToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(),
				mRSAPublicKey);
		String base64EncrypToken = Base64.encode(encryToken);
		// Base64 text can contain characters such as + / =, so it is URL-encoded before it goes
		// into the parameter list.
		String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");

		GiantLog.d(TAG,"udid:" + udid + "uid:" + uid);
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("udid", udid));
		parames.add(new BasicNameValuePair("uid", desUid));
		parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
		
		AsyncHttpRunner.request(url, parames, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				
				mUiHandler.sendEmptyMessage(16);
			}

			@Override
			public void onError(Exception e) {
				GiantLog.d(TAG,"response after offline exception" + e);
				mUiHandler.sendEmptyMessage(16);
			}

			@Override
			public void onComplete(String response) {
				GiantLog.d(TAG,"response query status" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					Message message = mUiHandler.obtainMessage();
					// A non-zero code sends a message with what left at 0 and the server's strInfo
					// as obj, which the handler only shows as a toast. Code 0 sends what 62 with
					// the status in arg1.
					if (code != 0) {
						String strInfo = jsonObject.getString("strInfo");
						message.obj = strInfo;
						message.sendToTarget();
					} else {
						JSONObject object = jsonObject
								.getJSONObject("dataObject");
						int status = object.getInt("status");
						message.what = 62;
						message.arg1 = status;
						message.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mUiHandler.sendEmptyMessage(16);
				}
			}

		});
	}

	/**
	 * stat is "ON" or "OFF", chosen by the click listener, and type 4 is sent with it. The reply
	 * becomes message 60 for ON, 59 for OFF, a server text for a non-zero code, or 16 on any
	 * failure.
	 */
	private void enableMessageService(final String stat) throws Exception {
		showProgressDialog(this, R.string.progress_dialog_message);
		final String url = "http://api.example/notify/service";
		String udid = AppData.getInstance().getUdid();
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Only a null udid falls back to preferences; an empty string is sent as it is.
		if (udid == null) {
			udid = mSharedPreferences.getString("udid", "");
			AppData.getInstance().setUdid(udid);
		}
		String uid = mSharedPreferences.getString("default_account_uid", "");
		// 根据uid查询到UserItem
		UserDBT userDBT = new UserDBT(this);
		userDBT.open();
		UserItem userItem = userDBT.queryUserByUUID(uid);
		userDBT.close();
		// With no user row no request is sent; message 0 only cancels the progress dialog that was
		// shown above.
		if (userItem == null) {
			mUiHandler.sendEmptyMessage(0);
			return;
		}
		String tokenring = userItem.getTokenring();

		String md5Token = Md5Util.strMD5(tokenring);
		String desKey = md5Token.substring(0, 24);
		DESManager desManager = DESManager.getInstance();
		desManager.setDesKey(desManager.generateKey(desKey));
		desManager.setDesIv(AppData.getInstance().getDesIv());
		// des加密uid+当前时间
		long timeStamp = TimeUtils.getCurrentServerTimeStamp();
		String uidTime = new StringBuilder(String.valueOf(uid)).append(
				timeStamp).toString();
		String desUid = desManager.encrypt(uidTime);
		// 用rsa加密
		String tokenRingTime = new StringBuilder(String.valueOf(tokenring))
				.append(timeStamp).toString();
		mRSATool = RSAToolFactory.getRSATool();
		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		if (mRSAPublicKey == null) {
			mRSAPublicKey = mRSATool.loadPublicKey(new File(Path
					.getRsaPath(this)));
			AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
		}
		byte[] encryToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(),
				mRSAPublicKey);
		String base64EncrypToken = Base64.encode(encryToken);
		String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");

		GiantLog.d(TAG,"udid:" + udid + "uid:" + uid);
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("udid", udid));
		parames.add(new BasicNameValuePair("uid", desUid));
		parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
		parames.add(new BasicNameValuePair("stat", stat));
		parames.add(new BasicNameValuePair("type", String
				.valueOf(4)));

		AsyncHttpRunner.request(url, parames, new RequestListener() {

			@Override
			public void onIOException(IOException e) {

				mUiHandler.sendEmptyMessage(16);
			}

			@Override
			public void onError(Exception e) {
				mUiHandler.sendEmptyMessage(16);
			}

			@Override
			public void onComplete(String response) {
				GiantLog.d(TAG,"response after enable message on off " + response);
				try {
					Message message = mUiHandler.obtainMessage();
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					if (code != 0) {
						String strInfo = jsonObject.getString("strInfo");
						message.obj = strInfo;
						message.sendToTarget();
					} else {
						Bundle data = new Bundle();
						// This name fills the format placeholder of the product_enable or
						// product_disable string when the handler shows its toast.
						data.putString("message_type_name", "产品动态");
						message.setData(data);
						// stat is final so the anonymous listener can read it. A successful ON
						// gives 60 and a successful OFF gives 59.
						if (stat.equals("ON")) {
							message.what = 60;
						} else {
							message.what = 59;
						}
						message.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mUiHandler.sendEmptyMessage(16);
				}
			}

		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.topLayout:
			case R.id.backButton:
				onBackPressed();
				break;
			case R.id.productMessageSwitch:
				// Which request is sent depends on mEnableService, not on the CheckBox's checked
				// state. The handler then sets the background to show the result.
				GiantLog.d(TAG," mEnableService" + mEnableService);
				/*如果产品动态打开则响应关闭的动作，如果关闭，则响应打开的动作*/
				if (!mEnableService){ 
					try {
						enableMessageService("OFF");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else{
					try {
						enableMessageService("ON");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The handler is created during activity construction on the main thread and binds to that
	 * thread's looper, so the request callbacks hand all view updates to it.
	 */
	private Handler mUiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message, including what 0 and text-only ones, closes the progress dialog
			// before anything else.
			if (mProgressDialog != null && !isFinishing())
				mProgressDialog.cancel();
			if (msg.obj != null) {
				String strInfo = msg.obj.toString();
				ToastUtils.showTextToast(ShieldedMessageType.this, strInfo);
			}
			switch (msg.what) {
			// Reached after a successful OFF request: the flag becomes true, so the next tap sends
			// "ON" again.
			case 59:
				mEnableService = true;
				mProductMessageSwitch.setBackgroundResource(R.drawable.switch_on);
				ToastUtils.showTextToast(
						ShieldedMessageType.this,String.format(getText(
								R.string.product_disable).toString(),
								msg.getData().getString("message_type_name")));
				break;
			// Reached after a successful ON request: the flag becomes false and the switch shows
			// off, so the next tap sends "OFF".
			case 60:
				mEnableService = false;
				mProductMessageSwitch.setBackgroundResource(R.drawable.switch_off);
				ToastUtils.showTextToast(
						ShieldedMessageType.this, String.format(getText(
								R.string.product_enable).toString(),
								msg.getData().getString("message_type_name")));
				break;
			// For example, status 6 gives binary "110", product_off 1 and product_status "1".
			// Since 6 & 4 = 4, the switch shows off and the next tap sends "OFF". Status 2 gives
			// "10", product_off 0, a logged "0", and 2 & 4 = 0, so the switch shows on. The string
			// is only logged; the branch uses the mask.
			case 62:
				int status = msg.arg1;
				String state = Integer.toBinaryString(status);
				int product_off = state.length() - 2;
				// bit for value 4; absent when the binary string is shorter than three digits
				String product_status = product_off >= 1
						? state.substring(product_off-1,product_off) : "0";
				GiantLog.d(TAG,"product status:" + product_status);
				if ((status & 4) == 4){
					mProductMessageSwitch.setBackgroundResource(R.drawable.switch_off);
					mEnableService = false;
				}else{
					mProductMessageSwitch.setBackgroundResource(R.drawable.switch_on);
					mEnableService = true;
				}
				break;
			// 16 covers I/O errors, other request errors and unparsable JSON from both requests;
			// the switch state is left unchanged.
			case 16:
				ToastUtils.showTextToast(ShieldedMessageType.this,
						R.string.net_connect_out);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The dialog is created once and then reused. Calling dismiss before the check means each call
	 * shows the dialog again with the current message text.
	 */
	private void showProgressDialog(Context context, int message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(context.getText(message));
		}
		mProgressDialog.setMessage(context.getText(message));
		mProgressDialog.dismiss();
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

}
