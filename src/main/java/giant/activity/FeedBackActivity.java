/*
 * Feedback form that posts the user's suggestion to the server together with encrypted
 * credentials. The submit button shakes the field when it is empty; otherwise feedBackContent
 * builds the request and sends it asynchronously. The response is passed to mUiHandler, which
 * shows the server's message or, on success, a confirmation and the MoreActivity screen. Taps on
 * the background or top bar hide the keyboard, and the back button acts like the system back key.
 */
package giant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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

public class FeedBackActivity extends Activity {
	
	private static final String TAG = "FeedBackActivity";
	private Button mBackButton;
	private TextView mTitleText;
	
	private EditText mFeedBackContent;
	
	private Button mSubmitButton;
	
	private RelativeLayout mFeedBackLayout,mTopLayout;
	
	private UserDBT mUserDBT;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		ActivityManager.getInstance().addActivity(this);
		
		mTitleText = (TextView)findViewById(R.id.topTitle);
		mTitleText.setText(getText(R.string.feed_back));
		mFeedBackLayout = (RelativeLayout)findViewById(R.id.feedBackLayout);
		mFeedBackLayout.setOnClickListener(onClickListener);
		mTopLayout = (RelativeLayout)findViewById(R.id.topLayout);
		mTopLayout.setOnClickListener(onClickListener);
		mBackButton = (Button)findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
		
		mFeedBackContent = (EditText)findViewById(R.id.feedBackContent);
		
		mSubmitButton = (Button)findViewById(R.id.submitButton);
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Only an exactly empty string triggers the shake; whitespace-only text is
				// submitted. Any exception while building the request, such as a failed lookup or
				// key load, lands in this catch and shows the error_submit toast.
				if (mFeedBackContent.getText().toString().equals("")) {
					mFeedBackContent.startAnimation(AnimUtils.loadShakeAnimation(FeedBackActivity.this));
				} else {
					try {
						feedBackContent();
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showTextToast(FeedBackActivity.this, R.string.error_submit);
					}
				}
				
			}
		});
	
		
	}
	
	
	/**
	 * The user is found through default_account_uid and their tokenring is read from UserDBT.
	 * uid+timestamp is DES-encrypted with a key made from the first 24 characters of the token's
	 * MD5 string and the IV that EntryActivity.initialPreference put in AppData. token+timestamp
	 * is RSA-encrypted, Base64-encoded and URL-encoded. Example: uid "42" with server timestamp
	 * 1000 gives the plaintext "421000".
	 */
	private void feedBackContent() throws Exception{
		String url = "http://api.example/common/help/suggest";
		String udid = AppData.getInstance().getUdid();
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String uid = sharedPreferences.getString("default_account_uid", "");
		
		if(mUserDBT==null){
			mUserDBT = new UserDBT(this);
		}
		// The database is opened only for this one lookup and closed before the result is used.
		mUserDBT.open();
		UserItem userItem = mUserDBT.queryUserByUUID(uid);
		mUserDBT.close();
		String token = userItem.getTokenring();
		String md5Token = Md5Util.strMD5(token);
		String desKey = md5Token.substring(0, 24);
		DESManager desManager = DESManager.getInstance();
		desManager.setDesKey(desManager.generateKey(desKey));
		desManager.setDesIv(AppData.getInstance().getDesIv());
		
		long timeStamp = TimeUtils.getCurrentServerTimeStamp();
		String uidTime = uid+timeStamp;

		String desUid = desManager.encrypt(uidTime);
		
		String tokenRingTime = token+timeStamp;
		RSATool mRSATool = RSAToolFactory.getRSATool();
		
		RSAKey mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		// Reads the key file when EntryActivity found none at startup, caching it in AppData for
		// later submits.
		if(mRSAPublicKey==null){
			mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(this)));
			AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
		}
		
		byte[] encryToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
		
		String base64EncrypToken = Base64.encode(encryToken);
		String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("udid", udid));
		parames.add(new BasicNameValuePair("uid", desUid));
		parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
		parames.add(new BasicNameValuePair("suggestion", mFeedBackContent.getText().toString()));
		
		AsyncHttpRunner.request(url, parames, new RequestListener() {
			
			public void onIOException(IOException e) {
				GiantLog.e(TAG, "submit suggstion IOexception:" + e);
			}
			
			public void onError(Exception e) {
				GiantLog.e(TAG, "submit suggstion  exception:" + e);
			}
			
			public void onComplete(String response) {
				GiantLog.d(TAG, "submit suggstion result:" + response);

				// Request failures are only logged, so the user sees nothing; on a JSON parse
				// error the obtained message is never sent.
				Message message = mUiHandler.obtainMessage();
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					if (code != 0) {
						String strInfo = jsonObject
								.getString("strInfo");
						
						message.obj = strInfo;
						message.sendToTarget();
					} else {
						// 5: suggestion submitted successfully
						message.what = 5;
						message.sendToTarget();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}
	
	
	/**
	 * Created while the activity is constructed, so it runs on the main thread. A non-zero code
	 * puts strInfo in obj and leaves what at 0, so only that toast shows; success sets what to 5
	 * with no obj, which shows the confirmation and opens MoreActivity without finishing this
	 * screen.
	 */
	private Handler mUiHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.obj!=null){
				
				String strInfo = msg.obj.toString();
				ToastUtils.showTextToast(FeedBackActivity.this, strInfo);
			}
			switch (msg.what) {
				case 5:
					ToastUtils.showTextToast(FeedBackActivity.this, R.string.submit_sugsstion_success);
					Intent intent = new Intent(FeedBackActivity.this, MoreActivity.class);
					startActivity(intent);
					break;

				default:
					break;
			}
		}
		
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.backButton) {
				onBackPressed();
			} else if (id == R.id.feedBackLayout || id == R.id.topLayout) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			
		}
	};


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
