/*
 * Splash screen that fades in the logo and then routes the user onward. onCreate starts an
 * asynchronous server-time request, loads the RSA public key from disk into AppData and copies
 * stored preference values into AppData; the key and preference steps each sit in their own try
 * block, so a failure is only logged. When the one-second fade started in onResume ends, the
 * stored login flags, sn, lock password and any single-sign-on extras choose the next screen: help
 * pages, lock screen, user guide, main tabs or the third-party loading screen.
 */
package giant.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import giant.data.AppData;
import giant.help.HelpActivity;
import giant.lockpattern.lock.SetPasswordActivity;
import giant.thirdapp.LoadingActivity;
import giant.thirdapp.ThirdApp;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryActivity extends Activity {

	private static final String TAG = "EntryActivity";

	private LinearLayout mLogoLayout;

	private RSATool mRSATool;

	private RSAKey mRSAPublicKey;

	private String mRSAPath;

	/**
	 * Both this field and mSharePreference hold the default SharedPreferences; this one is
	 * assigned in initialPreference, and the animation callback in onResume reads it.
	 */
	private SharedPreferences mSharedPreferences;
	
	private SharedPreferences mSharePreference;
	private boolean hasLogined;
	private Handler hanler;
	private boolean run;
	
	private long mTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry);
		
		ActivityManager.getInstance().addActivity(this);

		MobclickAgent.onError(this);
		MobclickAgent.setDebugMode(true);
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();

		mSharePreference = PreferenceManager.getDefaultSharedPreferences(this);
		mLogoLayout = (LinearLayout) findViewById(R.id.logoLayout);
		hanler = new Handler();
		getServerTime();

		// Separate try blocks mean a failed key load still lets initialPreference fill AppData.
		try {
			initalRSAKey();
		} catch (Exception e) {
			GiantLog.d(TAG, "exception" + e);
		}
		
		try {
			initialPreference();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the sign-on extras from the launching intent into the ThirdApp singleton, then
	 * forwards to LoadingActivity only when both hasLogined and has_sn are true; otherwise it goes
	 * to the help pages. A missing APP_ID extra is stored as "0" because Bundle.getLong defaults
	 * to 0.
	 */
	private void thirdAppLogic() {
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			String action = bundle
					.getString("com.galbevel.sso.APP_THIRD");
			String appPackageName = bundle
					.getString("com.galbevel.sso.PACKAGE_NAME");
			String signature = bundle
					.getString("com.galbevel.sso.SIGNATURE");
			long appKey = bundle.getLong("com.galbevel.sso.APP_ID");
			String uid = bundle
					.getString("com.galbevel.sso.uid");

			GiantLog.d(TAG, "data extra:" + action + "appKey" + appKey);

			ThirdApp.getInstance().setUid(uid);
			ThirdApp.getInstance().setAction(action);
			ThirdApp.getInstance().setPackageName(appPackageName);
			ThirdApp.getInstance().setApp_key(String.valueOf(appKey));
			ThirdApp.getInstance().setSignature(signature);
		}

		mSharePreference = PreferenceManager.getDefaultSharedPreferences(this);

		if (mSharePreference.getBoolean("hasLogined", false)
				&& mSharePreference
						.getBoolean("has_sn", false)) {
			thirdLogicHandle();
		} else {
			toHelpActivity();
		}
	}

	/**
	 * When ThirdApp holds no action nothing happens and this screen stays open; otherwise the
	 * action is passed on to LoadingActivity and this activity finishes.
	 */
	private void thirdLogicHandle() {
		String action = ThirdApp.getInstance().getAction();
		if (action != null) {
			Intent intent = new Intent(this, LoadingActivity.class);
			intent.putExtra("com.galbevel.sso.APP_THIRD", action);

			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		}
	}

	/**
	 * If no file exists at Path.getRsaPath, mRSAPublicKey stays null and null is stored in
	 * AppData; FeedBackActivity reloads the key from the same path when it finds null there.
	 */
	private void initalRSAKey() throws Exception {
		mRSATool = RSAToolFactory.getRSATool();
		mRSAPath = Path.getRsaPath(this);
		File file = new File(mRSAPath);
		if (file.exists()) {
			mRSAPublicKey = mRSATool.loadPublicKey(new File(mRSAPath));
		}

		AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
	}

	private void toHomeActivity() {
		run = false;
		Intent intent = new Intent(this, MainTabActivity.class);

		startActivity(intent);
		GiantLog.d(TAG, " to home acticty");
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	private void toLockActivity() {
		run = false;
		Intent intent = new Intent(this, SetPasswordActivity.class);
		intent.putExtra("lock_pwd_action",
				"entry_start");
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	private void toHelpActivity() {
		Bundle b = new Bundle();
		b.putBoolean("logo", true);
		Intent help = new Intent(EntryActivity.this, HelpActivity.class);
		help.putExtras(b);
		startActivity(help);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	/**
	 * Clears has_notification before opening the main tabs so a later launch does not take this
	 * route again; this route does not call finish, so the splash stays on the back stack.
	 */
	private void toMessageActivity() {

		Intent intent = new Intent(this, MainTabActivity.class);

		mSharedPreferences
				.edit()
				.putBoolean("has_notification",
						false).commit();
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	

	/**
	 * udid goes into AppData only when non-empty, while sn and mibaoToken are stored even when
	 * empty. It reads mSharePreference, so onCreate must assign that field before calling this.
	 */
	private void initialPreference() throws Exception
	{
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String udid = mSharedPreferences.getString("udid", "");
		if(!udid.equals("")){
			AppData.getInstance().setUdid(udid);
		}	
		GiantLog.d(TAG, "initial udid:"+udid);
			
		String sn = mSharePreference.getString("sn", "");
		String token = mSharePreference.getString("mibaoToken", "");
		
		AppData.getInstance().setSn(sn);
		AppData.getInstance().setMibaoToken(token);
		// initial des iv
		String passWord = mSharedPreferences.getString("rsaPwd", "");
		// The DES IV seed is the first eight characters of the MD5 string of rsaPwd; if this
		// throws, onCreate prints the exception and the IV and initial password stay unset.
		String desIv = Md5Util.strMD5(passWord).substring(0, 8);
		AppData.getInstance().setDesIv(DESManager.getInstance().generateIv(desIv));
		GiantLog.d(TAG, "initial des Iv loaded");
		
		// initial pwd
		String initialPWD = mSharedPreferences.getString("initialPwd","");
		AppData.getInstance().setInitialPwd(initialPWD);
		
		GiantLog.d(TAG, "initial PWD loaded");
		
	}

	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.obj != null) {

				String strInfo = msg.obj.toString();
				ToastUtils.showTextToast(EntryActivity.this, strInfo);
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
		
		// Each onResume restarts this 1000 ms fade from transparent to opaque, and the routing
		// below runs when it ends.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.f);
		alphaAnimation.setDuration(1000);
		mLogoLayout.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				boolean hasUdid = mSharedPreferences.getBoolean("hasLogined", false);
				String sn = mSharedPreferences.getString("sn","");
				GiantLog.d(TAG, "hasUdid"+hasUdid+"sn:"+sn);
				String pwd = getSharedPreferences("pwd_preference", 0).getString(
						"password",
						"");

				// Routing order: an APP_THIRD extra wins; next a user with hasLogined true and a
				// non-empty sn; anything else goes to help. Example: hasLogined true, sn
				// non-empty, has_notification false, empty pwd and has_user_guider true lead to
				// toHomeActivity.
				if (EntryActivity.this.getIntent().getExtras() != null
						&& EntryActivity.this.getIntent().getExtras().getString("com.galbevel.sso.APP_THIRD") != null) {
					thirdAppLogic();
				}
				else if (hasUdid && !TextUtils.isEmpty(sn)) {
					
					boolean hasReceivedNotification = mSharedPreferences.getBoolean("has_notification", false);
					if (hasReceivedNotification) {
						toMessageActivity();
						return;
					}
					// The lock screen is skipped when no password is stored in pwd_preference or
					// when ThirdApp already holds an action.
					if(TextUtils.isEmpty(pwd)||ThirdApp.getInstance().getAction()!=null)
					{
						if(!mSharePreference.getBoolean("has_user_guider",false)){
							toUserGuiderActivity();
							return;
						}
						toHomeActivity();
					}else{
						toLockActivity();
					}
					
				}else{
					toHelpActivity();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

		});
	}
	
	private void toUserGuiderActivity(){
		GiantLog.d(TAG, " to user guider activity:");
		Intent intent = new Intent(this, UserGuideHomeActivity.class);
		startActivity(intent);
		
	}


	public void onIOException(IOException e) {
		GiantLog.e(TAG, "response exception after send device info:" + e);
	}


	public void onError(Exception e) {
		GiantLog.e(TAG, "response exception after send device info:" + e);
	}
	
	
	
	/**
	 * The response's dataObject field is itself a JSON string and is parsed a second time. time is
	 * read with getInt and compared with TimeUtils.getCurrentTimeStamp(); passpod_server_time is
	 * parsed as yyyy-MM-dd HH:mm:ss in the default time zone and compared with new
	 * Date().getTime(), so a value 3000 greater gives a passpod diff of 3000. A JSON error skips
	 * every step after it; a date parse error skips only the passpod difference.
	 */
	private void getServerTime(){
		String get_time_url = "http://api.example/common/init/time";
		AsyncHttpRunner.request(get_time_url, new RequestListener() {
			
			public void onIOException(IOException e) {
				GiantLog.e(TAG, "response time IoException:" + e);
			}
			
			public void onError(Exception e) {
				GiantLog.e(TAG, "response time exception:" + e);
			}
			
			public void onComplete(String response) {
				GiantLog.d(TAG, "response time result:" +response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String dataObject = jsonObject.getString("dataObject");
					JSONObject dataJsonObject = new JSONObject(dataObject);
					
					long serverTimeStamp = dataJsonObject.getInt("time");
					String passpod_server_time = dataJsonObject.getString("passpod_server_time");
					
					AppData.getInstance().setPassPodServerTime(passpod_server_time);
					AppData.getInstance().setServerTimeStamp(serverTimeStamp);
					GiantLog.d(TAG, "server timeStamp between cilent: " + (serverTimeStamp-TimeUtils.getCurrentTimeStamp()));
					AppData.getInstance().setDiffTimeStamp(serverTimeStamp-TimeUtils.getCurrentTimeStamp());
					
					SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					
					try {
						Date date = simpleDateFormat.parse(passpod_server_time);
						long passPodTime = TimeUtils.getTimeStamp(date);
						GiantLog.d(TAG,"passpod timeStamp:"+passPodTime);
						GiantLog.d(TAG, "passpod server timeStamp between cilent: " + (passPodTime-new Date().getTime()));
						AppData.getInstance().setPasspodDiffTimeStamp(passPodTime-new Date().getTime());
						
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				} catch (JSONException e) {
					 GiantLog.d(TAG, " exception:" + e);
				}
				
			}
		});
	}
	
}
