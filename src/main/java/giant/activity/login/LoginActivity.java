/*
 * Runs the account login screen and sends the user on to the next screen after a successful
 * response. Each onResume calls restoreSession, which loads the preferences, restores the udid,
 * derives the crypt key kept in AppData and requests a new captcha image. login relies on that
 * having run first. login checks the inputs, the saved-account limit and duplicate accounts, then
 * posts the account, password and captcha, each salted with the time and encrypted.
 * handleLoginResponse decrypts the returned token, account, uid and phone number. It fills the
 * shared UserItem that MibaoCardLoginActivity later reads and opens the next screen.
 */
package giant.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.activity.usermanage.AddicatedUserVerifyActivity;
import giant.application.GammApplication;
import giant.assistant.common.AssistantApi;
import giant.model.UserItem;
import giant.plugindb.UserDao;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {
    private Button loginButton;
    private TextView forgetText;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText captchaEdit;
    private CipherService cipher;
    private KeyRef key;
    private UserDao accountDao;
    private SharedPreferences preferences;
    ProgressDialog progressDialog;
    ImageView captchaImage;
    /**
     * Captcha code that login suffixes with the request timestamp and sends encrypted as imgcode.
     */
    String captchaCode;
    private RelativeLayout registerLayout;
    private TextView registerText;
    private TextView titleText;
    private View.OnClickListener clickListener = new LoginClickListener(this);
    /**
     * The listener and the handler hold this activity. The same click listener serves the login
     * button, the forget text, both register views and the captcha image.
     */
    Handler handler = new LoginActivityHandler(this);

    /**
     * Expects the response to carry a dataObject string that is itself JSON. A missing or mistyped
     * key makes getInt or getString throw JSONException, which reaches the caller before any
     * screen is opened.
     */
    void handleLoginResponse(JSONObject response) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Message 15 is sent before parsing, so it goes out even when parsing later fails.
        handler.sendEmptyMessage(15);
        String dataObject = response.getString("dataObject");
        JSONObject dataObjectJson = new JSONObject(dataObject);
        int bindtype = dataObjectJson.getInt("bindtype");
        int hasIdCard = dataObjectJson.getInt("hasIdCard");
        int isbindPhone = dataObjectJson.getInt("isbindPhone");
        int state = dataObjectJson.getInt("state");
        int type = dataObjectJson.getInt("type");
        String coordinate = dataObjectJson.getString("coordinate");
        String account = dataObjectJson.getString("account");
        String uid = dataObjectJson.getString("uid");
        String tokenring = dataObjectJson.getString("tokenring");
        String phonenum = dataObjectJson.getString("phonenum");

        Integer credits = dataObjectJson.getInt("credits");
        Integer exp = dataObjectJson.getInt("exp");
        Integer gamm_level = dataObjectJson.getInt("gamm_level");
        float level_percent = (float) dataObjectJson.getDouble("level_percent");
        String point = dataObjectJson.getString("point");
        String bonus = dataObjectJson.getString("bonus");

        // commit writes synchronously. The gamm_level value is stored under the key game_level.
        preferences.edit().putInt("credits", credits).putInt("exp", exp).putInt("game_level", gamm_level).putFloat("level_percent", level_percent)
                .putString("point", point).putString("bonus", bonus).commit();

        com.renritec.nocard.Logger.getInstance().log("=1==uid=>" + uid);

        // Values are written into the UserItem singleton, so every screen that calls getInstance
        // sees them.
        UserItem user = UserItem.getInstance();
        user.setLimit(bindtype);
        user.setOffset(hasIdCard);
        user.setPageSize(isbindPhone);
        user.setPageNumber(state);
        user.setTotalPages(type);
        user.setSessionId(coordinate);

        // The tokenring is Base64-decoded and then decrypted with the key held in AppData, not
        // with the key field loaded in login, and the result is read as UTF-8.
        byte[] tokenringGetByte = Base64Util.decode(tokenring);
        cipher = CryptoProvider.getInstance();
        key = AppData.getInstance().getKey();
        tokenringGetByte = cipher.decrypt(tokenringGetByte, key);
        String tokening = new String(tokenringGetByte, "utf-8");
        user.setUserToken(tokening);

        com.renritec.nocard.Logger.getInstance().log("++++++++++++loginSuccess+++++++++++++++");

        // md5Hex gives 32 hex characters, and the first 24 become the DES key through toKeyBytes.
        // The IV is the crypt key that restoreSession put in AppData, so restoreSession must have
        // run before this.
        String md5Tokenring = HashUtil.md5Hex(tokening);
        String subKey = md5Tokenring.substring(0, 24);
        String desIv = AppData.getInstance().getCryptKey();
        DesCipher2 desCipher = DesCipher2.getInstance();
        desCipher.setKey(desCipher.toKeyBytes(subKey));
        desCipher.setIv(desIv);
        // The account and the uid are decrypted with the same key and IV that were just set on the
        // shared DesCipher2 instance.
        String decryAccount = desCipher.decryptString(account);
        String decryUid = desCipher.decryptString(uid);
        String phoneNumber = "";
        // An empty phonenum skips decryption and the mobile is stored as an empty string.
        if (!phonenum.equals("")) {
            phoneNumber = desCipher.decryptString(phonenum);
            Logger.logInfo("LoginActivity++++++++++++++++++++", "phoneNumber decrypted");
        }
        // The key bytes and the decrypted uid are what MibaoCardLoginActivity.login reads back
        // through getSerialNumber and getAvatarPath.
        user.setSerialNumber(desCipher.toKeyBytes(subKey));
        user.setRsaKey(desIv);
        com.renritec.nocard.Logger.getInstance().log("=1==decryptUid=>");
        user.setAvatarPath(decryUid);
        user.setAccount(decryAccount);
        user.setMobile(phoneNumber);
        Logger.logInfo("LoginActivity++++++++++++++++++++", "decrypt account name and uid done");

        // When isbindPhone is 1 the phone verification screen opens. Any other value moves on to
        // the check on the type bits, and in every branch this activity finishes.
        if (isbindPhone == 1) {
            Intent mvMibao = new Intent(this, PhoneVerifyLoginActivity.class);
            startActivity(mvMibao);
            finish();
        } else {
            char notAddictedType = '0';
            // Reads bit 4 (value 16) of type as a binary string. For example, type 17 gives
            // "10001", length 5, and charAt(0) is '1'. Type 9 gives "1001", shorter than 5, so the
            // value stays '0'. Types of 1 or less skip the check.
            if (type > 1) {
                String stringBinary = Integer.toBinaryString(type);
                Logger.logInfo("LoginActivity++++++++++++++++++++", "binary type String:" + stringBinary);
                int typeLength = stringBinary.length();
                if (typeLength >= 5) {
                    notAddictedType = stringBinary.charAt(typeLength - 5);
                }
            }
            // '1' opens NonAddictedIdentificationActivity. Otherwise AddicatedUserVerifyActivity
            // opens.
            if (notAddictedType == '1') {
                Logger.logInfo("LoginActivity++++++++++++++++++++", "not addicted user");
                Intent identification = new Intent(this, NonAddictedIdentificationActivity.class);
                startActivity(identification);
                finish();
            } else {
                Intent intent = new Intent(this, AddicatedUserVerifyActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 检查帐号是否已绑定
     */
    private boolean isAccountBound(String account) {
        // Creates the DAO on first use and reuses it, opens it, and scans the saved entries for an
        // account value equal to the argument. The scan stops at the first match, and an empty
        // list returns false.
        boolean b = false;
        if (accountDao == null) {
            accountDao = new UserDao(this);
        }
        accountDao.open();
        List<Map<String, Object>> accountList = accountDao.getUserList();
        for (int i = 0; i < accountList.size(); i++) {
            if (accountList.get(i).get("account").equals(account)) {
                b = true;
                break;
            }
        }

        return b;
    }

    /**
     * Keeps one dialog instance. It is dismissed and then shown again on every call, so the
     * current message is displayed even if it was already showing.
     */
    private void showProgress(Context context, String message, String title) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
        }
        progressDialog.setMessage(message);
        progressDialog.dismiss();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 恢复用户会话
     */
    private void restoreSession() {
        // Called from each onResume. It is also the place that sets preferences, which login
        // reads.
        titleText.setText(getText(R.string.gross_register_yes_account));
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String udid = preferences.getString("udid", "");
        if (!udid.equals("")) {
            AppData.getInstance().setUdid(udid);
        }
        String rsaPwd = preferences.getString("rsaPwd", "");
        // The first 8 hex characters of the MD5 of the stored rsaPwd go to deriveKey. The result
        // is the crypt key that handleLoginResponse and the card login use as the DES IV.
        String shortKey = HashUtil.md5Hex(rsaPwd).substring(0, 8);
        DesCipher2 staticCipher = DesCipher2.getInstance();
        String cryptKey = staticCipher.deriveKey(shortKey);
        AppData.getInstance().setCryptKey(cryptKey);
        // A new captcha image is requested on every resume, replacing any earlier one.
        loadCaptcha();

    }

    private void initViews() {
        forgetText = (TextView) findViewById(R.id.forget_psw_text);
        loginButton = (Button) findViewById(R.id.quickLoginButton);
        loginButton.setOnClickListener(clickListener);
        forgetText.setOnClickListener(clickListener);
        accountEdit = (EditText) findViewById(R.id.loginInputAccount1);
        passwordEdit = (EditText) findViewById(R.id.loginNewPassword);
        captchaEdit = (EditText) findViewById(R.id.login_captcha_edit_text);
        captchaImage = (ImageView) findViewById(R.id.login_captcha_image);
        titleText = (TextView) findViewById(R.id.titleName);
        registerLayout = (RelativeLayout) findViewById(R.id.quickRegisterButton);
        registerText = (TextView) findViewById(R.id.titleButton1);
        registerText.setOnClickListener(clickListener);
        registerLayout.setOnClickListener(clickListener);
        captchaImage.setOnClickListener(clickListener);
        initSkin();
    }

    /**
     * 登录
     */
    final void login() {
        // Does nothing more when validateInputs returns false. That method shakes the first empty
        // field.
        if (validateInputs()) {
            // Blocks only when the stored count equals exactly 20. Any other value, including a
            // missing key read as 0, passes.
            if (preferences.getInt("bind_account_current_size", 0) == 20) {
                ToastUtils.show(this, R.string.bind_account_list_max_size);
                return;
            }

            // Checks the untrimmed account text against the accounts already saved in the DAO.
            if (isAccountBound(accountEdit.getText().toString())) {
                ToastUtils.show(this, R.string.account_has_bound);
                return;
            }

            if (!NetworkUtil.isNetworkConnecting(this)) {
                ToastUtils.show(this, R.string.network_disconnect);
                return;
            }
            String hint = getText(R.string.waiting).toString();
            String message = getText(R.string.login_doing).toString();

            // The waiting text becomes the dialog message.
            showProgress(this, hint, message);

            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            // The udid comes from AppData, falling back to preferences. This is the same fallback
            // the registration screen uses.
            String udid = AppData.getInstance().getUdid();
            if (TextUtils.isEmpty(udid)) {
                udid = preferences.getString("udid", "");
                AppData.getInstance().setUdid(udid);
            }
            postParams.add(new BasicNameValuePair("udid", udid));
            // One timestamp salts the account, password, captcha input and captcha code, so all
            // four carry the same suffix.
            long nowTime = TimeUtils.currentTime();

            String accountMix = accountEdit.getText().toString() + nowTime;

            cipher = CryptoProvider.getInstance();
            // The key is reloaded from the public-key file on every login. It goes only into the
            // field, while handleLoginResponse reads the key from AppData.
            key = cipher.loadKey(new File((StoragePaths.getPublicKeyPath(this))));
            String encryptedAccount = "";
            try {
                encryptedAccount = Base64Util.encode(cipher.encrypt(accountMix.getBytes(), key));

                // Only the account ciphertext is URL-encoded. The other three values are sent as
                // plain Base64.
                encryptedAccount = URLEncoder.encode(encryptedAccount, "utf-8");

                String pwdMix = passwordEdit.getText().toString() + nowTime;
                String captchaMix = captchaEdit.getText().toString() + nowTime;
                String encryptedPwd = Base64Util.encode(cipher.encrypt(pwdMix.getBytes(), key));
                String encryptedCaptcha = Base64Util.encode(cipher.encrypt(captchaMix.getBytes(), key));

                // Reassigns the field to the suffixed value before encrypting it as imgcode. For
                // example, code "X" at time 1000 becomes "X1000".
                captchaCode = captchaCode + nowTime;
                String encryptedCode = Base64Util.encode(cipher.encrypt(captchaCode.getBytes(), key));

                postParams.add(new BasicNameValuePair("account", encryptedAccount));
                postParams.add(new BasicNameValuePair("pwd", encryptedPwd));
                postParams.add(new BasicNameValuePair("seccode", encryptedCaptcha));
                postParams.add(new BasicNameValuePair("imgcode", encryptedCode));
                com.renritec.nocard.Logger.getInstance().log("LoginActivity+++++++++++++++++++++++++++mImg_code = " + captchaCode + "\t" + captchaMix);
                postParams.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersion()));
                AsyncHttp.post("http://service.example/common/login/account", postParams, new LoginResponseCallback(this));
            } catch (Exception e) {
                // Any exception from encryption or encoding is rethrown unchecked, after the
                // progress dialog is already shown.
                throw sneakyThrow(e);
            }

        }
    }

    /**
     * Checks account, then password, then captcha, shakes only the first empty one, and returns
     * true only when all three are non-empty. The text is not trimmed.
     */
    private boolean validateInputs() {
        boolean b = false;
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String captcha = captchaEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            accountEdit.startAnimation(shakeAnimation);
        } else if (TextUtils.isEmpty(password)) {
            passwordEdit.startAnimation(shakeAnimation);
        } else if (TextUtils.isEmpty(captcha)) {
            captchaEdit.startAnimation(shakeAnimation);
        } else {
            b = true;
        }

        return b;
    }

    public void loadCaptcha() {
        // The callback is given this activity.
        AssistantApi.loadSecCode(this, null, new CaptchaImageCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // onCreate only builds the views. The preferences and the crypt key are set later, in
        // onResume.
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // restoreSession runs on every resume, before the analytics call, so preferences and the
        // crypt key are ready before the user can tap login.
        restoreSession();
        MobclickAgent.onResume(this);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged.
        // The RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
