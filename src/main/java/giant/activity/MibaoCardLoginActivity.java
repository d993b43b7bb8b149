/*
 * Shows the three two-character coordinates passed in the launching intent, collects one value for
 * each, and sends them with the user's identity to a login endpoint. The uid and the tokenring
 * each get the current server timestamp appended. The uid is then DES-encrypted, and the tokenring
 * is RSA-encrypted, Base64-encoded and URL-encoded. On a zero response code the returned tokenring
 * is decrypted and stored in the shared UserItem. A new DES key is then derived from its MD5, and
 * MibaoHelper takes over the binding step. Failures at any stage become toasts through one shared
 * UI handler.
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

/**
 * 密保卡登录集成页面
 */
public class MibaoCardLoginActivity extends Activity {
	private static final String TAG = "MibaoCardLoginActivity";
	private TextView mX1TextView, mX2TextView, mX3TextView;
	private Button mNextButton, mBackButton;
	private EditText mX1EditText, mX2EditText, mX3EditText;
	private RelativeLayout mTopLayout;
	/**
	 * Set in init together with mRSAPublicKey, and used both to encrypt the outgoing tokenring and
	 * to decrypt the returned ones.
	 */
	private RSATool mRSATool; // rsa tool
	private RSAKey mRSAPublicKey; // rsa public key
	private UserDBT mUserDBT;
	private TextView mTitleText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mibao_card_login);
		// bindView must run before init, because init writes to the title and coordinate TextViews
		// that bindView looks up; reversing them would throw NullPointerException.
		bindView(); 
		ActivityManager.getInstance().addActivity(this);
		init();
	}

	private void init() {
		mTitleText.setText(getText(R.string.mibao_card_login_title));
		// The extra must exist and hold at least six characters, or this line or a substring below
		// throws; for example "A1B2C3" is split into "A1", "B2" and "C3".
		String coordinate = getIntent().getExtras().getString("coordinate");
		GiantLog.d(TAG, "mibao card coordinate" + coordinate);
		String x1 = coordinate.substring(0, 2);
		String x2 = coordinate.substring(2, 4);
		String x3 = coordinate.substring(4, 6);
		mX1TextView.setText(x1);
		mX2TextView.setText(x2);
		mX3TextView.setText(x3);

		mRSATool = RSAToolFactory.getRSATool();
		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
	}

	/**
	 * One listener serves three views: the next button submits, while the back button and the
	 * whole top bar both act as the system back.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.nextButton) {
				if (isInputTextVaild()) {
					// Any exception thrown while building or sending the request, such as an
					// encryption or encoding failure, is shown as a toast instead of ending the
					// activity.
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				        mibaoCardLogin();
					} catch (Exception e) {
						e.printStackTrace();
						showError(e);
					}
				}
			} else if(viewId == R.id.backButton || viewId == R.id.topLayout){
				onBackPressed();
			}
		}
	};

	/**
	 * Created with the activity, so messages posted here from network callbacks or MibaoHelper are
	 * handled on the thread that created the activity; messages whose obj is null show nothing.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				String strInfo = msg.obj.toString();
				ToastUtils.showTextToast(MibaoCardLoginActivity.this, strInfo);
			}
		}
	};

	private void showError(Exception e) {
		Message message = mUiHandler.obtainMessage();
		// Falls back to toString when the exception has no message, so an exception without a
		// message still shows its class name.
		message.obj = e.getMessage() != null ? e.getMessage() : e.toString();
		message.sendToTarget();
	}

	private void bindView() {
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mX1TextView = (TextView) findViewById(R.id.x1);
		mX2TextView = (TextView) findViewById(R.id.x2);
		mX3TextView = (TextView) findViewById(R.id.x3);

		mNextButton = (Button) findViewById(R.id.nextButton);
		mNextButton.setOnClickListener(onClickListener);

		mX1EditText = (EditText) findViewById(R.id.x1_value);
		mX2EditText = (EditText) findViewById(R.id.x2_value);
		mX3EditText = (EditText) findViewById(R.id.x3_value);
		
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
		
	}

	/**
	 * checks that all three inputs are filled, shaking the first empty one
	 * 
	 * @return true if every input has text
	 */
	private boolean isInputTextVaild() {
		boolean isVaild = false;
		Animation mShakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.shake);
		String x1 = mX1EditText.getText().toString();
		String x2 = mX2EditText.getText().toString();
		String x3 = mX3EditText.getText().toString();
		// Checks run in field order and stop at the first empty one, so only that field shakes;
		// with x1 filled and x2 and x3 empty, only x2 shakes. Whitespace counts as text.
		if (TextUtils.isEmpty(x1)) {
			mX1EditText.startAnimation(mShakeAnimation);
		} else if (TextUtils.isEmpty(x2)) {
			mX2EditText.startAnimation(mShakeAnimation);
		} else if (TextUtils.isEmpty(x3)) {
			mX3EditText.startAnimation(mShakeAnimation);
		} else {
			isVaild = true;
		}
		return isVaild;
	}

	/**
	 * login by mibao card to identity your identification,after you can use
	 * other function
	 */
	private void mibaoCardLogin() throws Exception {
		String url = "https://service.api.example/common/login/mts";
		String udid = AppData.getInstance().getUdid();
		String uid = UserItem.getInstance().getUid();
		DESManager desManager = DESManager.getInstance();
		GiantLog.d(TAG, "setting desIv and desKey");
		// DESManager is a shared singleton, so its IV and key are reset here on every attempt to
		// use the current user's key, which a successful response later replaces.
		desManager.setDesIv(AppData.getInstance().getDesIv());
		desManager.setDesKey(UserItem.getInstance().getDesKey());

		long timeStamp = TimeUtils.getCurrentServerTimeStamp();
		// The server timestamp is appended directly before encryption; uid "1001" and timestamp
		// 123456 give "1001123456".
		String uidTime = uid + timeStamp;
		String desUid = desManager.encrypt(uidTime);

		String tokenRingTime = UserItem.getInstance().getTokenring()
				+ timeStamp;
		// The three entered values are joined in order with no separator; "12", "34" and "56"
		// become "123456".
		String password = mX1EditText.getText().toString() + mX2EditText.getText().toString() +mX3EditText.getText().toString(); 
		
		byte[] enCryptToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(),
				mRSAPublicKey);
		String base64Token = Base64.encode(enCryptToken);
		// Base64 output can contain +, / and =, which URL-encoding turns into %2B, %2F and %3D.
		base64Token = URLEncoder.encode(base64Token, "utf-8");

		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("udid", udid));
		parames.add(new BasicNameValuePair("uid", desUid));
		parames.add(new BasicNameValuePair("passwd", password));
		parames.add(new BasicNameValuePair("tokenring", base64Token));
		AsyncHttpRunner.request(url, parames, new RequestListener() {

			@Override
			public void onComplete(String response) {
				GiantLog.d(TAG,"response after mibaoCardLogin:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					// A nonzero code shows the server's strInfo as a toast and changes no stored
					// state.
					if (code != 0) {
						String strInfo = jsonObject.getString("strInfo");
						Message message = mUiHandler.obtainMessage();
						message.obj = strInfo;
						message.sendToTarget();
					}else {
						try {
							String dataObject = jsonObject.getString("dataObject");
							JSONObject dataJsonObject = new JSONObject(dataObject);
							String tokenRing = dataJsonObject.getString("tokenring");
							byte[] base64DataTokenRing = Base64.decode(tokenRing);
							// The returned tokenring is Base64-decoded and then decrypted with the
							// same tool and key, and the plaintext replaces the tokenring in
							// UserItem.
							byte[] decrptToken = mRSATool.decryptWithKey(base64DataTokenRing, mRSAPublicKey); 
							GiantLog.d(TAG, "decrptToken decrypted");
							UserItem.getInstance().setTokenring(new String(decrptToken,"utf-8"));  
							

							//identity success ,change old desKey to new key for encrypt and decrypt data
							String md5TokenRing = Md5Util.strMD5(new String(decrptToken,"utf-8"));

							// The first 24 characters of the MD5 string become the key material
							// for generateKey; the DES key replaced here is the one later calls
							// will load in mibaoCardLogin.
							String desKey =  md5TokenRing.substring(0, 24);
							
							UserItem.getInstance().setDesKey(DESManager.getInstance().generateKey(desKey));
							GiantLog.d(TAG, "new desKey after identification set");
							
							// The binding step gets the same handler, so its messages also surface
							// as toasts.
							MibaoHelper mibaoHelper = new MibaoHelper(MibaoCardLoginActivity.this, mUiHandler);
							mibaoHelper.bindMobileMibao();
						} catch (Exception e) {
							e.printStackTrace();
							showError(e);
						}
					}
				} catch (JSONException e) {
					// A malformed response or a missing code field lands here and is only printed,
					// so the user sees no message.
					e.printStackTrace();
				}
				
			}

			@Override
			public void onIOException(IOException e) {
				GiantLog.d(TAG,"response after mibaoCardLogin exception:" + e);
				// Network failures and other request errors both reach the user through showError.
				showError(e);
			}

			@Override
			public void onError(Exception e) {
				GiantLog.e(TAG,"response after mibaoCardLogin exception:" + e);
				showError(e);
			}
			
		});
	}
	
	/**
	 * when bind account success ,change tokenring persistent
	 * to local database
	 * @param jsonObject
	 * @throws Exception
	 */
	private void handleOnBindSuccess(JSONObject jsonObject) throws Exception{
		// The response's dataObject is itself a JSON string that has to be parsed a second time to
		// reach the tokenring.
		String dataObject = jsonObject.getString("dataObject");
		JSONObject resJsonObject = new JSONObject(dataObject);
		String persistentTokenRing = resJsonObject.getString("tokenring");
		GiantLog.d(TAG, "persistent tokenRing received");
		UserItem.getInstance().setTokenring(persistentTokenRing);
		// The user is marked as default and saved while the tokenring still holds the Base64 text
		// from the response, so the database keeps that encoded form.
		UserItem.getInstance().setDefault(1);
		// The table helper is created once and reused, and it is opened and closed around the
		// single insert.
		if (mUserDBT == null) {
			mUserDBT = new UserDBT(MibaoCardLoginActivity.this);
		}
		mUserDBT.open();
		mUserDBT.insertUser(UserItem.getInstance());
		mUserDBT.close();

		// decrypt new tokenring to use new server api
		byte[] base64TokenRing = Base64.decode(persistentTokenRing);
		byte[] decryptToken = mRSATool.decryptWithKey(base64TokenRing,
				mRSAPublicKey);
		String newToken = new String(decryptToken, "utf-8");
		GiantLog.d(TAG, "decrypted new tokenring");
		// Only the in-memory UserItem gets the decrypted token, after the database insert has
		// already happened.
		UserItem.getInstance().setTokenring(newToken);
		//bind account success jump to success activity
		Intent intent = new Intent(MibaoCardLoginActivity.this, BindAccountSuccessActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired with the activity lifecycle so session
		// time is measured.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
