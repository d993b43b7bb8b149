/*
 * Lets a user set a new password for the account whose uid and token arrive as intent extras.
 * onCreate binds the submit button and the input field, initViews sets the back listener, and
 * initData loads the public key into AppData if none is cached. changePassword shakes the input
 * when it is empty. Otherwise it DES-encrypts the timestamp-suffixed uid and password, using a key
 * from the token's MD5 and the IV already held in AppData, and encrypts the token with the public
 * key. It then posts these values for ResetPwdCallback to handle.
 */
package giant.activity.usermanage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.model.ActivityManager;

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * reset password activity
 *
 */
public class ResetPwdActivity extends BaseActivity {

	private CipherService cipher;
	private KeyRef publicKey;	
	private EditText passwordInput; 
	private String token,uid;
	
	/**
	 * Built at construction and given this activity.
	 */
	Handler handler = new ResetPwdHandler (this);
	
	private TextView backView, titleView; 
	private Button submitButton;
	
	/**
	 * initial views
	 */
	private void initViews() {
		
		titleView = (TextView) findViewById(R.id.center_title);
		backView = (TextView) findViewById(R.id.back_button);
		backView.setOnClickListener(backClickListener);
		
		initSkin();
	}
	
	/**
	 * init data
	 */
	private void initData(){
		titleView.setText(getText(R.string.edit_password));
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, and the next call then throws.
		// onCreate's catch swallows that, leaving cipher and publicKey unset.
		uid = bundle.getString("uid");
		token = bundle.getString("token");
		cipher = CryptoProvider.getInstance();
		publicKey = AppData.getInstance().getKey();

		// load public key
		if (publicKey == null) {
			publicKey = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
			AppData.getInstance().setKey(publicKey);
		}
	}
	
	
	
	/**
	 * submit user account information
	 */
	final void changePassword() {
		
		// Only an exactly empty string triggers the shake; input made of spaces goes on to be
		// submitted.
		if(passwordInput.getText().toString().equals("")){
			Animation shake = AnimationUtils.loadAnimation(this,
					R.anim.shake_x);
			passwordInput.startAnimation(shake);
		}else{
			String urlUdid = AppData.getInstance().getUdid();
			// The first 24 of the 32 MD5 hex characters form the DES key, so token must not be
			// null.
			String key = HashUtil.md5Hex(token).substring(0, 24);
			DesCipher2 des = DesCipher2.getInstance();
			des.setKey(des.buildKey(key));
			// The IV is only read here; another screen must already have stored it in AppData.
			String iv = AppData.getInstance().getCryptKey();
			des.setIv(iv);			
			long time = TimeUtils.getCurrentTimeStamp();
			String refUid = uid + time;
			String desUid = des.encrypt(refUid);
			// Example: password "abc" at time 55 is encrypted as "abc55".
			String refPwd = passwordInput.getText().toString() + time;
			String desPwd = des.encrypt(refPwd);
			String refTokenRing = token + time;
			String byteToken = com.galbevel.lib.util.Base64Util.encode(cipher.encrypt(refTokenRing.getBytes(), publicKey));
			String urlToken = "";
			try {
				urlToken = URLEncoder.encode(byteToken, "utf-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always available, so this branch exists only because of the checked
				// signature; sneakyThrow passes the exception on unchanged.
				throw sneakyThrow(e);
			}
			
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("udid", urlUdid));
			parameters.add(new BasicNameValuePair("uid", desUid));
			parameters.add(new BasicNameValuePair("newpasswd", desPwd));
			parameters.add(new BasicNameValuePair("tokenring", urlToken));
			
			parameters.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));
			// The callback is given this activity so it can act on the server's reply.
			AsyncHttp.post("https://pay.backend.example/common/account/chgpwd", parameters,
					new ResetPwdCallback (this));
			
		}
	}

	/**
	 * init back view listener
	 */
	private View.OnClickListener backClickListener = new ResetPwdBackListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mk_motify_layout2);
		
		ActivityManager.getInstance().addActivity(this);

		submitButton = (Button) findViewById(R.id.bt_submit);
		passwordInput = (EditText) findViewById(R.id.mk_input_tv);
		submitButton.setOnClickListener(new ResetPwdClickListener(this));
		
		initViews();
		ActivityManager.getInstance().addActivity(this);
		
		try {
			// Setup failures are printed and the screen stays open.
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * rethrows a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original checked exception propagates
		// undeclared. The RuntimeException return type lets callers write "throw sneakyThrow(e)",
		// so the compiler sees that branch end.
		throw (T) thrown;
	}

}
