/*
 * Runs the security-card login step, where the user types the values at three card coordinates
 * sent by the previous screen. initCoordinates splits the coordinate extra into three labels and
 * takes the crypto provider and the key cached in AppData. login builds the request from state
 * left by the account login: the DES key bytes, the decrypted uid and the user token from
 * UserItem, and the crypt key used as IV from AppData. It salts the uid and the token with the
 * current time and adds the three typed values. The response goes to MibaoCardLoginCallback.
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

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import com.umeng.analytics.MobclickAgent;

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MibaoCardLoginActivity extends BaseActivity {
    private TextView coordinate1Text;
    private TextView coordinate2Text;
    private TextView coordinate3Text;
    /**
     * Set in initCoordinates and used in login to encrypt the tokenring.
     */
    KeyRef key;
    CipherService cipher;
    private EditText codeEdit1;
    private EditText codeEdit2;
    private EditText codeEdit3;
    private Button loginButton;
    private RelativeLayout registerLayout;
    private TextView forgetText;
    private TextView titleText;
    private View.OnClickListener clickListener = new MibaoLoginClickListener(this);

    Handler handler = new MibaoCardLoginHandler(this);

    private void initCoordinates() {
        titleText.setText(getText(R.string.title_mibao_card_login));
        Bundle extras = getIntent().getExtras();
        // Needs extras with a coordinate string of at least six characters. Missing extras, a null
        // coordinate or a shorter string throws, and onCreate does not catch it. For example,
        // "A1B2C3" splits into "A1", "B2" and "C3".
        String coordinate = extras.getString("coordinate");
        Logger.logInfo("MibaoCardLoginActivity", "mibao card coordinate" + coordinate);
        String coordinate1 = coordinate.substring(0, 2);
        String coordinate2 = coordinate.substring(2, 4);
        String coordinate3 = coordinate.substring(4, 6);
        coordinate1Text.setText(coordinate1);
        coordinate2Text.setText(coordinate2);
        coordinate3Text.setText(coordinate3);

        cipher = CryptoProvider.getInstance();
        // The key comes only from AppData, with no file fallback, so it is null if no earlier
        // screen cached it.
        key = AppData.getInstance().getKey();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.titleName);
        coordinate1Text = (TextView) findViewById(R.id.mibao_coordinate_text1);
        coordinate2Text = (TextView) findViewById(R.id.mibao_coordinate_text2);
        coordinate3Text = (TextView) findViewById(R.id.mibao_coordinate_text3);
        loginButton = (Button) findViewById(R.id.quickLoginButton);
        loginButton.setOnClickListener(clickListener);
        codeEdit1 = (EditText) findViewById(R.id.mibao_coordinate_value_edit1);
        codeEdit2 = (EditText) findViewById(R.id.mibao_coordinate_value_edit2);
        codeEdit3 = (EditText) findViewById(R.id.mibao_coordinate_value_edit3);
        registerLayout = (RelativeLayout) findViewById(R.id.quickRegisterButton);
        forgetText = (TextView) findViewById(R.id.titleButton1);
        forgetText.setOnClickListener(clickListener);
        registerLayout.setOnClickListener(clickListener);
    }

    /**
     * 验证输入
     */
    final boolean validateInputs() {
        boolean b = false;
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        String coordinateCard1 = codeEdit1.getText().toString();
        String coordinateCard2 = codeEdit2.getText().toString();
        String coordinateCard3 = codeEdit3.getText().toString();
        if (TextUtils.isEmpty(coordinateCard1)) {
            codeEdit1.startAnimation(shakeAnimation);
        } else if (TextUtils.isEmpty(coordinateCard2)) {
            codeEdit2.startAnimation(shakeAnimation);
        } else if (TextUtils.isEmpty(coordinateCard3)) {
            codeEdit3.startAnimation(shakeAnimation);

        } else {
            b = true;
        }
        return b;
    }

    /**
     * 登录
     */
    final void login() {
        try {
            // The udid is taken from AppData with no fallback to preferences.
            String udid = AppData.getInstance().getUdid();
            String uidCode = UserItem.getInstance().getAvatarPath();
            DesCipher2 desCipher = DesCipher2.getInstance();
            // Sets the shared DesCipher2 to the crypt key as IV and the key bytes stored by
            // handleLoginResponse, the same pair used there for decryption.
            desCipher.setIv(AppData.getInstance().getCryptKey());
            desCipher.setKey(UserItem.getInstance().getSerialNumber());
            long nowTime = TimeUtils.currentTime();
            // Encrypts the decrypted uid with the timestamp appended. For example, uid "42" at
            // time 1000 encrypts "421000".
            String encryptedUid = desCipher.encryptString(uidCode + nowTime);
            String tokenring = UserItem.getInstance().getUserToken() + nowTime;
            // The three typed values are joined without separators, so "12", "34" and "56" become
            // "123456", and they are sent as they are.
            String passwdString = codeEdit1.getText().toString() + codeEdit2.getText().toString() + codeEdit3.getText().toString();
            String encryptedTokenring;
            // The token plus the timestamp is encrypted with the cached key, Base64-encoded and
            // then URL-encoded.
            encryptedTokenring = Base64Util.encode(cipher.encrypt(tokenring.getBytes(), key));
            encryptedTokenring = URLEncoder.encode(encryptedTokenring, "utf-8");

            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("udid", udid));
            postParams.add(new BasicNameValuePair("uid", encryptedUid));
            postParams.add(new BasicNameValuePair("passwd", passwdString));
            postParams.add(new BasicNameValuePair("tokenring", encryptedTokenring));
            postParams.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersion()));
            AsyncHttp.post("http://service.example/common/login/mts", postParams, new MibaoCardLoginCallback(this));
        } catch (Exception e) {
            // Any failure, such as a null key or an encoding error, is rethrown unchecked to the
            // click caller.
            throw sneakyThrow(e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mibao_card_login);
        initViews();
        ActivityManager.getInstance().addActivity(this);
        // initCoordinates runs after initViews because it writes into the title and coordinate
        // labels.
        initCoordinates();
    }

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

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the caught exception propagates unchanged while callers
        // still write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
