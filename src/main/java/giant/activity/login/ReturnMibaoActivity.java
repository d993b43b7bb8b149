/*
 * Screen that takes a serial number and a password and posts them, with the user's uid and token,
 * to the init-password endpoint. onCreate binds the views and loads the cipher and key from
 * AppData. requestInitPwd validates the input, encrypts the identifying fields and posts them
 * asynchronously, with ReturnMibaoCallback receiving the reply. The uid, token and DES key come
 * from the shared UserItem singleton, so they must be filled before a submit.
 */
package giant.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;

import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.account.AppData;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 找回密宝
 */
public class ReturnMibaoActivity extends BaseActivity {
	private TextView titleView;

	private EditText snInput;
	private EditText passwordInput;
	private Button submitButton;

	/**
	 * Set in initData. They stay null if initData throws, and requestInitPwd needs both to encrypt
	 * the token.
	 */
	CipherService cipher;
	KeyRef cipherKey;

	private RelativeLayout container;
	private TextView backView;

	private View.OnClickListener clickListener = new ReturnMibaoClickListener(this);

	Handler handler = new ReturnMibaoHandler(this);

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		submitButton = (Button) findViewById(R.id.confirm_btn);
		snInput = (EditText) findViewById(R.id.serial_number);
		passwordInput = (EditText) findViewById(R.id.password);
		submitButton.setOnClickListener(clickListener);

		container = (RelativeLayout) findViewById(R.id.container);
		backView = (TextView) findViewById(R.id.back);
		backView.setOnClickListener(clickListener);
		container.setOnClickListener(clickListener);
	}

	private void initData() {
		titleView.setText(getText(R.string.return_mibao));
		AppData.getInstance().loadKeys(ReturnMibaoActivity.this);
		cipher = AppData.getInstance().getCipher();
		cipherKey = AppData.getInstance().getKey();

	}

	@SneakyThrows
	final void requestInitPwd() {
		if (!validateInput()) {
			return;
		}

		String userId = UserItem.getInstance().getAvatarPath();
		String udid = AppData.getInstance().getUdid();
		String tokeningForCommit = UserItem.getInstance().getUserToken();
		String serialNumForUpdate = snInput.getText().toString();
		String password = passwordInput.getText().toString();
		String urlString = "https://api.example/common/login/initpwd";


		// The same timestamp is appended to the uid, token and serial number; for example, uid
		// "42" with timestamp 999 becomes "42999" before encryption.
		long timestamp = TimeUtils.now();
		userId = userId + timestamp;
		tokeningForCommit = tokeningForCommit + timestamp;
		serialNumForUpdate = serialNumForUpdate + timestamp;

		DesCipher2 mDes = DesCipher2.getInstance();
		Logger.logInfo("ReturnMibaoActivity", "desKey and desIv set");
		// DesCipher2 is a shared singleton whose key and IV other screens also set, so both are
		// set here right before encrypting. The key is the serial number UserItem already holds.
		mDes.setIv(AppData.getInstance().getCryptKey());
		mDes.setKey(UserItem.getInstance().getSerialNumber());
		String uidForCommit = mDes.encrypt(userId);
		String serialNumForCommit = mDes.encrypt(serialNumForUpdate);

		byte[] dataForToken = cipher.encrypt(tokeningForCommit.getBytes(), cipherKey);
		// The encrypted token is Base64-encoded, then URL-encoded, so Base64's '+', '/' and '=' go
		// out as %2B, %2F and %3D.
		String tokenForCommit = URLEncoder.encode(Base64Util.encode(dataForToken), "utf-8");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		Logger.logInfo("ReturnMibaoActivity", "udid:" + udid + "uid:" + uidForCommit + "sn：" + serialNumForCommit);

		nameValuePairs.add(new BasicNameValuePair("udid", udid));
		nameValuePairs.add(new BasicNameValuePair("uid", uidForCommit));
		nameValuePairs.add(new BasicNameValuePair("tokenring", tokenForCommit));
		// The password is sent as typed, without the timestamp or encryption applied to the other
		// fields.
		nameValuePairs.add(new BasicNameValuePair("initpwd", password));
		nameValuePairs.add(new BasicNameValuePair("sn", serialNumForCommit));
		nameValuePairs.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersion()));

		AsyncHttp.post(urlString, nameValuePairs, new ReturnMibaoCallback(this));
	}

	/**
	 * Checks the serial number before the password and shakes only the first empty field, so with
	 * both empty only the serial number shakes. Whitespace-only text counts as filled.
	 */
	private boolean validateInput() {
		boolean success = false;
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

		String snStr = snInput.getText().toString();
		String passwordStr = passwordInput.getText().toString();

		if(TextUtils.isEmpty(snStr)) {
			snInput.startAnimation(shake);
		} else if(TextUtils.isEmpty(passwordStr)) {
			passwordInput.startAnimation(shake);
		} else {
			success = true;
		}
		return success;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_mibao);
		initViews();
		ActivityManager.getInstance().addActivity(this);
		// A failure while loading keys is only printed, so the screen still opens.
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
