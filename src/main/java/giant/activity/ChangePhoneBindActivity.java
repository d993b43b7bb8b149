/*
 * Lets a logged-in user move their account binding to a new phone number in two server steps. The
 * verify-code button checks the number, starts a 60-second resend countdown and requests an SMS
 * code. The next button checks that both fields are filled and posts the code with the new number.
 * Both requests load the stored user by the default account uid held in shared preferences, append
 * the server timestamp to values, DES-encrypt them and RSA-encrypt the tokenring, then pass the
 * reply to dataHandle. Results reach the UI as messages on mUiHandler, which closes the progress
 * dialog and shows toasts.
 */
package giant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class ChangePhoneBindActivity extends Activity {
	private static final String TAG = "ChangePhoneBindActivity";
	private EditText mPhoneNumber;
	private EditText mSmsEditext;
	private TextView mTitleText;
	private TextView mFirstText;
	private TextView mTipText;
	private Button mBackButton;
	private Button mGetVerifyCodeButton;
	private Button mNextButton;
	private UserDBT mUserDBT;
	private UserItem mUserItem;
	/**
	 * Countdown that keeps the verify-code button disabled; it is replaced each time a countdown
	 * starts and is cancelled in onDestroy.
	 */
	private CountTimer mCountTimer;
	private SharedPreferences mSharedPreferences;
	private RSATool mRSATool;
	/**
	 * The same key encrypts the outgoing tokenring and decrypts the tokenring returned after a
	 * successful change.
	 */
	private RSAKey mRSAPublicKey;
	private RelativeLayout mTopLayout;
	/**
	 * Created lazily by showProgressDialog and reused; mUiHandler closes it on every message it
	 * handles.
	 */
	private ProgressDialog mProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_phone_bind);
		bindView();
		ActivityManager.getInstance().addActivity(this);
		// Any exception from init is printed and swallowed, so the activity stays open with
		// whatever fields init set before it failed.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() throws Exception{
		mTitleText.setText(getText(R.string.change_bind_phone));
		mRSATool = RSAToolFactory.getRSATool();
		mRSAPublicKey = mRSATool.loadPublicKey(new File(Path
				.getRsaPath(this)));
		// The key held by AppData replaces the one just loaded from the RSA file path, so
		// AppData's key is the one later requests use.
		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String fontBegin = "<font color =#4EA322>";
		String fontEnd = "</font>";
		Bundle bundle = this.getIntent().getExtras();
		// The "account" extra is wrapped in a green font tag, placed between the two string
		// resources and rendered as HTML; without extras the text keeps its layout default.
		if (bundle!=null) {
			String account = bundle.getString("account");
			mFirstText.setText(Html.fromHtml((getText(R.string.bind_phone_text_first))
					+fontBegin +account+fontEnd +getText(R.string.change_bind_phone_text)));
		}
		
	}
	/**
	 * bindView for init
	 */
	private void bindView(){
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mFirstText = (TextView) findViewById(R.id.firstText);
		mPhoneNumber = (EditText) findViewById(R.id.phoneEditText);
		mSmsEditext = (EditText) findViewById(R.id.smsCode);
		
		mGetVerifyCodeButton = (Button) findViewById(R.id.getVerifyCodeButton);
		mNextButton = (Button) findViewById(R.id.nextButton);
		mGetVerifyCodeButton.setOnClickListener(onClickListener);
		mNextButton.setOnClickListener(onClickListener);
		
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mBackButton = (Button) findViewById(R.id.backButton);
		// The back button and the whole top bar both go back through the shared listener.
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
	}
	
	/**
	 * The dialog is built once and kept in mProgressDialog; each call resets its message,
	 * dismisses it and then shows it again.
	 */
	private void showProgressDialog(Context context, int strId) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(getText(strId));
			
		}
		mProgressDialog.setMessage(getText(strId));
		mProgressDialog.dismiss();
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		
	}

	
	private void reSendVerifyCode() throws Exception{
		String phoneNumber = mPhoneNumber.getText().toString();
		// An empty number shakes the field, and a non-empty number that fails PatternUtil's check
		// shows a toast; only a legal number starts the countdown and the request.
		if (phoneNumber.equals("")) {
			mPhoneNumber.startAnimation(AnimUtils.loadShakeAnimation(this));
		} else {
			if (!PatternUtil.isInputPhoneLegal(mPhoneNumber.getText().toString())) { //非法手机号
				ToastUtils.showTextToast(this, R.string.phone_num_invaild_hint);
			} else {
				mGetVerifyCodeButton
						.setBackgroundResource(R.drawable.re_send_bg);
				mGetVerifyCodeButton.setTextColor(getResources().getColor(
						R.color.text_grey_color));
				// The countdown starts before the request is sent, so the button stays disabled
				// for 60 seconds, ticking every 1000 ms, whatever the reply.
				mCountTimer = new CountTimer(60000, 1000);
				mCountTimer.start();
				String url = "https://api.service.example/common/login/sendmpcode";
				
				String udid = mSharedPreferences.getString("udid", "");
				String uid = mSharedPreferences.getString("default_account_uid","");
				// The user row is looked up by the default account uid from preferences, with the
				// database open only around the query.
				if (mUserDBT==null) {
					mUserDBT = new UserDBT(this);
				}
				mUserDBT.open();
				mUserItem = mUserDBT.queryUserByUUID(uid);
				mUserDBT.close();
				String tokenring = mUserItem.getTokenring();

				long serverTimestamp = TimeUtils.getCurrentServerTimeStamp();
				// Each value gets the server timestamp appended as digits; for example, uid "1001"
				// with timestamp 1234 becomes "10011234".
				String uid_base4 = uid+ serverTimestamp;
				String phoneNumber_base4 = mPhoneNumber.getText().toString()+serverTimestamp;
				String tokenring_base4 = tokenring+ serverTimestamp;
				// The DES key is the first 24 characters of the MD5 string of the tokenring, so it
				// changes whenever the tokenring changes.
				String desKey = Md5Util.strMD5(tokenring).substring(0, 24);
				
				DESManager desManager = DESManager.getInstance();
				
				// DESManager is a shared instance, so its IV and key are reset here before
				// encrypting.
				desManager.setDesIv(AppData.getInstance().getDesIv());
				desManager.setDesKey(desManager.generateKey(desKey));
				GiantLog.d(TAG, "desIv and desKey updated");
				
				
				String uidEncrypt = desManager.encrypt(uid_base4);
				// The tokenring is RSA-encrypted with the public key, Base64-encoded and then
				// URL-encoded as UTF-8 before it is added as a form value.
				byte[] bEncryptedData = mRSATool.encryptWithKey(tokenring_base4.getBytes(),mRSAPublicKey);
				String tokenringEncrypt = URLEncoder.encode(Base64.encode(bEncryptedData), "utf-8");
				List<NameValuePair> parames = new ArrayList<NameValuePair>();
				parames.add(new BasicNameValuePair("uid",uidEncrypt));
				parames.add(new BasicNameValuePair("udid",udid));
				parames.add(new BasicNameValuePair("tokenring",tokenringEncrypt));
				// The phone number is sent as typed here, while the change request sends it
				// DES-encrypted.
				parames.add(new BasicNameValuePair("phonenum",phoneNumber));
				
				// Both failure callbacks post message 29, which the handler shows as a
				// connection-timeout toast; a completed response goes to dataHandle tagged
				// "sendVerifyCode".
				AsyncHttpRunner.request(url, parames, new RequestListener() {
					
					@Override
					public void onIOException(IOException e) {
						mUiHandler.sendEmptyMessage(29);
					}
					
					@Override
					public void onError(Exception e) {
						mUiHandler.sendEmptyMessage(29); //连接超时
						
					}
					
					@Override
					public void onComplete(String response) {
						GiantLog.d(TAG, "response after sendVerifyCode in changePhoneBind :"+response);
						dataHandle(response, "sendVerifyCode");
					}
				});
			}
		}
	}
	/**
	 * Parses the reply and branches on signString, which the two request callbacks set to
	 * "sendVerifyCode" or "changePhoneBind". A nonzero code sends the server's strInfo to
	 * mUiHandler as a toast, and code 0 runs the branch for the tag. A reply that is not JSON or
	 * has no code field is only printed, so no message is posted and the progress dialog stays up.
	 */
	private void dataHandle(String response, String signString){
		try {
			JSONObject responseObject = new JSONObject(response);
			int code = responseObject.getInt("code");
			// Message 15 carries no obj and is not 29, so the handler only closes the progress
			// dialog.
			mUiHandler.sendEmptyMessage(15); //隐藏进度框
			if (code != 0) {
				String strInfo = responseObject.getString("strInfo");
				Message message = mUiHandler.obtainMessage();
				message.obj = strInfo;
				message.sendToTarget();
			} else {
				try {
					if (signString.equals("sendVerifyCode")) {

						// On success, a fresh 60-second countdown replaces the one held in
						// mCountTimer.
						mCountTimer = new CountTimer(60000, 1000);
						mCountTimer.start();
					} else if(signString.equals("changePhoneBind")){
						//修改手机绑定成功后，要重新将用户数据存储一遍
						String data = responseObject.getString("dataObject");
						JSONObject dataJsonObject = new JSONObject(data);
						// The new tokenring arrives Base64-encoded and RSA-encrypted, and is
						// decrypted with the same public key used for sending.
						byte[] bEncryptedData = Base64.decode(dataJsonObject.getString("tokenring")); //解码
						byte[] temp = mRSATool.decryptWithKey(bEncryptedData, mRSAPublicKey);
						GiantLog.d(TAG, "tokenring decrypted");
						// The decrypted tokenring is stored in both the UserItem singleton and the
						// row loaded for this screen. A new DES key is derived from it the same
						// way the requests derive theirs.
						UserItem.getInstance().setTokenring(new String(temp, "utf-8"));
						mUserItem.setTokenring(new String(temp, "utf-8"));
						mUserItem.setPhoneNumber(mPhoneNumber.getText().toString());
						String newDesKey = Md5Util.strMD5(new String(temp, "utf-8")).substring(0, 24);
						UserItem.getInstance().setDesKey(DESManager.getInstance().generateKey(newDesKey));
						GiantLog.d(TAG, "new desKey generated for change phone bind");
						// mUserItem, now holding the new tokenring and phone number, is written
						// back to the database before the success screen opens.
						if (mUserDBT==null) {
							mUserDBT = new UserDBT(this);
						}
						mUserDBT.open();
						mUserDBT.updateUserItem(mUserItem);
						mUserDBT.close();
						// The success screen receives "change_phone_bind" set to true, plus the
						// account and the new number.
						Intent intent = new Intent(this, BindAccountSuccessActivity.class);
						intent.putExtra("change_phone_bind", true);
						intent.putExtra("account", mUserItem.getAccount());
						intent.putExtra("new_bind_phone_number", mPhoneNumber.getText().toString());
						startActivity(intent);

						
							
					}
				}catch (Exception e) {
					// Any failure in the success branch, including decryption, sends the exception
					// text to mUiHandler, which shows it as a toast.
					e.printStackTrace();
					Message message = mUiHandler.obtainMessage();
					message.obj = e.toString();
					message.sendToTarget();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();}
	}
	/**
	 * response to change the msisdn (the mobile phone number)
	 * @throws Exception
	 */
	private void changePhoneBind() throws Exception{
		// Nothing is sent unless both the phone and SMS fields are non-empty.
		if (isInputTextVaild()) {
			showProgressDialog(this, R.string.progress_dialog_message);
			String url = "https://api.service.example/gamm/phone/change";
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			String udid = mSharedPreferences.getString("udid", "");
			String uid = mSharedPreferences.getString("default_account_uid","");
			if (mUserDBT==null) {
				mUserDBT = new UserDBT(this);
			}
			mUserDBT.open();
			// The user row is reloaded here so the request uses the tokenring that is stored now.
			mUserItem = mUserDBT.queryUserByUUID(uid);
			mUserDBT.close();
			String tokenring = mUserItem.getTokenring();
			String desKey = Md5Util.strMD5(tokenring).substring(0, 24);
			String desIv = AppData.getInstance().getDesIv();
			
			long serverTimestamp = TimeUtils.getCurrentServerTimeStamp(); //获取get的服务器时间
			String uid_base4 = uid + serverTimestamp;
			String tokenring_base4 = tokenring + serverTimestamp;
			//初始化DESManager
			DESManager desManager = DESManager.getInstance();
			// The key and IV are set on the shared DESManager before uid and phone number are
			// encrypted, each with the server timestamp appended.
			desManager.setDesKey(DESManager.getInstance().generateKey(desKey));
			desManager.setDesIv(desIv);
			String uidEncrypt = desManager.encrypt(uid_base4);
			String phone_base4 = mPhoneNumber.getText().toString() + serverTimestamp;
			String phoneEncrypt = desManager.encrypt(phone_base4);
			String verifyCodeString = mSmsEditext.getText().toString();
			byte[] bEncryptedData = mRSATool.encryptWithKey( tokenring_base4.getBytes(),mRSAPublicKey);//使用RSA加密tokenring
			String tokenringEncrypt = URLEncoder.encode(Base64.encode(bEncryptedData), "utf-8");
			
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			parames.add(new BasicNameValuePair("udid", udid));
			parames.add(new BasicNameValuePair("uid",uidEncrypt));
			parames.add(new BasicNameValuePair("tokenring", tokenringEncrypt));
			// The SMS code is sent exactly as the user typed it, without encryption.
			parames.add(new BasicNameValuePair("mpcode",verifyCodeString));
			parames.add(new BasicNameValuePair("phonenum",phoneEncrypt));
			AsyncHttpRunner.request(url, parames, new RequestListener() {
				
				@Override
				public void onIOException(IOException e) {
					GiantLog.e(TAG, "response data after change phoneBind ioException:"+e);
					mUiHandler.sendEmptyMessage(29);
				}
				
				@Override
				public void onError(Exception e) {
					GiantLog.e(TAG, "response data after change phoneBind exception:"+e);
					mUiHandler.sendEmptyMessage(29); //连接超时
					
				}
				
				@Override
				public void onComplete(String response) {
					GiantLog.d(TAG, "response data after change phoneBind:"+response);
					dataHandle(response, "changePhoneBind");
				}
			});	
		}

	}
	/**
	 * The phone field is checked first, so when both fields are empty only the phone field shakes
	 * before false is returned.
	 */
	private boolean isInputTextVaild(){
		String smsText = mSmsEditext.getText().toString();
		String phoneText = mPhoneNumber.getText().toString();
		Animation shakeAnimation = AnimationUtils.loadAnimation(
				this, R.anim.shake);
		if (phoneText.equals("")) {
			mPhoneNumber.startAnimation(shakeAnimation);
			return false;
		}
		if (smsText.equals("")) {
			mSmsEditext.startAnimation(shakeAnimation);
			return false;
		}
		return true;
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.getVerifyCodeButton) {
				try {
					reSendVerifyCode();
				} catch (Exception e) {
					e.printStackTrace();
				}

				
			}  else if(id == R.id.nextButton){
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							0);
					changePhoneBind();
				} catch (Exception e) {
					e.printStackTrace();
				}

				
			} else if(id == R.id.backButton || id==R.id.topLayout){
				ChangePhoneBindActivity.this.onBackPressed();
			}
		}
	};
	/**
	 * Every message closes the progress dialog unless the activity is finishing. A non-null obj is
	 * shown as a toast, and what 29 adds the connection-timeout toast. Messages from obtainMessage
	 * that carry an obj keep what 0.
	 */
	private Handler mUiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!isFinishing() && mProgressDialog!=null) {
				mProgressDialog.cancel();
			}
			if (msg.obj != null) {
				String temp = msg.obj.toString();
				ToastUtils.showTextToast(ChangePhoneBindActivity.this, temp);
			}
			if (msg.what == 29) { //连接超时
				ToastUtils.showTextToast(ChangePhoneBindActivity.this,R.string.connect_time_out);
				
			}
		};
	};
	
	 @Override
	    protected void onPause() {
	        super.onPause();
			// Reports pause and resume of this screen to the analytics agent.
			MobclickAgent.onPause(this);
	    }

	    @Override
	    protected void onResume() {
	        super.onResume();
			MobclickAgent.onResume(this);
	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Cancelling stops onTick and onFinish from changing the button after the activity is
	        // destroyed.
	        if (mCountTimer != null) {
	            mCountTimer.cancel();
	        }
	    }
	/**
	 * Controls the resend button. Each tick shows the whole seconds left and keeps the button
	 * disabled. When the countdown finishes, the button is enabled again with its normal
	 * background, white text and original label.
	 */
	public class CountTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder; for example, 59400 ms left shows 59.
			mGetVerifyCodeButton.setText((millisUntilFinished / 1000) + "秒重新发送");
			mGetVerifyCodeButton.setEnabled(false);
		}

		@Override
		public void onFinish() {
			mGetVerifyCodeButton.setEnabled(true);
			mGetVerifyCodeButton.setBackgroundResource(R.drawable.next_button_bg);
			mGetVerifyCodeButton.setTextColor(getResources().getColor(
					R.color.white));
			mGetVerifyCodeButton.setText("获取验证码");
		}
	}
}
