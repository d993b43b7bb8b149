/*
 * Collects a real name, a new identity number and an optional old one, and sends them to the
 * server encrypted. The next button picks one of two paths from the launching intent's extras.
 * With input_real_name_only set, it changes the details for the uid and token passed in. Otherwise
 * it verifies the signed-in user, taking the uid, token ring and DES key from UserItem. Each path
 * appends the server timestamp to every value, DES-encrypts the values and RSA-encrypts the token
 * ring. Replies go through dataHandle, which posts to mUiHandler and, after verification, stores a
 * new token ring and DES key.
 */
package giant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.net.AsyncHttpRunner;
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

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddicatedUserVerifyActivity extends Activity implements RequestListener
{
	private static final String TAG = "AddicatedUserVerifyActivity";
	private EditText mIdentificationText;
	private EditText mRealIdentificationText;
	private EditText mRealNameText;
	private Button mBackButton;
	private TextView mTitleText;
	private Button mNextButton;
	
	private RelativeLayout mTopLayout;
	/**
	 * The RSA tool and public key are filled by initial(). Both request builders and dataHandle
	 * use them, so they must be set before the next button is used.
	 */
	private RSAKey mRSAPublicKey;
	private RSATool mRSATool;
	
	
	private UserDBT mUserDBT;
	
	/**
	 * Runs on the main thread for network results. Any message with obj set shows that text as a
	 * toast. what 8 also shows the success text and opens the detail screen, so a message carrying
	 * both would show two toasts.
	 */
	private Handler mUiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			if(msg.obj != null)
			{
				String strInfo = msg.obj.toString();
				ToastUtils.showTextToast(AddicatedUserVerifyActivity.this, strInfo);
			}
			
			// 8: name and identification were changed successfully
			if(msg.what == 8){
				ToastUtils.showTextToast(AddicatedUserVerifyActivity.this,getText(R.string.edit_name_identification_success).toString());
				// This activity is not finished here, so it stays on the back stack under the
				// detail screen.
				Intent intent = new Intent(AddicatedUserVerifyActivity.this,DefaultUserDetailInfoActivity.class);
				startActivity(intent);
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addicted_user_verify);
		bindView();
		ActivityManager.getInstance().addActivity(AddicatedUserVerifyActivity.this);
		
		// initial() runs after the views are bound. Its exceptions are only printed, so the screen
		// still opens if loading the RSA key fails.
		try
		{
			initial();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void bindView()
	{
		mTitleText = (TextView)findViewById(R.id.topTitle);
		mTitleText.setText(getText(R.string.addicated_user_verify));
		
		mIdentificationText = (EditText)findViewById(R.id.identificationEditText);
		mRealIdentificationText = (EditText)findViewById(R.id.realIdentificationEditText);
		mRealNameText = (EditText)findViewById(R.id.realNameEditText);
		mNextButton = (Button) findViewById(R.id.nextButton);
		
		mTopLayout = (RelativeLayout)findViewById(R.id.topLayout);
		mBackButton = (Button)findViewById(R.id.backButton);
	    mBackButton.setOnClickListener(onClickListener);
	    mTopLayout.setOnClickListener(onClickListener);
	    
	    mNextButton.setOnClickListener(
	    		new View.OnClickListener()
	    		{

					@Override
					public void onClick(View v) 
					{
						try
						{
							 // Hides the soft keyboard using the clicked button's window token
							 // before any request is built.
							 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  	          
	                         imm.hideSoftInputFromWindow(v.getWindowToken(),0);  
	                         
	                        Bundle bundle = AddicatedUserVerifyActivity.this.getIntent().getExtras();
	                         
	                         // getBoolean returns false when the key is missing, so intents with
	                         // no extras, or without this extra, take the verification path below.
	                         if(bundle != null && bundle.getBoolean("input_real_name_only"))
	                         {
	                        	 Boolean isFromDefaultUserDetailInfo = bundle.getBoolean("input_real_name_only");
	                             if(isFromDefaultUserDetailInfo)
	                             {
	                            	 String uid = bundle.getString("uid");
	                            	 String token = bundle.getString("token");
	                            	 GiantLog.d(TAG, "uid:"+uid);
	                            	 editNameAndIdentification(uid,token);
	                             }
	                         }
	                         else
	                         {
	                        	 addicatedVerifyLogin();
	                         }
	                        
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
					}
	    		}
	    		);
	}
	
	/**
	 * Loads the RSA public key into AppData for this context, then caches the tool and that key
	 * for later encryption and decryption.
	 */
	private void initial() throws Exception
	{
		AppData.getInstance().initalRSAKey(AddicatedUserVerifyActivity.this);
		mRSATool = RSAToolFactory.getRSATool();
		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();

	}
	
	/**
	 * Change path: validates the input, then builds the request for the account whose uid and
	 * token ring came from the extras. The DES key is derived from that token ring (first 24
	 * characters of its MD5 string), not taken from UserItem. The reply is tagged
	 * edit_identification for dataHandle.
	 */
	private void editNameAndIdentification(String uid,String oldTokenRing) throws Exception
	{
		if(isInputTextValid())
		{
			String url = "http://api.example/common/account/chgidcard";
			long timeStamp = TimeUtils.getCurrentServerTimeStamp();
			String newStrUdid = AppData.getInstance().getUdid();
			// Every value gets the server timestamp appended before encryption. For example, uid
			// 42 with timestamp 1234 becomes "421234".
			String uidAndTime = uid+timeStamp;
			String oldIdentification = mIdentificationText.getText().toString();
			String oldIdentificationAndTime="";
			// The old identity number is optional. When it is empty the string stays "", and the
			// oldidcard parameter is left out below.
			if(!TextUtils.isEmpty(oldIdentification))
			{
				oldIdentificationAndTime = oldIdentification+timeStamp;
			}
			
			String newNameAndTime = mRealNameText.getText().toString()+timeStamp;
			String newIdentificationAndTime = mRealIdentificationText.getText().toString()+timeStamp;
			String oldTokenRingAndTimeStamp = oldTokenRing+TimeUtils.getCurrentServerTimeStamp();
			String oldMd5Key = Md5Util.strMD5(oldTokenRing);
			
			String desKey = oldMd5Key.substring(0, 24);
			// DESManager is a single shared instance, so both key and IV are set here, just before
			// any encrypt call on this path.
			DESManager desManager = DESManager.getInstance();
			desManager.setDesKey(desManager.generateKey(desKey));
			desManager.setDesIv(AppData.getInstance().getDesIv());
			
			GiantLog.d(TAG, "desIv:"+AppData.getInstance().getDesIv());
			
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			String encryptUid = desManager.encrypt(uidAndTime);
			if(!oldIdentificationAndTime.equals(""))
			{
				String encyptOldIdentification = desManager.encrypt(oldIdentificationAndTime);
			    parames.add(new BasicNameValuePair("oldidcard",encyptOldIdentification));
			}
			
			
			String encryptNewIdentification = desManager.encrypt(newIdentificationAndTime);
			String encryptNewName = desManager.encrypt(newNameAndTime);
			// The token ring plus timestamp is RSA-encrypted with the public key, Base64-encoded
			// and then URL-encoded as UTF-8 before it becomes the tokenring parameter.
			byte[] encryptedTokenRing = mRSATool.encryptWithKey(oldTokenRingAndTimeStamp.getBytes(), mRSAPublicKey);
			String encyptTokenRing = Base64.encode(encryptedTokenRing);
			encyptTokenRing = URLEncoder.encode(encyptTokenRing,"utf-8");
			
			
			parames.add(new BasicNameValuePair("udid",newStrUdid));
			parames.add(new BasicNameValuePair("uid",encryptUid));
			parames.add(new BasicNameValuePair("newidcard",encryptNewIdentification));
			parames.add(new BasicNameValuePair("newtname",encryptNewName));
			parames.add(new BasicNameValuePair("tokenring",encyptTokenRing));
			
			// Uses its own listener rather than the activity so the reply is tagged
			// edit_identification. I/O errors and other errors are only logged, so the user sees
			// no message for them.
			AsyncHttpRunner.request(url, parames, new RequestListener()
					{
						@Override
						public void onComplete(String response) {
							GiantLog.d(TAG, "response after edit name and identification");
							dataHandle(response,"edit_identification");
						}

						@Override
						public void onIOException(IOException e) 
						{
							GiantLog.d(TAG, "response after edit name and identification IOException"+e);
						}

						@Override
						public void onError(Exception e) {
							GiantLog.d(TAG, "response after edit name and identification onError"+e);
						}
				
					}
			    );
		}
		
	}
	
	/**
	 * Verification path for the signed-in user. It sends the same parameters as the change path,
	 * but the uid, token ring and DES key come from UserItem. The activity itself is the listener,
	 * so replies arrive in onComplete below.
	 */
	private void addicatedVerifyLogin() throws Exception
	{
		if(isInputTextValid())
		{
			String url = "http://api.example/common/login/chgidcard";
			long timeStamp = TimeUtils.getCurrentServerTimeStamp();
			String newStrUdid = AppData.getInstance().getUdid();
			String uidAndTime = UserItem.getInstance().getUid()+timeStamp;
			String oldIdentification = mIdentificationText.getText().toString();
			String oldIdentificationAndTime="";
			if(!TextUtils.isEmpty(oldIdentification))
			{
				oldIdentificationAndTime = oldIdentification+timeStamp;
			}
			
			String newNameAndTime = mRealNameText.getText().toString()+timeStamp;
			String newIdentificationAndTime = mRealIdentificationText.getText().toString()+timeStamp;
			String oldTokenRingAndTimeStamp = UserItem.getInstance().getTokenring()+timeStamp;
			
			DESManager desManager = DESManager.getInstance();
			desManager.setDesIv(AppData.getInstance().getDesIv());
			// Uses the key already stored on UserItem; dataHandle replaces it after a successful
			// verification.
			desManager.setDesKey(UserItem.getInstance().getDesKey());
			
			
			String encryptUid = desManager.encrypt(uidAndTime);
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			
			if(!oldIdentificationAndTime.equals(""))
			{
				String encyptOldIdentification = desManager.encrypt(oldIdentificationAndTime);
				parames.add(new BasicNameValuePair("oldidcard",encyptOldIdentification));
			}
			
			String encryptNewName = desManager.encrypt(newNameAndTime);
			String encryptNewIdentification = desManager.encrypt(newIdentificationAndTime);
			byte[] encryptedTokenRing = mRSATool.encryptWithKey(oldTokenRingAndTimeStamp.getBytes(), mRSAPublicKey);
			String encyptTokenRing = Base64.encode(encryptedTokenRing);
			encyptTokenRing = URLEncoder.encode(encyptTokenRing,"utf-8");
				
			parames.add(new BasicNameValuePair("udid",newStrUdid));
			parames.add(new BasicNameValuePair("uid",encryptUid));
			parames.add(new BasicNameValuePair("newtname",encryptNewName));
			parames.add(new BasicNameValuePair("newidcard",encryptNewIdentification));
			parames.add(new BasicNameValuePair("tokenring",encyptTokenRing));
		
			AsyncHttpRunner.request(url, parames,this);
		}
	}
	
	/**
	 * Only the new identity number and the real name are required. The first empty one is shaken
	 * and false is returned, so when both are empty only the identity field shakes. The old
	 * identity number is not checked.
	 */
	private boolean isInputTextValid()
	{
		boolean isValid = false;
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);

		if (mRealIdentificationText.getText().toString().equals(""))
		{
			mRealIdentificationText.startAnimation(animation);
		}
		else if (mRealNameText.getText().toString().equals(""))
		{
			mRealNameText.startAnimation(animation);
		}
		else
		{
			isValid = true;
		}
		return isValid;
		
	}
	
	
	/**
	 * Reply to the verification request. The sign passed differs from edit_identification, so
	 * dataHandle takes its token-ring branch.
	 */
	@Override
	public void onComplete(String response) {
		GiantLog.d(TAG, "reponse resul after addicatd:"+response);
		dataHandle(response,"addicated_user_bind ");
	}

	@Override
	public void onIOException(IOException e) 
	{
		GiantLog.d(TAG, "reponse result after addicatd exception:"+e);
	}

	@Override
	public void onError(Exception e) 
	{
	
		GiantLog.d(TAG, "exception e:"+e);
		
	}
	
	/**
	 * A non-zero code sends strInfo to the handler as a toast. With code 0, the
	 * edit_identification sign posts what 8. Any other sign reads dataObject.tokenring,
	 * Base64-decodes it and RSA-decrypts it with the public key, then saves it as the new token
	 * ring. It then derives the DES key from the first 24 characters of its MD5 string and starts
	 * mobile binding. JSON and decryption errors are only printed.
	 */
	private void dataHandle(String response,String sign)
	{
		try {
			JSONObject jsObject = new JSONObject(response);
			int code = jsObject.getInt("code");
			// 获得code值
			if (code != 0) {
				String strInfo = jsObject.getString("strInfo");
	
				Message message = mUiHandler.obtainMessage();
				message.obj = strInfo;
				message.sendToTarget();
	
			} else {
				try{
					if(sign.equals("edit_identification"))
					{
						Message message = mUiHandler.obtainMessage();
						message.what = 8;
						message.sendToTarget();
						
					}
					else{
						String dataObject = jsObject
								.getString("dataObject");
						JSONObject dataJsonObject = new JSONObject(dataObject);
	
						String tokenRing = dataJsonObject.getString("tokenring");
	
						byte[] deBase64TokenRing = Base64.decode(tokenRing);
						
						byte[] decrptToken = mRSATool.decryptWithKey(deBase64TokenRing, mRSAPublicKey);
						GiantLog.d(TAG, "token ring decrypted");
	
						// The decrypted bytes are read as UTF-8 both for storage and for the MD5,
						// so the new DES key matches the stored token ring.
						UserItem.getInstance().setTokenring(new String(decrptToken, "utf-8"));
						String md5Key = Md5Util.strMD5(new String(decrptToken, "utf-8"));
						String desKey = md5Key.substring(0, 24);
						UserItem.getInstance().setDesKey(DESManager.getInstance().generateKey(desKey));
						GiantLog.d(TAG, "new desKey set after addicated user verfy");
						
						// Binding starts only after the new token ring and DES key are stored on
						// UserItem, and it is given mUiHandler for its messages.
						MibaoHelper mibaoHelper = new MibaoHelper(AddicatedUserVerifyActivity.this,
								mUiHandler);
						mibaoHelper.bindMobileMibao();
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	
	}
	
	
	/**
	 * The back button and the whole top bar both act like the system back key.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.backButton:
				case R.id.topLayout:
				{
					AddicatedUserVerifyActivity.this.onBackPressed();
					break;
				}
			}
			
		}
	};
	
	/**
	 * Pause and resume are reported to the analytics agent as a pair.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
