/*
 * Activity that takes an ID-card number and sends it to one of two server endpoints, chosen by the
 * "phone_account_unbind" intent extra. For a login, the number, uid and token ring each get a
 * corrected timestamp appended. The token is RSA-encrypted and Base64-encoded and the others are
 * DES-encrypted; the reply's new token ring and DES key are then written back to the UserItem
 * singleton before a follow-up screen opens. For an unbind, the extras' uid and token build the
 * request, and success removes the account from the database and preferences. Network callbacks
 * report through mUiHandler, which closes the dialog from showProgressDialog and shows toasts.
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
import giant.utils.AnimUtils;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NonAddictedIdentificationActivity extends Activity
{

	private final static String TAG = "NonAddictedIdentificationActivity";
	private TextView mTitleText;
	private EditText mIdentificationEditText;

	private Button mNextButton;
	private RelativeLayout mTopLayout;
	private Button mBackButton;
	
	/**
	 * Set from the "phone_account_unbind" extra in initial(); true sends the Next button to
	 * unBind(), false to identificationLogin().
	 */
	private boolean mIsUnbind;
	/**
	 * RSA helper and public key used to encrypt outgoing token rings and to decrypt the returned
	 * one; after the first load from file the key is cached in AppData.
	 */
	private RSATool mRSATool ; 
	private RSAKey mRSAPublicKey;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Account, uid and token copied from the intent extras; only the unbind path reads them, while
	 * the login path uses the UserItem singleton instead.
	 */
	private String mAccount;
	private String mUid;
	private String mToken;
	/**
	 * Opened and closed around each query or write rather than held open; the unbind callback
	 * creates one only if the login path has not already done so.
	 */
	private UserDBT mUserDBT;
	
	/**
	 * Holds the returned token ring's Base64-decoded bytes read as UTF-8 text; set in
	 * handleOnLoginSuccess.
	 */
	private String mBase64DataToken;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_identification);
		bindView();
		// Registers this activity with the library's activity list; initial() failures, such as an
		// unreadable key file, are only printed, so the screen still opens.
		ActivityManager.getInstance().addActivity(this);
		try
		{
			initial();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void bindView()
	{
		mTitleText = (TextView)findViewById(R.id.topTitle);

		mIdentificationEditText = (EditText)findViewById(R.id.identificationEditText);
		mNextButton = (Button)findViewById(R.id.nextButton);
		mNextButton.setOnClickListener(onClickListener);

		mTopLayout = (RelativeLayout)findViewById(R.id.topLayout);
		mBackButton = (Button)findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
	}
	
	
	/**
	 * Loads the RSA tool and public key, preferring the copy cached in AppData and otherwise
	 * reading the key file at Path.getRsaPath and caching it, then reads the extras. It is called
	 * again before each login request, so the extras are reread then too.
	 */
	private void initial() throws Exception
	{

		mTitleText.setText(getText(R.string.identification_verify));
		//获取公钥
		mRSATool = RSAToolFactory.getRSATool();
		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		if(mRSAPublicKey == null){
			mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(this)));
			AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
		}
		
		// With no extras, the four fields keep their defaults of false and null, which routes Next
		// to the login path.
		Bundle bundle = getIntent().getExtras(); 
		if(bundle != null){
			mIsUnbind = bundle.getBoolean("phone_account_unbind");
			mUid = bundle.getString("uid");
			mToken = bundle.getString("token");
			mAccount = bundle.getString("account");
		}
	
	}
	

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View view)
		{
			int viewId = view.getId();
			// Both the back button and a tap on the top bar leave the screen through
			// onBackPressed.
			if (viewId == R.id.nextButton)
			{
				try
				{
					// Hides the keyboard before either request path runs; exceptions thrown while
					// building either request are printed here.
					InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
					if(mIsUnbind){
						unBind();
					}else{
						identificationLogin();
					}
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (viewId == R.id.backButton)
			{
				onBackPressed();
			}
			else if (viewId == R.id.topLayout)
			{
				onBackPressed();
			}

		}
	};
	
	/**
	 * Returns early with a toast when offline, or with a shake when the field is empty; otherwise
	 * it builds the encrypted login request and handles the reply asynchronously in the listener
	 * below.
	 */
	private void identificationLogin() throws Exception{
		
		//无网络，直接返回
		if(!HttpURLConnectionHelper.isNetWorkAvailable(this)){
			ToastUtils.showTextToast(this, R.string.network_not_avaiable);
			return;
		}
		
		//编辑框为空，则编辑框抖动
		if(TextUtils.isEmpty(mIdentificationEditText.getText().toString())){
			mIdentificationEditText.startAnimation(AnimUtils.loadShakeAnimation(this));
			return;
		}else{
			//进度框提示
			showProgressDialog(this, R.string.progress_dialog_message, R.string.dialog_title);
			
			//准备身份证数据
			
			String url = "http://api.example/common/login/idcard";
			String udid = AppData.getInstance().getUdid();
			String uid = UserItem.getInstance().getUid();
			String idCard = mIdentificationEditText.getText().toString();
			String tokenRing = UserItem.getInstance().getTokenring();
			GiantLog.d(TAG, "udid: " + udid);
			
			// Local time corrected by the offset AppData keeps against the server, e.g. local 1000
			// plus offset 25 gives 1025.
			long timeStamp = TimeUtils.getCurrentTimeStamp() + AppData.getInstance().getDiffTimeStamp();
			// Each value is the plain text followed directly by the timestamp digits, e.g. uid
			// "42" and timestamp 1025 give "421025".
			String uidClear =  new StringBuilder().append(uid).append(timeStamp).toString();
			String idCardClear = new StringBuilder().append(idCard).append(timeStamp).toString();
			String tokenRingClear = new StringBuilder().append(tokenRing).append(timeStamp).toString();
			
			GiantLog.d(TAG, " identification login timeStamp:" + timeStamp);
			
			// Reloads the RSA key and rereads the extras before encrypting; a key that cannot be
			// loaded throws out of this method.
			initial();
			// The token ring goes out RSA-encrypted and Base64-encoded, while the uid and ID
			// number are DES-encrypted below with the current user's key and the app IV.
			byte[] encrptToken = mRSATool.encryptWithKey(tokenRingClear.getBytes(), mRSAPublicKey);
			String base64Token = Base64.encode(encrptToken);
			GiantLog.d(TAG, "base64Token:" + base64Token);
			
			// DESManager is one shared instance, so its key and IV must be set here before each
			// encrypt; other paths in this class set different keys on it.
			DESManager desManager = DESManager.getInstance();
			desManager.setDesKey(UserItem.getInstance().getDesKey());
			desManager.setDesIv(AppData.getInstance().getDesIv());
			
			String desUid = desManager.encrypt(uidClear);
			String desIdCard = desManager.encrypt(idCardClear);
			GiantLog.d(TAG,"desIv:" + AppData.getInstance().getDesIv());
			GiantLog.d(TAG,"desUid:" + desUid);
			GiantLog.d(TAG,"desIdCard:" + desIdCard);
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			parames.add(new BasicNameValuePair("udid",udid));
			parames.add(new BasicNameValuePair("uid",desUid));
			parames.add(new BasicNameValuePair("idcard",desIdCard));
			parames.add(new BasicNameValuePair("tokenring",base64Token));
			
			//发起实名制登录请求
			
			AsyncHttpRunner.request(url, parames, new RequestListener()
			{
				
				// Transport errors, IO errors and unparseable replies all post message 29, which
				// closes the dialog and shows the connection-failed toast.
				@Override
				public void onError(Exception e)
				{
					//提示网络出错
					mUiHandler.sendEmptyMessage(29);
				}
				
				@Override
				public void onComplete(String response)
				{
					GiantLog.d(TAG, "response result after identification login: " + response);
					try
					{
						JSONObject jsonObject = new JSONObject(response);
						int code = jsonObject.getInt("code");
						// A nonzero code sends message 15 to close the dialog, then a second
						// message carrying the server's strInfo, which the handler shows as a
						// toast.
						if(code != 0)
						{
							mUiHandler.sendEmptyMessage(15);
							String strInfo = jsonObject.getString("strInfo");
							Message msg = mUiHandler.obtainMessage();
							msg.obj = strInfo;
							msg.sendToTarget();
						}
						else
						{
							try
							{
								// Exceptions while applying the reply are turned into message 29,
								// in the same way as a JSON failure on the outer reply below.
								handleOnLoginSuccess(jsonObject);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								mUiHandler.sendEmptyMessage(29);
							}
						}
						
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						mUiHandler.sendEmptyMessage(29);
					}
				}
				
				@Override
				public void onIOException(IOException e)
				{
					mUiHandler.sendEmptyMessage(29);
				}
			});
			
		}
		
	}
	
	/**
	 * Reads dataObject from the reply and replaces the token ring and DES key in UserItem with
	 * values derived from it. It then decrypts passpod_check and either updates the stored account
	 * and opens MainTabActivity or routes by bind type. JSON and encoding errors here are only
	 * printed.
	 */
	private void handleOnLoginSuccess(JSONObject jsonObject) throws Exception{
		try
		{
			String dataObject = jsonObject.getString("dataObject");
			JSONObject dataJsonObject = new JSONObject(dataObject);
			String tokenRing = dataJsonObject.getString("tokenring");
			String passpodCheck = dataJsonObject.getString("passpod_check");
			// The token ring arrives Base64-encoded; the decoded bytes are RSA-decrypted with the
			// cached key to give the new plain token ring.
			byte[] base64DataTokenRing = Base64.decode(tokenRing);
			
			try
			{
				mBase64DataToken = new String(base64DataTokenRing, "utf-8");
				byte[] decrptToken = mRSATool.decryptWithKey(base64DataTokenRing, mRSAPublicKey);
				String newTokenRing = new String(decrptToken, "utf-8");	
				UserItem.getInstance().setTokenring(newTokenRing);
				
				// The DES key text is the first 24 characters of the MD5 string of the new token
				// ring, passed through generateKey; unBind() derives its key the same way from the
				// extras' token.
				String md5TokenRing = Md5Util.strMD5(newTokenRing);
				String desKey = md5TokenRing.substring(0, 24);
				UserItem.getInstance().setDesKey(DESManager.getInstance().generateKey(desKey));
				
				DESManager des = DESManager.getInstance();
				des.setDesKey(UserItem.getInstance().getDesKey());
				// The result is compared with "1" below to decide whether bind bit 2 opens the
				// passpod login screen.
				String decryPasspodCheck = des.decrypt(passpodCheck);
				GiantLog.d(TAG, "decryPassPod check:" + decryPasspodCheck);
				 
				Bundle bundle = this.getIntent().getExtras(); 
				//只验证实名制
				if(bundle != null && bundle.getBoolean("identification_verify_only", false)){
					// With the verify-only extra set, the reply's profile fields are decrypted and
					// saved, and the user goes to the main tab screen without any bind-type check.
					mUiHandler.sendEmptyMessage(15);
					
					String nickName = dataJsonObject.getString("nickname");
					String photo = dataJsonObject.getString("photo");
					int type = dataJsonObject.getInt("type");
					int state = dataJsonObject.getInt("state");
					int bindType = dataJsonObject.getInt("bindtype");
					String account = dataJsonObject.getString("account");
					String uid = dataJsonObject.getString("uid");
					String phoneNumber = dataJsonObject.getString("phonenum");
					GiantLog.d(TAG, "account:" + account + "uid" + uid + "phoneNumber" + phoneNumber);
					
					//赋值
					DESManager desManager = DESManager.getInstance();
					// Same derived key as above, set again together with the app IV before
					// decrypting account, uid and phone.
					desManager.setDesKey(DESManager.getInstance().generateKey(desKey));
					desManager.setDesIv(AppData.getInstance().getDesIv());
					GiantLog.d(TAG, "desIv:" + AppData.getInstance().getDesIv());
					String decryAccount = desManager.decrypt(account);
					String decryUid = desManager.decrypt(uid);
					// An empty phone number stays an empty string instead of being decrypted.
					String decryptPhone = "";
					if(!phoneNumber.equals("")){
						decryptPhone = desManager.decrypt(phoneNumber);
					}
					GiantLog.d(TAG, "account data decrypted");
					
					//存数据库
					mUserDBT = new UserDBT(this);
					mUserDBT.open();
					// Looks up the stored user by the decrypted uid; a second open, write and
					// close cycle below saves the merged fields.
					UserItem userItem = mUserDBT.queryUserByUUID(decryUid);
					mUserDBT.close();
					
					userItem.setTokenring(newTokenRing);
					userItem.setNickName(nickName);
					userItem.setPhoneNumber(decryptPhone);
					userItem.setType(type);
					userItem.setPhoto(photo);
					userItem.setState(state);
					userItem.setBindType(bindType);
					
					mUserDBT = new UserDBT(this);
					mUserDBT.open();
					mUserDBT.updateUserItem(userItem);
					mUserDBT.close();
					
					Intent intent = new Intent(this, MainTabActivity.class);
					startActivity(intent);
				}
				else{
					// Routes on the bind type held in UserItem, testing bits in order. A value of
					// 0, or one with neither bit 1 nor bit 2 set (e.g. 4), binds a phone passpod.
					// Bit 1 wins over bit 2, so 3 opens card login, and 2 opens passpod login only
					// when the check decrypted to "1".
					int bindType = UserItem.getInstance().getBindType();
					if(bindType == 0){
						//绑定密保手机
						MibaoHelper mibaoHelper = new MibaoHelper(this, mUiHandler);
						// MibaoHelper receives mUiHandler, so its results go through the same
						// dialog and toast handling.
						mibaoHelper.bindMobileMibao();
					}else if((bindType & 1) != 0){
						//进入密保卡登陆界面
						mUiHandler.sendEmptyMessage(15);
						
						// Message 15 closes the dialog before the card login screen opens with the
						// stored coordinate.
						String coordinate = UserItem.getInstance().getCoordinate();
						Intent intent = new Intent(this,MibaoCardLoginActivity.class);
						intent.putExtra("coordinate", coordinate);
						startActivity(intent);
					}else if((bindType & 2) != 0){
						if(decryPasspodCheck.equals("1")){
							mUiHandler.sendEmptyMessage(15);
							Intent intent = new Intent(this,MibaoLoginActivity.class);
							startActivity(intent);
						}else{
							//绑定手机密保
							MibaoHelper mibaoHelper = new MibaoHelper(this, mUiHandler);
							mibaoHelper.bindMobileMibao();
						}
					}else{
						//绑定密保手机
						MibaoHelper mibaoHelper = new MibaoHelper(this, mUiHandler);
						mibaoHelper.bindMobileMibao();
					}
				}
				
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
	
	}
	
	/**
	 * Sends the unbind request for the account passed in the extras. The extras' token is used
	 * both to derive the DES key and, with a server timestamp appended, as the RSA-encrypted token
	 * ring.
	 */
	private void unBind() throws Exception{
		//无网络，提示
		if(!HttpURLConnectionHelper.isNetWorkAvailable(this)){
			ToastUtils.showTextToast(this, R.string.network_not_avaiable);
			return;
		}
		
		showProgressDialog(this, R.string.progress_dialog_message, R.string.dialog_title);
		
		String url = "http://api.example/api/passpod/unbind";
		String udid = AppData.getInstance().getUdid();
		// Needs the token extra; the key text is the first 24 characters of its MD5 string.
		String tokenringTimeStampMD5 = Md5Util.strMD5(mToken);
		String desKey = tokenringTimeStampMD5.substring(0,24);
		DESManager desManager = DESManager.getInstance();
		desManager.setDesKey(desManager.generateKey(desKey));
		desManager.setDesIv(AppData.getInstance().getDesIv());
		
		GiantLog.d(TAG,"desIv:" + AppData.getInstance().getDesIv());
		
		// This server-time stamp is appended to the uid and ID number; the token gets its own
		// separate reading of the server time.
		long timeStamp = TimeUtils.getCurrentServerTimeStamp();
		String uidTime = new StringBuilder().append(mUid).append(timeStamp).toString();
		String desUid = desManager.encrypt(uidTime);
		String idCardTime = new StringBuilder().append(mIdentificationEditText.getText().toString()).append(timeStamp).toString();
		String desIdCard = desManager.encrypt(idCardTime);
		String tokenTime = new StringBuilder().append(mToken).append(TimeUtils.getCurrentServerTimeStamp()).toString();
		byte[] encrptToken = mRSATool.encryptWithKey(tokenTime.getBytes(), mRSAPublicKey);
		String base64Token = Base64.encode(encrptToken);
		// The Base64 token is URL-encoded before it is added as a parameter.
		String urlEncodeToken =  URLEncoder.encode(base64Token,"utf-8");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("udid",udid));
		params.add(new BasicNameValuePair("uid",desUid));
		params.add(new BasicNameValuePair("idcard",desIdCard));
		params.add(new BasicNameValuePair("tokenring",urlEncodeToken));
		
		//发起解绑请求
		
		AsyncHttpRunner.request(url, params, new RequestListener()
		{
			@Override
			public void onError(Exception e)
			{
				GiantLog.d(TAG, "response data after unbind: error"  + e);
				mUiHandler.sendEmptyMessage(29);
			}
			
			@Override
			public void onComplete(String response)
			{
				GiantLog.d(TAG, "response data after unbind:" + response);
				try
				{
					// The dialog is closed before the reply is parsed, so both the success and the
					// failure branches start with it closed.
					mUiHandler.sendEmptyMessage(15);
					JSONObject result = new JSONObject(response);
					int code = result.getInt("code");
					if(code != 0)
					{
						String strInfo = result.getString("strInfo");
						Message msg = mUiHandler.obtainMessage();
						msg.obj = strInfo;
						msg.sendToTarget();
						return;
					}
					else
					{
						GiantLog.d(TAG, "unbind success!");
						// Clears the current account on UserItem, then shows the success screen
						// with the unbound account name.
						UserItem.getInstance().setAccount(null);

						//解绑成功页面
						Intent intent = new Intent(NonAddictedIdentificationActivity.this, BindAccountSuccessActivity.class);
						intent.putExtra("phone_account_unbind", true);
						intent.putExtra("account", mAccount);
						startActivity(intent);
						
						//数据库中删除相关账号
						if(mUserDBT == null){
							// Reuses the helper if the login path already created one in this
							// activity.
							mUserDBT = new UserDBT(NonAddictedIdentificationActivity.this);
						}
						mUserDBT.open();
						mUserDBT.delete(mUid);
						mUserDBT.close();
						
						//总账号数减1
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(NonAddictedIdentificationActivity.this);
						// Decrements the stored bind count, e.g. 2 becomes 1; when it reaches 0,
						// the default account name is cleared in both UserItem and preferences.
						int currSize = preferences.getInt("bind_account_current_size",0);
						preferences.edit().putInt("bind_account_current_size",currSize -1).commit();
						
						//账号数为0时，清空默认账号信息
						if(preferences.getInt("bind_account_current_size",0) == 0){
							UserItem.getInstance().setDefaultAccount(null);
							preferences.edit().putString("default_account_name", null).commit();
						}
						// If the unbound uid was the default account, AppData reloads the bind
						// list and reports to mUiHandler.
						String defaultUid = preferences.getString("default_account_uid", "");
						if(mUid.equals(defaultUid)){
							try
							{
								//重新获取所有绑定账号
								AppData.getInstance().getAllBindAccountList(NonAddictedIdentificationActivity.this, mUiHandler);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						
		
					}
					
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onIOException(IOException e)
			{
				GiantLog.d(TAG, "response data after unbind: ioException" + e);
				mUiHandler.sendEmptyMessage(29);
				
			}
		});
	}
	

	/**
	 * Created with the activity on the main thread, so messages from network callbacks are handled
	 * there. Any message carrying an object shows it as a toast, every message cancels the dialog
	 * unless the activity is finishing, and what 29 also adds the connection-timeout toast.
	 */
	private Handler mUiHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.obj != null){
				String strInfo = msg.obj.toString();
				ToastUtils.showTextToast(NonAddictedIdentificationActivity.this,strInfo);
			}
			
			if(!isFinishing()){
				if (mProgressDialog != null)
					mProgressDialog.cancel();
			}
			
			if(msg.what == 29){
				ToastUtils.showTextToast(NonAddictedIdentificationActivity.this, R.string.net_connect_out);
			}

		}
	};
	
	

	@Override
	protected void onPause()
	{
		super.onPause();
		// Reports pause and resume to the analytics agent, paired with onResume below.
		MobclickAgent.onPause(this);
	}

	/** 在onResume中设置 **/
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Creates the dialog once and reuses it. Each call updates the message and shows the dialog
	 * only if it is not already showing, and does nothing once the activity is finishing.
	 */
	public void showProgressDialog(Context context, int messageId, int titleId)
	{
		if (!isFinishing())
		{
			if (mProgressDialog == null)
			{
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage(context.getText(messageId));
			}
			mProgressDialog.setMessage(context.getText(messageId));
			if (!mProgressDialog.isShowing())
				mProgressDialog.show();
		}
	}
	
	
}
