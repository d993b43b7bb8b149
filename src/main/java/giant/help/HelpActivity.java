package giant.help;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.activity.MainTabActivity;
import giant.activity.R;
import giant.application.GammApplication;
import giant.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First start (extra logo=true): shows the logo page while the device registers with the server
 * (udid, RSA public key, passpod sn/token/init password), then opens the main tabs.
 * From the settings (extra user_guide=true): the intro pages, swiped or stepped with the button.
 */
public class HelpActivity extends BaseActivity implements OnViewChangeListener, ResultListener {

	private static final String TAG = "HelpActivity++++++++++++++++++++++";

	private static final String URL_SEND_DEVICE_INFO = "http://api.example/common/init/device";

	private static final String URL_REQUEST_PASSPOD = "http://api.example/common/init/passpod";

	Handler callbackHandler = new HelpHandler(this);

	SharedPreferences prefs;

	CipherService keyManager;

	KeyRef cipherKey;

	String encDesIv;

	String encDesKey;

	boolean initialized;

	String cacheFilePath;

	private ViewFlipper pagesView;

	private LinearLayout dotsLayout;

	private Button enterButton;

	private TextView statusView;

	private boolean userGuide;

	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_guide);
		ActivityManager.getInstance().addActivity(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		pagesView = (ViewFlipper) findViewById(R.id.help_pages);
		dotsLayout = (LinearLayout) findViewById(R.id.help_dots);
		enterButton = (Button) findViewById(R.id.help_enter);
		statusView = (TextView) findViewById(R.id.help_status);
		Bundle extras = getIntent().getExtras();
		userGuide = extras != null && extras.getBoolean("user_guide");
		if (userGuide) {
			gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					showPage(pagesView.getDisplayedChild() + (velocityX < 0 ? 1 : -1));
					return true;
				}
			});
			enterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pagesView.getDisplayedChild() == pagesView.getChildCount() - 1) {
						finish();
					} else {
						showPage(pagesView.getDisplayedChild() + 1);
					}
				}
			});
			showPage(1);
		} else {
			// logo page: no dots, no button, the device registers
			dotsLayout.setVisibility(View.GONE);
			enterButton.setVisibility(View.GONE);
			pagesView.setDisplayedChild(0);
			sendDeviceInfo();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Intro pages are the flipper's children after the logo page. */
	private void showPage(int index) {
		if (index < 1 || index >= pagesView.getChildCount()) {
			return;
		}
		pagesView.setDisplayedChild(index);
		OnViewChange(index);
	}

	@Override
	public void OnViewChange(int view) {
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			((TextView) dotsLayout.getChildAt(i)).setTextColor(i + 1 == view ? 0xff2f8fdf : 0xffcccccc);
		}
		enterButton.setText(view == pagesView.getChildCount() - 1 ? "开始使用" : "下一页");
	}

	private String readDeviceId() {
		String deviceId = null;
		try {
			deviceId = new DeviceInfo(this).getDeviceId();
		} catch (SecurityException e) {
			Logger.logInfo(TAG, "no phone state permission: " + e);
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	private void sendDeviceInfo() {
		if (!NetworkUtil.isNetworkConnecting(this)) {
			statusView.setText(R.string.connetion_failed);
			callbackHandler.sendEmptyMessage(29);
			return;
		}
		DeviceInfo info = new DeviceInfo(this);
		String deviceId = readDeviceId();
		String mac = info.getMacAddress2(this);
		// the key and iv of the DES fields in the reply; the server derives them the same way
		String digest = HashUtil.md5Hex(deviceId);
		encDesKey = digest.substring(0, 24);
		encDesIv = digest.substring(0, 8);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceid", deviceId));
		params.add(new BasicNameValuePair("mac", mac == null ? "" : mac));
		params.add(new BasicNameValuePair("model", info.getDeviceModel()));
		params.add(new BasicNameValuePair("os", "android"));
		params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));
		Logger.logInfo(TAG, "send device info:" + deviceId);
		AsyncHttp.post(URL_SEND_DEVICE_INFO, params, new DeviceInfoCallback(this));
	}

	/** A device the server has never seen gets its passpod (sn, token, init password) here. */
	void requestPassPod() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("udid", AppData.getInstance().getUdid()));
		params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));
		AsyncHttp.post(URL_REQUEST_PASSPOD, params, new DecryptCallback(this));
	}

	/** A device registered before: the reply carried its passpod again (stored by DeviceInfoCallback). */
	void restoreUserData(JSONObject json) throws JSONException {
		Logger.logInfo(TAG, "restore passpod of udid " + json.getString("udid"));
		if (TextUtils.isEmpty(prefs.getString("sn", ""))) {
			callbackHandler.sendEmptyMessage(33);
		} else {
			onResult(0);
		}
	}

	/** Registration done (0) leads on to the main tabs; called from the http worker thread. */
	@Override
	public void onResult(final int resultCode) {
		callbackHandler.post(new Runnable() {
			@Override
			public void run() {
				if (resultCode == 0 && !isFinishing()) {
					initialized = true;
					startActivity(new Intent(HelpActivity.this, MainTabActivity.class));
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();
				}
			}
		});
	}

	void showDialog(int titleId, int messageId, int buttonId) {
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle(titleId).setMessage(messageId)
				.setNegativeButton(buttonId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).show();
	}
}
