/*
 * Runs the code-entry step of registering an account by phone number. It takes the phone number
 * from the launching intent and asks the server to text a verification code to it. When the user
 * submits the code, the phone number plus a server timestamp is RSA-encrypted and posted with it.
 * On success the returned token is decrypted, a DES key is derived from it, and the user's
 * identity is stored in the shared UserItem singleton. Network callbacks report back only through
 * mUiHandler messages, and a CountTimer keeps the resend button disabled for 58 seconds after each
 * send.
 */
package giant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.data.MibaoHelper;
import giant.db.UserDBT;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAccountRegisterActivity extends Activity{
	private static final String TAG = "PhoneAccountRegisterActivity";
	private TextView mTitleText;
	private TextView mAccountRegisterText;
	private EditText mSMSEditText;
	private Button mGetVerifyCodeButton;
	private Button mNextButton;
	/**
	 * Set only from the intent extra "new_bind_phone_number"; it stays null when the intent has no
	 * extras and is then sent as is.
	 */
	private String mPhoneNumber;
	/**
	 * Replaced with a fresh 58-second timer on every send.
	 */
	private CountTimer mCountTimer;
	/**
	 * Created lazily by showProgressDialog and dismissed by mUiHandler on messages 15 and 16.
	 */
	private ProgressDialog mProgressDialog;
	private RSATool mRSATool;
	/**
	 * Used both to encrypt the outgoing phone number and to decrypt the token in the registration
	 * reply.
	 */
	private RSAKey mRSAPublicKey;
	private RelativeLayout mTopLayout;
	private Button mBackButton;
	private UserDBT mUserDBT;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// bindView must run before init, because init writes into the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_account_register);
		bindView();
		ActivityManager.getInstance().addActivity(this);
		// Any failure in init, such as an unreadable RSA key file, is only printed, so the screen
		// still opens.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void bindView(){
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mAccountRegisterText = (TextView) findViewById(R.id.accountRegisterText);
		mSMSEditText = (EditText) findViewById(R.id.smsVerifyCodeText);
		mGetVerifyCodeButton = (Button) findViewById(R.id.reSendVerifyCodeButton);
		mNextButton = (Button) findViewById(R.id.nextButton);
		mGetVerifyCodeButton.setOnClickListener(onClickListener);
		mNextButton.setOnClickListener(onClickListener);
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
	}
	
	private void init() throws Exception{
		mTitleText.setText(getText(R.string.phone_register_tab));
		mRSATool = RSAToolFactory.getRSATool();
		// The public key is cached in AppData, so the key file is read from disk only when no
		// earlier screen has loaded it.
		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		if(mRSAPublicKey == null){
			mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(this)));
			AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
		}
		mCountTimer = new CountTimer(58000, 1000);
		mCountTimer.start();
		Bundle data = getIntent().getExtras();
		if(data != null){
			String string1 = "<font color =#4EA322>";
			String string2 = "</font>";
			// The number is shown wrapped in a green font tag after the localized title text.
			mPhoneNumber = data.getString("new_bind_phone_number");
			mAccountRegisterText.setText(Html.fromHtml(getText(R.string.register_phone_tile) + string1 + mPhoneNumber + string2));
		}
		// The first code is requested as soon as the screen opens, without a tap.
		reSendVerifyCode();
	}
	
	
	private void reSendVerifyCode() throws Exception{
		// The button is greyed here, and CountTimer restores its colour and enables it again in
		// onFinish.
		mGetVerifyCodeButton.setTextColor(getResources().getColor( R.color.text_grey_color));
		mGetVerifyCodeButton.setBackgroundResource(R.drawable.re_send_bg);
		mCountTimer = new CountTimer(58000,1000);
		mCountTimer.start();
		String url = "http://service.app.example/common/login/sendmpcode";
		String udid = AppData.getInstance().getUdid();
		DESManager desManager = DESManager.getInstance(); 
		desManager.setDesIv(AppData.getInstance().getDesIv());
		desManager.setDesKey(UserItem.getInstance().getDesKey());
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("udid",udid));
		parames.add(new BasicNameValuePair("phonenum",mPhoneNumber));
		// Transport failures are posted as message 0 with error text, which mUiHandler only
		// toasts. Any server reply goes to dataHandle.
		AsyncHttpRunner.request(url, parames,  new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				mUiHandler.obtainMessage(0, getString(R.string.net_connect_out)).sendToTarget();
			}
			
			
			@Override
			public void onError(Exception e) {
				mUiHandler.obtainMessage(0, getString(R.string.net_connect_out)).sendToTarget();
			}
			
			@Override
			public void onComplete(String response) {
				GiantLog.d(TAG,"response after sendVerifyCode :" + response);
				dataHandle(response);
			}
		});
		
	}
	private void phoneAccountRegister() throws Exception{
		// With no network, only a toast is shown and no dialog or request is started.
		if(!HttpURLConnectionHelper.isNetWorkAvailable(this)){
			ToastUtils.showTextToast(this, R.string.network_not_avaiable);
		}else{
			showProgressDialog(this, getText(R.string.progress_dialog_message).toString(), getText(R.string.dialog_title).toString());
			String url = "http://service.app.example/gamm/phone/reg";
			String udid = AppData.getInstance().getUdid();
			String phoneNumber = mPhoneNumber;
			String smsCode = mSMSEditText.getText().toString();
			// The server timestamp is appended to the phone number before RSA encryption, so the
			// ciphertext differs on each attempt.
			String phoneNumberTime = phoneNumber + TimeUtils.getCurrentServerTimeStamp();
			byte[] encrytPhone = mRSATool.encryptWithKey(phoneNumberTime.getBytes(), mRSAPublicKey);
			String base64EncodePhone = Base64.encode(encrytPhone);
			GiantLog.d(TAG, "rsa phone:" + base64EncodePhone);
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			parames.add(new BasicNameValuePair("udid", udid));
			parames.add(new BasicNameValuePair("phonenum", base64EncodePhone));
			parames.add(new BasicNameValuePair("mpcode", smsCode));
			AsyncHttpRunner.request(url, parames, new RequestListener() {

				@Override
				public void onError(Exception e) {
					GiantLog.e(TAG,"response data after phone register errror:" + e);
					mUiHandler.sendEmptyMessage(16);
				}
				@Override
				public void onComplete(String response) {
					GiantLog.d(TAG, "response data after phone register:" + response);
					
					try {
						JSONObject data = new JSONObject(response);
						int code = data.getInt("code");
						// A non-zero code is a refusal. Its strInfo text is toasted and the dialog
						// closed through message 15.
						if (code != 0) {
							String strInfo = data.getString("strInfo");
							Message message = mUiHandler.obtainMessage();
							message.what = 15;
							message.obj = strInfo;
							message.sendToTarget();

						} else {
							
							try {
								handleOnRegisterSuccess(data);
							} catch (Exception e) {
								e.printStackTrace();
								mUiHandler.sendEmptyMessage(16);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mUiHandler.sendEmptyMessage(16);
					}
				}

				@Override
				public void onIOException(IOException e) {
					GiantLog.d(TAG,"response data after phone register ioException:" + e);
					mUiHandler.sendEmptyMessage(16);
				}
			});
		}
		
	}
	
	/**
	 * Unpacks a successful registration reply, whose dataObject field is itself a JSON string. The
	 * tokenring value is Base64-decoded, RSA-decrypted with the public key and read as UTF-8. Its
	 * MD5 string, cut to the first 24 characters, becomes the DES key that decrypts uid and
	 * account.
	 */
	private void handleOnRegisterSuccess(JSONObject data) throws Exception{
		String dataObject = data.getString("dataObject");
		JSONObject dataJsonObject= new JSONObject(dataObject);
		String account = dataJsonObject.getString("account");
		String uid = dataJsonObject.getString("uid");
		String tokenRing = dataJsonObject.getString("tokenring");
		byte[] base64DataTokenRing = Base64.decode(tokenRing);
		byte[] encryToken = mRSATool.decryptWithKey(base64DataTokenRing, mRSAPublicKey);
		String tokenDecry = new String(encryToken,"utf-8");
		String md5Tokening = Md5Util.strMD5(tokenDecry);
		// For example, a 32-character digest keeps its first 24 characters as the key text.
		String desKey = md5Tokening.substring(0, 24);
		
		DESManager desManager = DESManager.getInstance(); 
		desManager.setDesKey(DESManager.getInstance().generateKey(desKey));
		// The IV comes from AppData, while the key is the one just derived, so uid and account
		// decrypt with the new key.
		desManager.setDesIv(AppData.getInstance().getDesIv());
		//解密uid 和account
		String decryUid = desManager.decrypt(uid);
		String decryAccount = desManager.decrypt(account);
		GiantLog.d(TAG,"decryyuid:" + decryUid + "account:" + decryAccount + "phone:");
		UserItem.getInstance().setTokenring(tokenDecry);
		UserItem.getInstance().setUid(decryUid);
		// The stored account is the phone number the user registered with, not the decrypted
		// account value.
		UserItem.getInstance().setAccount(mPhoneNumber);
		UserItem.getInstance().setPhoneNumber(mPhoneNumber);
		UserItem.getInstance().setNickName("");
		UserItem.getInstance().setBindPhone(1);
		UserItem.getInstance().setBindType(2);
		UserItem.getInstance().setDesKey(DESManager.getInstance().generateKey(desKey));
		//进行绑定设备操作
		MibaoHelper mibaoHelper = new MibaoHelper(this, mUiHandler);
		// The registered flag is set before bindMobileMibao runs, and that helper reports through
		// the same mUiHandler.
		UserItem.getInstance().setRegister(true);
		mibaoHelper.bindMobileMibao();

	}

	
	/**
	 * Handles the reply to a code request. A non-zero code sends strInfo as a message with what 0,
	 * which mUiHandler only toasts. Malformed JSON is printed and ignored.
	 */
	private void dataHandle(String response){
		try {
			JSONObject data = new JSONObject(response);
			int code = data.getInt("code");
			if (code != 0) {
				String strInfo = data.getString("strInfo");
				Message message = mUiHandler.obtainMessage();
				message.obj = strInfo;
				message.sendToTarget();

			} else {
				GiantLog.d(TAG,"send sms code success");
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View paramView) {
			// One listener serves all four clickable views and routes them by id.
			int vId = paramView.getId();
			if(vId == R.id.reSendVerifyCodeButton){
				try {
					reSendVerifyCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (vId == R.id.nextButton) {
				try {
					InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// The keyboard is hidden before registering so it does not cover the progress
					// dialog or toasts.
					imm.hideSoftInputFromWindow(paramView.getWindowToken(),0); 
					phoneAccountRegister();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(vId == R.id.backButton || vId == R.id.topLayout){
				onBackPressed();
			}

		}
	};
	
	/**
	 * Any message carrying text is toasted first. Messages 15 and 16 also dismiss the progress
	 * dialog, which phoneAccountRegister shows before it sends the request that can produce them.
	 * Message 16 adds a generic network error toast.
	 */
	private Handler mUiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.obj != null){
				String strInfo = msg.obj.toString();
				ToastUtils.showTextToast(PhoneAccountRegisterActivity.this, strInfo);
			}
			if(msg.what == 15){
				mProgressDialog.dismiss();
			}
			if(msg.what == 16){
				mProgressDialog.dismiss();
				ToastUtils.showTextToast(PhoneAccountRegisterActivity.this, R.string.net_connect_out);
			}
		}
		
	};
	
	/**
	 * Counts down on the main thread and drives only the resend button's label and enabled state.
	 */
	public class CountTimer extends CountDownTimer{

		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGetVerifyCodeButton.setEnabled(true);
			mGetVerifyCodeButton.setBackgroundResource(R.drawable.next_button_bg);
			mGetVerifyCodeButton.setTextColor(getResources().getColor( R.color.white));
			mGetVerifyCodeButton.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The label shows whole seconds by integer division. For example, 57400 ms left
			// displays 57.
			mGetVerifyCodeButton.setText("重新发送"+"("+millisUntilFinished / 1000+")");
			// The button is disabled again on every tick, so it stays disabled until onFinish.
			mGetVerifyCodeButton.setEnabled(false);
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking is paired with the call in onResume.
		MobclickAgent.onPause(this);
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Reuses a single dialog per activity. The message is refreshed on every call, and show is
	 * skipped when the dialog is already visible.
	 */
	private void showProgressDialog(Context ctx, String message, String title){
		if(mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(ctx);
			mProgressDialog.setMessage(message);
		}
		mProgressDialog.setMessage(message);
		if(!mProgressDialog.isShowing())
			mProgressDialog.show();
	}
	
	
}
