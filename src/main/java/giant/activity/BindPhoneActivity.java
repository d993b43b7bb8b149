/*
 * Binds a phone number, passed in through the Intent extras, to the default account after the user
 * enters an SMS code and an ID card number. Both requests read the udid and default account uid
 * from default SharedPreferences and load that user's tokenring from UserDBT. Their parameters are
 * built by DES-encrypting values with a timestamp appended, under a key taken from the tokenring's
 * MD5, plus an RSA-encrypted, Base64- and URL-encoded tokenring. AsyncHttpRunner callbacks pass
 * each reply to dataHandle, which reaches the UI through mUiHandler messages. On a successful bind
 * the returned tokenring replaces the old one in UserItem and the database, and
 * BindAccountSuccessActivity opens.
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

public class BindPhoneActivity extends Activity {
	
	private static final String TAG = "BindPhoneActivity";
	
	private TextView mTitleText;
	private TextView mPhoneBindTextFirst;
	private TextView mPhoneBindTextEnd;
	private EditText mIdCardText;
	private EditText mSmsCodeText;
	
	private Button mGetVerifyCodeButton;
	private Button mNextButton;
	/**
	 * Holds the latest countdown; init, reSendVerifyCode and a successful code send each assign a
	 * new one.
	 */
	private CountTimer mCountTimer;
	
	private RSATool mRSATool;
	/**
	 * Used both to encrypt the outgoing tokenring and to decrypt the one a successful bind
	 * returns; init sets it from AppData.
	 */
	private RSAKey mRSAPublicKey;
	
	private RelativeLayout mTopLayout;
	private Button mBackButton;
	
	private SharedPreferences mSharedPreferences;
	
	private UserDBT mUserDBT;
	/**
	 * Default-account row read from UserDBT by each request; dataHandle later updates and saves
	 * this same object, so a bind reply relies on addPhoneBind having set it.
	 */
	private UserItem mUserItem;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Comes from the new_bind_phone_number extra and stays null when the Intent has no extras.
	 */
	private String mPhoneNumber;
	
	/**
	 * 用于处理UI的Handler
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0x0f && mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			if (msg.obj != null) {
				String strInfo = msg.obj.toString();
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
				ToastUtils.showTextToast(BindPhoneActivity.this, strInfo);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone);
		// bindView must run before init, because init writes to mTitleText and
		// mPhoneBindTextFirst.
		bindView();
		ActivityManager.getInstance().addActivity(this);

		// Any exception from init is caught here and printed only in debug builds, so the screen
		// stays up with whatever was set before the throw.
		try {
			init();
		}catch (Exception e) {
			if(BuildConfig.DEBUG)e.printStackTrace();
		}
	}
	
	/**
	 * 绑定视图
	 */
	private void bindView(){
		mPhoneBindTextFirst = (TextView)findViewById(R.id.phoneText);
		mPhoneBindTextEnd = (TextView)findViewById(R.id.bottomText);
		mTitleText = (TextView)findViewById(R.id.topTitle);
		mIdCardText = (EditText)findViewById(R.id.idcardText);
		mSmsCodeText = (EditText)findViewById(R.id.smsVerifyCodeText);
		
		mGetVerifyCodeButton = (Button)findViewById(R.id.reSendVerifyCodeButton);
		mNextButton = (Button)findViewById(R.id.nextButton);
		// One shared listener handles all four views by their id.
		mGetVerifyCodeButton.setOnClickListener(onClickListener);
		mNextButton.setOnClickListener(onClickListener);
		
		mTopLayout = (RelativeLayout)findViewById(R.id.topLayout);
		mBackButton = (Button)findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
	}
	
	/**
	 * 初始化数据
	 * @throws Exception 
	 */
	private void init() throws Exception{
		mTitleText.setText(getText(R.string.bind_phone));
		// Starts a 58-second countdown on arrival, so the resend button is disabled at first;
		// later countdowns use 60 seconds.
		mCountTimer = new CountTimer(58*1000,1000);
		mCountTimer.start();
		
		//Rsa初始化
		mRSATool = RSAToolFactory.getRSATool();
		// The key loaded from the file is replaced on the next line by AppData's key, which the
		// requests then use; loadPublicKey still runs and can throw into onCreate's catch.
		mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(this)));
		
		//读取app数据存储的AppData单例对象中的RSA公钥对象
		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		
		//取得默认配置
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		//获取绑定手机
		Bundle bundle = getIntent().getExtras();
		// Without extras the hint keeps its layout text and mPhoneNumber stays null.
		if(bundle != null){
			mPhoneNumber = bundle.getString("new_bind_phone_number");
			String account = bundle.getString("account");
			String fontEnd = "</font>";
			String accountNameFontBegin ="<font color =#4EA322>";
			// Shows the phone number and the account name in green between the string resources.
			mPhoneBindTextFirst.setText(Html.fromHtml(getText(R.string.phone_title)+ accountNameFontBegin + mPhoneNumber + fontEnd + 
					getText(R.string.phone_hint_first) + getText(R.string.phone_hint_middle) + 
					accountNameFontBegin + account + fontEnd + getText(R.string.phone_hint_end)));
		}
	}
	
	/**
	 * 重新发送短信验证码
		udid udid=桌面应用调用后返回的UDID
		uid uid =des(用户UID+当前时间戳)
		tokenring=urlCode（Base64（rsa(登录token +当前时间戳)））
	 * @throws Exception 
	 */
	private void reSendVerifyCode() throws Exception{
		// Greys out the button before the countdown starts; CountTimer.onFinish restores the
		// normal look.
		mGetVerifyCodeButton.setTextColor(getResources().getColor(R.color.text_grey_color));
		mGetVerifyCodeButton.setBackgroundResource(R.drawable.re_send_bg);
		
		mCountTimer = new CountTimer(60*1000,1000);
		mCountTimer.start();
		
		String url = "http://service.example/common/login/sendmpcode";
		// Missing preferences read as empty strings, and that uid is then looked up in the
		// database.
		String udid = mSharedPreferences.getString("udid", "");
		String defaultUid = mSharedPreferences.getString("default_account_uid", "");
		
		//读取用户数据表
		if(mUserDBT == null){
			mUserDBT = new UserDBT(BindPhoneActivity.this);
		}
		//打开数据库与表
		mUserDBT.open();
		// open and close bracket a single query; getTokenring is called on the returned row next.
		mUserItem = mUserDBT.queryUserByUUID(defaultUid);
		//关闭数据库与表
		mUserDBT.close();
		
		//取得用户tokenring
		String token = mUserItem.getTokenring();
		//取得当前时间戳
		long timeStamp = TimeUtils.getCurrentServerTimeStamp();
		// Appending the timestamp makes each encrypted value differ per request: uid "42" at
		// timestamp 1000 becomes "421000" before DES.
		String uidTime = defaultUid + timeStamp;
		String phoneNumberTime = mPhoneNumber + timeStamp;
		String tokenRingTime = token + timeStamp;
		
		// The DES key is the first 24 characters of Md5Util.strMD5 of the tokenring; it and
		// AppData's IV are set on the shared DESManager before encrypt is called.
		String desKey = Md5Util.strMD5(token).substring(0, 24);
		
		DESManager desManager = DESManager.getInstance();
		desManager.setDesIv(AppData.getInstance().getDesIv());
		desManager.setDesKey(desManager.generateKey(desKey));
		
		GiantLog.d(TAG, "desIv and desKey set");
		
		//des加密
		String desUid = desManager.encrypt(uidTime);
		
		//RSA 加密
		byte[] enCryptToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
		String base64EncrypToken = Base64.encode(enCryptToken);
		String urlEncodeToken = URLEncoder.encode(base64EncrypToken,"utf-8");
		
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new BasicNameValuePair("uid", desUid));
        parames.add(new BasicNameValuePair("udid", udid));
        parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
        // phonenum is sent as the plain number here, while addPhoneBind sends it DES-encrypted.
        parames.add(new BasicNameValuePair("phonenum", mPhoneNumber));
        
        // Failures are only logged, so the countdown keeps running; a reply goes to dataHandle
        // tagged sendVerifyCode.
        AsyncHttpRunner.request(url, parames, new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				GiantLog.e(TAG, "response after sendVerifyCode in addPhoneBind  ioException:" + e);
			}
			
			@Override
			public void onError(Exception e) {
				GiantLog.e(TAG, "response after sendVerifyCode in addPhoneBind error:" + e);
			}
			
			@Override
			public void onComplete(String response) {
				GiantLog.d(TAG, "response after sendVerifyCode in addPhoneBind :" + response);
				dataHandle(response,"sendVerifyCode");
			}
		});
	}
	
	/**
	 * 增加手机绑定
	 * 返回伪码:0表示成功，其他表示失败
		strInfo,当伪码不等于0时，失败原因
	 * @throws Exception 
	 */
	private void addPhoneBind() throws Exception{
		// With no network only a toast is shown; no progress dialog or request starts.
		if(!HttpURLConnectionHelper.isNetWorkAvailable(BindPhoneActivity.this)){
			ToastUtils.showTextToast(BindPhoneActivity.this, R.string.network_not_avaiable);
		}else{
			if(isInputTextVaild()){
				// The progress dialog opened here is closed through mUiHandler once dataHandle or
				// an error callback sends message 0x0f.
				showProgressDialog(this, R.string.progress_dialog_message, R.string.dialog_title);
				
				String url = "https://service.example/app/phone/bind";
				//取得默认账号uid
				mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
				String udid = mSharedPreferences.getString("udid", "");
				String defaultUid = mSharedPreferences.getString("default_account_uid", "");
				//读取用户数据表
				if(mUserDBT == null){
					mUserDBT = new UserDBT(BindPhoneActivity.this);
				}
				//打开数据库与表
				mUserDBT.open();
				mUserItem = mUserDBT.queryUserByUUID(defaultUid);
				//关闭数据库与表
				mUserDBT.close();
				
				//取得用户tokenring
				String token = mUserItem.getTokenring();
				String md5TokenRing = Md5Util.strMD5(token);
				String desKey = md5TokenRing.substring(0, 24);
				String desIv = AppData.getInstance().getDesIv();
				
				//取得当前时间戳
				long timeStamp = TimeUtils.getCurrentServerTimeStamp();
				String uidTime = defaultUid + timeStamp;
				String tokenRingTime = token + timeStamp;
				DESManager desManager = DESManager.getInstance();
				// Same key derivation as reSendVerifyCode: the first 24 characters of the MD5 of
				// the current tokenring, with AppData's IV.
				desManager.setDesKey(DESManager.getInstance().generateKey(desKey));
				desManager.setDesIv(desIv);
				//des加密
				String desUid = desManager.encrypt(uidTime);
				
				String phoneNumberTime = mPhoneNumber + timeStamp;
				// Phone number and ID card are DES-encrypted with the same timestamp appended; the
				// SMS code goes out as typed.
				String desPhone = desManager.encrypt(phoneNumberTime);
				
				String idCardTime = mIdCardText.getText().toString() + timeStamp;
				String desIdcard = desManager.encrypt(idCardTime);
				
				String smsText = mSmsCodeText.getText().toString();
				//RSA 加密
				byte[] enCryptToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
				String base64EncrypToken = Base64.encode(enCryptToken);
				String urlEncodeToken = URLEncoder.encode(base64EncrypToken,"utf-8");
				
				List<NameValuePair> parames = new ArrayList<NameValuePair>();
				parames.add(new BasicNameValuePair("udid", udid));
		        parames.add(new BasicNameValuePair("uid", desUid));
		        parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
		        parames.add(new BasicNameValuePair("mpcode", smsText));
		        parames.add(new BasicNameValuePair("phonenum", desPhone));
		        parames.add(new BasicNameValuePair("idcard", desIdcard));
		        
		        AsyncHttpRunner.request(url, parames, new RequestListener() {
					
					@Override
					public void onIOException(IOException e) {
						GiantLog.e(TAG, "response data after add phoneBind ioException:" + e);
						// Each error callback sends 0x0f with an obj, so the handler closes the
						// dialog and toasts the text.
						Message message = mUiHandler.obtainMessage(0x0f);
						message.obj = getText(R.string.network_not_avaiable);
						message.sendToTarget();
					}
					
					@Override
					public void onError(Exception e) {
						GiantLog.e(TAG, "response data after add phoneBind exception:" + e);
						Message message = mUiHandler.obtainMessage(0x0f);
						message.obj = e.toString();
						message.sendToTarget();
					}
					
					@Override
					public void onComplete(String response) {
						GiantLog.d(TAG, "response data after add phoneBind:" + response);
						dataHandle(response,"addPhoneBind");
					}
				});
			}
		}
	}
	
	/**
	 * The SMS code is checked first, so when both fields are empty only the SMS field shakes;
	 * whitespace-only input counts as filled.
	 */
	private boolean isInputTextVaild(){
		String smsText = mSmsCodeText.getText().toString();
		String idcardText = mIdCardText.getText().toString();
		
		Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		
		if (smsText.equals("")) {
			mSmsCodeText.startAnimation(shakeAnimation);
			return false;
		} else if (idcardText.equals("")) {
			mIdCardText.startAnimation(shakeAnimation);
			return false;
		} 
		return true;
	}

	/**
	 * 增加手机绑定数据处理方法
	 * @param data 服务器返回的数据
	 * @param sign 标识符，"sendVerifyCode"：获取验证码，"addPhoneBind"：增加手机绑定
	 */
	private void dataHandle(String data,String sign) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// A reply without an integer code throws JSONException, which the outer catch handles
			// by only closing the dialog.
			int code = jsonObject.getInt("code");
			// The close message is sent before the code check, so the dialog closes on success and
			// failure alike; a non-zero code then sends strInfo as a toast.
			mUiHandler.sendEmptyMessage(0x0f);
			if (code != 0) {
				String strInfo = jsonObject.getString("strInfo");
				Message message = mUiHandler.obtainMessage();
				message.obj = strInfo;
				message.sendToTarget();
			} else {
				try {
					//发送验证码成功，即code == 0 返回
					if(sign.equals("sendVerifyCode")){
						mCountTimer = new CountTimer(60*1000,1000);
						mCountTimer.start();
						ToastUtils.showTextToast(BindPhoneActivity.this, R.string.sms_code_send_success);
					}else if(sign.equals("addPhoneBind")){
						
						// dataObject is read with getString and parsed into its own JSONObject to
						// reach the tokenring.
						String dataObject = jsonObject.getString("dataObject"); 
						JSONObject dataObjectJson = new JSONObject(dataObject);
						String tokenRing = dataObjectJson.getString("tokenring");
						
						//Base64解码
						byte[] base64DataTokenRing = Base64.decode(tokenRing);
						//RSA解密
						byte[] decrptToken = mRSATool.decryptWithKey(base64DataTokenRing, mRSAPublicKey);
						GiantLog.d(TAG, "new token received after add phone bind");
						
						String newTokenRing = new String(decrptToken, "utf-8");
						//更新绑定成功后获取到的新tokenring到数据库与内存中
						UserItem.getInstance().setTokenring(newTokenRing);
						
						mUserItem.setTokenring(newTokenRing);
						mUserItem.setPhoneNumber(mPhoneNumber);
						mUserItem.setBindPhone(1);
						
						String md5TokenRing = Md5Util.strMD5(new String(decrptToken, "utf-8"));
						String desKey = md5TokenRing.substring(0, 24);
						
						UserItem.getInstance().setDesKey(DESManager.getInstance().generateKey(desKey));
						
						GiantLog.d(TAG, "new desKey set after add phone bind");
						
						if(mUserDBT == null){
							mUserDBT = new UserDBT(BindPhoneActivity.this);
						}
						mUserDBT.open();
						// Saves the new tokenring, phone number and bind flag 1 for the default
						// account.
						mUserDBT.updateUserItem(mUserItem);
						mUserDBT.close();
						
						Intent intent = new Intent(BindPhoneActivity.this,BindAccountSuccessActivity.class);
						intent.putExtra("add_phone_bind", true);
						intent.putExtra("account", mUserItem.getAccount());
						intent.putExtra("new_bind_phone_number", mPhoneNumber);
						startActivity(intent);
					}
				}catch (Exception e) {
					if(BuildConfig.DEBUG)e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			if(BuildConfig.DEBUG)e.printStackTrace();
			mUiHandler.sendEmptyMessage(0x0f);
		}
	}
	
	/**
	 * 获取验证码时间计时器
	 *
	 */
	public class CountTimer extends CountDownTimer{
		
		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds, so 59400 ms left displays 59; the button is
			// disabled on every tick.
			mGetVerifyCodeButton.setText("重新发送("+ millisUntilFinished/1000 + ")");
			mGetVerifyCodeButton.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// Re-enables the button and restores the look that reSendVerifyCode greyed out.
			mGetVerifyCodeButton.setEnabled(true);
			mGetVerifyCodeButton.setBackgroundResource(R.drawable.next_button_bg);
			mGetVerifyCodeButton.setTextColor(getResources().getColor(R.color.white));
			mGetVerifyCodeButton.setText("获取验证码");
		}
	}
	
	/**
	 * 按键响应事件监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		public void onClick(View view) {
			
			switch (view.getId()) {
			case R.id.reSendVerifyCodeButton:
				try {
					reSendVerifyCode();
				} catch (Exception e) {
					if(BuildConfig.DEBUG)e.printStackTrace();
				}
				break;
			case R.id.nextButton:
				try {
					//隐藏软键盘
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard through the clicked button's window token before the
					// bind starts.
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0); 
					addPhoneBind();
				} catch (Exception e) {
					if(BuildConfig.DEBUG)e.printStackTrace();
				}
				break;
			case R.id.topLayout:
			case R.id.backButton:
				// Both the back button and the top bar just run the default back behaviour.
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so MobclickAgent can measure time spent on this screen.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 显示进度对话框
	 * 
	 * @param context
	 * @param message
	 * @param title
	 */
	public void showProgressDialog(Context context, int message, int title) {
		// One dialog is reused per activity: it is created once, its message is updated on each
		// call, and it is dismissed and shown again, so it is visible when the call returns.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(getText(message).toString());
		}
		mProgressDialog.setMessage(getText(message).toString());
		mProgressDialog.dismiss();
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
}
