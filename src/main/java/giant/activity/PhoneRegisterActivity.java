/*
 * Collects a phone number, either for a new registration or to bind a phone to an existing
 * account, depending on the "phone_register" extra that initial() reads. When Next is tapped, the
 * number is checked first. In register mode it opens PhoneAccountRegisterActivity and asks the
 * server for an SMS code by device udid. In bind mode it first sends a code request signed with
 * the stored user's token ring, then opens BindPhoneActivity with the number and account. Both
 * requests go to the same endpoint and hand the reply to dataHandle, which passes any server error
 * message through mUiHandler to a toast.
 */
package giant.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.galbevel.lib.utils.PatternUtil;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.db.UserDBT;
import giant.model.UserItem;
import giant.utils.AnimUtils;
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

public class PhoneRegisterActivity extends Activity {
	private static final String TAG = "PhoneRegisterActivity";
	
	private RelativeLayout mTopLayout;
	private Button mBackButton;
	private TextView mTitleText;
	private TextView mTabText;

	private TextView mRegisterHintText;
	private Button mNextButton;
	private EditText mRegisterNumber;
	
	/**
	 * Built once per screen; the public key beside it is taken from AppData, or loaded from the
	 * key file and stored back into AppData so later screens reuse it.
	 */
	private RSATool mRSATool ;
	private RSAKey mRSAPublicKey;
	private UserDBT mUserDBT;
	private UserItem mUserItem;
	private String mAccount;
	/**
	 * Read from the "phone_register" extra; stays false when the intent carries no extras, so Next
	 * then takes the bind path.
	 */
	private boolean mIsPhoneRegister;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_account_register_first);
		// bindView must come first because initial() writes hint and title text into the views
		// bound here.
		bindView();
		ActivityManager.getInstance().addActivity(this);
		// Any failure loading the key or reading extras is only printed, and the screen still
		// opens.
		try {
			initial();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindView() {
		mBackButton = (Button) findViewById(R.id.backButton);
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mTopLayout.setOnClickListener(onClickListener);
		mBackButton.setOnClickListener(onClickListener);
		mTabText = (TextView) findViewById(R.id.topTitle);
		mRegisterHintText = (TextView) findViewById(R.id.registerHintText);
		mNextButton = (Button) findViewById(R.id.nextButton);
		mRegisterNumber = (EditText) findViewById(R.id.register_number);
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty field shakes instead of showing a toast, so the number check is reached
				// only with some input.
				if (mRegisterNumber.getText().toString().equals("")) {
					mRegisterNumber.startAnimation(AnimUtils.loadShakeAnimation(PhoneRegisterActivity.this));
				} else if (mIsPhoneRegister) {
						if (!PatternUtil.isInputPhoneLegal(mRegisterNumber.getText().toString())) {
							ToastUtils.showTextToast(PhoneRegisterActivity.this,
									R.string.phone_number_error);
						} else {
							// The next screen is started before the SMS request is sent; the
							// request reads the number from this field, which is still filled in.
							Intent intent = new Intent(PhoneRegisterActivity.this,
								PhoneAccountRegisterActivity.class);
						intent.putExtra("new_bind_phone_number", mRegisterNumber
								.getText().toString());
						startActivity(intent);
						sendSmsCodeWhenInRegister();
					}
				} else {
						// The bind screen opens only if reSendVerifyCode returns without throwing.
						// When the network is unavailable it returns early after its own toast, so
						// the bind screen still opens.
						try {
							if (!PatternUtil.isInputPhoneLegal(mRegisterNumber
									.getText().toString())) {
								ToastUtils.showTextToast(PhoneRegisterActivity.this,
										R.string.phone_number_error);
								return;
							} else {
								reSendVerifyCode();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showTextToast(PhoneRegisterActivity.this,
									R.string.giant_system_error);
							return;
						}
						Intent intent = new Intent(PhoneRegisterActivity.this,
								BindPhoneActivity.class);
						intent.putExtra("new_bind_phone_number", mRegisterNumber
								.getText().toString());
						intent.putExtra("account", mAccount);
						startActivity(intent);

				}
			}
		});
	}
	
	/**
	 * Shared by the back button and the whole top bar; tapping either behaves like the system back
	 * key.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			final int viewId = view.getId();
			switch (viewId) {
			case R.id.backButton:
			case R.id.topLayout:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};

	private void initial() throws Exception{
		mRSATool  = RSAToolFactory.getRSATool();
		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		if (mRSAPublicKey == null) {
			mRSAPublicKey = mRSATool.loadPublicKey(new File(Path
					.getRsaPath(PhoneRegisterActivity.this)));
			AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mAccount = bundle.getString("account");
			mIsPhoneRegister = bundle.getBoolean("phone_register");
			if (mIsPhoneRegister) {
				// 如果是手机号码注册
				mRegisterHintText.setText(getText(R.string.register_title_text));
				mTabText.setText(getText(R.string.register));
				mRegisterNumber.setHint(getText(R.string.register_hint_text));
			} else {
				// The account is wrapped in a font tag, so Html.fromHtml shows it in colour
				// between the two string resources.
				String str_first = "<font color =#4EA322>";// 设置字体颜色;
				String str_end = "</font>";
				mRegisterHintText.setText(Html.fromHtml(getText(
						R.string.bind_phone_text_first)
						+ str_first
						+ mAccount
						+ str_end
						+ getText(R.string.bind_phone_text_end)));
				mTabText.setText(getText(R.string.bind_phone));
				mRegisterNumber
						.setHint(getText(R.string.bind_phone_edit_text_hint));
			}
		}
	}
	
	/**
	 * Builds a signed code request for the default account. It looks up that account's token ring
	 * in UserDBT by the uid stored in default preferences.
	 */
	private void reSendVerifyCode() throws Exception {
		if (!HttpURLConnectionHelper.isNetWorkAvailable(this)) {
			ToastUtils.showTextToast(this, R.string.network_not_avaiable);
			return;
		} else {
			String url = "http://api.example/common/login/sendmpcode";
			SharedPreferences customMobilePreference = PreferenceManager
					.getDefaultSharedPreferences(this);
			customMobilePreference.getString("udid", "");
			String uid = customMobilePreference.getString("default_account_uid",
					"");
			if (mUserDBT == null) {
				mUserDBT = new UserDBT(this);
			}
			// The database is opened only around the single query.
			mUserDBT.open();
			mUserItem = mUserDBT.queryUserByUUID(uid);
			mUserDBT.close();
			String tokenRing = mUserItem.getTokenring();
			// The server timestamp is appended as text to both values. For example, uid "42" and
			// timestamp 1000 give "421000".
			long timeStamp = TimeUtils.getCurrentServerTimeStamp();
			String uUid = uid + timeStamp;
			String UTokenRing = tokenRing + timeStamp;
			// The DES key is the first 24 characters of the token ring's MD5 string, and the IV
			// comes from AppData. The uid part is DES-encrypted and the token part is
			// RSA-encrypted.
			String md5TokenRing = Md5Util.strMD5(tokenRing);
			String desKey = md5TokenRing.substring(0, 24);
			DESManager desManager = DESManager.getInstance();
			desManager.setDesIv(AppData.getInstance().getDesIv());
			desManager.setDesKey(desManager.generateKey(desKey));
			String desUid = desManager.encrypt(uUid);
			byte[] enCryptToken = mRSATool.encryptWithKey(
					UTokenRing.getBytes(), mRSAPublicKey);
			// The RSA output is Base64-encoded and then URL-encoded before it becomes the
			// tokenring parameter.
			String base64EncrypToken = Base64.encode(enCryptToken);
			String urlEncodeToken = URLEncoder.encode(base64EncrypToken,
					"utf-8");
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			parames.add(new BasicNameValuePair("uid", desUid));
			parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
			parames.add(new BasicNameValuePair("phonenum", mRegisterNumber
					.getText().toString()));
			AsyncHttpRunner.request(url, parames, new RequestListener() {
				@Override
				public void onComplete(String response) {
					GiantLog.d(TAG,
							"response after sendVerifyCode in addPhoneBind :"
									+ response);
					dataHandle(response);
				}

				@Override
				public void onIOException(IOException e) {

				}

				@Override
				public void onError(Exception e) {

				}
			});

		}

	}
	
	/**
	 * Unlike the bind path, registration sends only the device udid from AppData and the number,
	 * with no encryption.
	 */
	private void sendSmsCodeWhenInRegister() {
		String url = "http://api.example/common/login/sendmpcode";
		String udid = AppData.getInstance().getUdid();
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("udid", udid));
		parames.add(new BasicNameValuePair("phonenum", mRegisterNumber
				.getText().toString()));
		AsyncHttpRunner.request(url, parames, new RequestListener() {
			@Override
			public void onComplete(String response) {
				GiantLog.d(TAG, "response after sendVerifyCode :" + response);
				dataHandle(response);
			}

			@Override
			public void onIOException(IOException e) {

			}

			@Override
			public void onError(Exception e) {

			}
		});
	}

	/**
	 * A code of 0 is only logged. Any other code posts the server's strInfo text to mUiHandler.
	 * Unparsable JSON or a missing key is printed and shows nothing.
	 */
	private void dataHandle(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt("code");
			if (code != 0) {
				String strInfo = jsonObject.getString("strInfo");
				Message message = mUiHandler.obtainMessage();
				message.obj = strInfo;
				message.sendToTarget();
			} else {
				GiantLog.d(TAG, "send sms code success!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Created on the activity's thread, so the toast is shown there whichever thread delivered the
	 * response; messages without an obj are ignored.
	 */
	private Handler mUiHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				String strInfo = msg.obj.toString();
				ToastUtils.showTextToast(PhoneRegisterActivity.this, strInfo);
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the analytics session in step with the activity lifecycle, paused here and resumed
		// in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
