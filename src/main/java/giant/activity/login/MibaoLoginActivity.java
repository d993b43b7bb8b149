/*
 * Runs the token-device (mibao) password step of login by encrypting the user id and session token
 * with a fresh timestamp and posting them with the typed password to a login endpoint. onCreate
 * builds the views and then calls initSecurity, which sets cipher and desKey. submitLogin relies
 * on both being set. One click listener serves the login button and both links. The reply goes to
 * MibaoLoginCallback, which gets this activity, while messageHandler and progressDialog stay
 * package-visible for the helper classes of this package.
 */
package giant.activity.login;

import android.app.ProgressDialog;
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
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Base64Util;

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 密保令牌登录界面
 * 
 */
public class MibaoLoginActivity extends BaseActivity
{

    /**
     * Holds the token password; submitLogin sends it as plain form text, and an exactly empty
     * value triggers a shake animation instead of a request.
     */
    private EditText passwordEdit;

    private TextView accountLinkView;

    private TextView titleView;

    private Button loginButton;

    private TextView helpTextView;

    /**
     * Set by initSecurity; if that throws, onCreate only prints the trace and this stays null.
     */
    CipherService cipher;

    /**
     * Key used with cipher to encrypt the session token; the instance is shared through AppData.
     */
    KeyRef desKey;

    /**
     * Assigned when submitLogin starts a request; package-private, so the callback and handler
     * classes of this package can reach it.
     */
    ProgressDialog progressDialog;

    /** 登录按钮及链接的clickListener **/
    private View.OnClickListener clickListener = new MibaoLoginClickListener2(this);

    Handler messageHandler = new MibaoLoginHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mibao_login);
        ActivityManager.getInstance().addActivity(this);
        initViews();
        // Setup errors are printed and swallowed so the screen still opens.
        try
        {
            initSecurity();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initViews()
    {
        titleView = (TextView) this.findViewById(R.id.zi_titlebar_subtitle);
        loginButton = (Button) findViewById(R.id.zi_buttonRed);
        loginButton.setOnClickListener(clickListener);
        accountLinkView = (TextView) this.findViewById(R.id.zi_mibao_link_textview);

        passwordEdit = (EditText) this.findViewById(R.id.zi_mibao_password);

        loginButton.setOnClickListener(clickListener);
        accountLinkView.setOnClickListener(clickListener);
        helpTextView = (TextView) this.findViewById(R.id.zi_text_help);
        helpTextView.setOnClickListener(clickListener);

        initSkin();
    }

    private void initSecurity()
    {
        titleView.setText(this.getText(R.string.zi_btn_next));
        cipher = CryptoProvider.getInstance();
        // Reuses the key cached in AppData and reads it from the public-key file only when the
        // cache is empty, storing it so later screens skip the file read.
        desKey = AppData.getInstance().getKey();
        if (desKey == null)
        {
            desKey = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
            AppData.getInstance().setKey(desKey);
        }
    }

    final void submitLogin()
    {
        // Only an exactly empty string is rejected; a value of spaces is sent.
        if (passwordEdit.getText().toString().equals(""))
        {
            Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.edit_shake);
            passwordEdit.startAnimation(shakeAnimation);
        }
        else
        {
            String udid = AppData.getInstance().getUdid();
            String uid = UserItem.getInstance().getAvatarPath();

            String passwd = passwordEdit.getText().toString();

            // One timestamp is appended to both values, e.g. uid "1001" with timestamp 1234 gives
            // "10011234".
            long timeStamp = TimeUtils.getTimestamp();
            String token = UserItem.getInstance().getUserToken() + timeStamp;
            String tokenuid = uid + timeStamp;

            progressDialog = this.showProgressDialog(this, "", getString(R.string.zi_ptr_refreshing_label));
            // DesCipher2 is a shared singleton whose key and IV other screens also change, so both
            // are set right before use.
            DesCipher2 desCipher2 = DesCipher2.getInstance();
            desCipher2.setIv(AppData.getInstance().getCryptKey());
            desCipher2.setKey(UserItem.getInstance().getSerialNumber());

            uid = desCipher2.encrypt(tokenuid);
            // The encrypted token is binary, so it is Base64-encoded before going into a form
            // field.
            token = Base64Util.encode(cipher.encrypt(token.getBytes(), desKey));

            try
            {
                // URL-encodes the Base64 text so characters such as '+', '/' and '=' keep their
                // meaning in the form body; the DES-encrypted uid is sent without this step.
                token = URLEncoder.encode(token, "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                // Rethrows the checked exception unchanged through the generic helper below.
                throw rethrow(e);
            }
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("udid", udid));
            nvps.add(new BasicNameValuePair("uid", uid));
            nvps.add(new BasicNameValuePair("tokenring", token));
            nvps.add(new BasicNameValuePair("passwd", passwd));
            nvps.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));

            // The request is asynchronous; MibaoLoginCallback handles the reply with this
            // activity.
            AsyncHttp.post("https://api.example/common/login/passpod", nvps, new MibaoLoginCallback(this));

        }
    }

    /** 原样抛出受检异常，无需在方法上声明 **/
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so the checked exception is thrown as it is without a throws
        // clause; the RuntimeException return type lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
