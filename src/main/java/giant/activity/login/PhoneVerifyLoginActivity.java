/*
 * Runs the SMS-code step for several phone flows on one screen. initData picks the flow from
 * intent extras: unbinding a phone account, changing the bound phone, a phone-only login, or a
 * default that shows the current user. onCreate binds views and registers an SMS broadcast
 * receiver; initData then fills the shared UserItem singleton with uid, token and a DES key
 * derived from the token. The request methods read that state, add a timestamp, encrypt uid and
 * token, and post asynchronously, while handleResponse parses a reply and acts on it according to
 * a tag naming the request. onDestroy cancels the resend countdown and unregisters the receiver.
 */
package giant.activity.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;

import giant.activity.BaseActivity;
import giant.activity.MainTabActivity;
import giant.application.GammApplication;
import giant.account.AppData;
import giant.account.MibaoBindHelper;
import giant.plugindb.UserDao;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyLoginActivity extends BaseActivity {
    /**
     * Cipher and key for the token field, set in initData from CryptoProvider and AppData. Every
     * request and handleResponse use them.
     */
    private CipherService cipher;
    private KeyRef cipherKey;
    /**
     * Read from the "phone_verify_only" extra. It decides whether a successful login reply updates
     * the stored account and opens the main tabs, or calls MibaoBindHelper's bindMibao.
     */
    private boolean phoneVerifyOnly;

    private TextView titleView;
    private TextView accountView;
    private TextView phoneNumberView;

    private TextView backView;

    EditText codeInput;
    Button sendCodeButton;

    private Button confirmButton;
    private View.OnClickListener clickListener = new PhoneVerifyLoginClickListener(this);

    private BroadcastReceiver smsReceiver = new PhoneVerifySmsReceiver(this);

    /**
     * Set only in the unbind branch of initData; requestUnbind reads userId and token from here.
     */
    String account;
    String userId;
    private String token;

    boolean changePhoneBind;
    boolean phoneAccountUnbind;

    /**
     * Created lazily by showProgressDialog and reused afterwards.
     */
    ProgressDialog progressDialog;

    /**
     * Kept so onDestroy can cancel the countdown started by requestSendMpCode.
     */
    private PhoneVerifyCountDownTimer countDownTimer;

    /**
     * Opened and closed around each use rather than held open.
     */
    UserDao accountStore;

    Handler handler = new PhoneVerifyHandler(this);

    /**
     * Does nothing once the activity is finishing, which avoids showing a dialog on a closing
     * window. Dismissing before the isShowing check means each call shows the dialog afresh with
     * the new message.
     */
    private void showProgressDialog(Context context, int msgRes) {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getText(msgRes));
            }
            progressDialog.setMessage(getText(msgRes));
            progressDialog.dismiss();
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * A nonzero "code" sends a message whose obj is "strInfo". Code 0 first sends message 15, then
     * branches on the url tag. Any JSON or decryption failure sends 29.
     */
    void handleResponse(String result, String url) {
        try {
            JSONObject jObject = new JSONObject(result);
            if (jObject.getInt("code") != 0) {

                String error = jObject.getString("strInfo");
                Message msg = handler.obtainMessage();
                msg.obj = error;
                msg.sendToTarget();
            } else {
                try {
                    handler.sendEmptyMessage(15);
                    // Tag "changePhoneBind" opens ChangePhoneBindActivity for the account in
                    // UserItem, and "sendVerifyCode" needs nothing beyond message 15. Any other
                    // tag is treated as a login reply carrying "dataObject".
                    if (url.equals("changePhoneBind")) {
                        Intent iChangePhoneBind = new Intent(PhoneVerifyLoginActivity.this, ChangePhoneBindActivity.class);
                        UserItem item = UserItem.getInstance();
                        iChangePhoneBind.putExtra("account", item.getAccount());
                        startActivity(iChangePhoneBind);

                    } else if (url.equals("sendVerifyCode")) {
                        // the code request needs no further handling

                    } else {
                        String dataObject = jObject.getString("dataObject");
                        JSONObject objectData = new JSONObject(dataObject);
                        // The returned token arrives Base64-encoded and encrypted under cipherKey,
                        // the key the requests encrypt with. It is decoded, decrypted and read as
                        // UTF-8.
                        String tokenringb = objectData.getString("tokenring");
                        byte[] tokenData = Base64Util.decode(tokenringb);        //token数据
                        byte[] decryptToken = cipher.decrypt(tokenData, cipherKey);

                        String decrptToken = new String(decryptToken, "utf-8");
                        Logger.logInfo("PhoneVerifyLoginActivity", "token decrypted");
                        UserItem.getInstance().setUserToken(new String(decryptToken, "utf-8"));
                        // The DES key is the first 24 characters of the token's hash, passed
                        // through encodeKey and kept in UserItem as the serial number.
                        // requestCheckMpCode and requestPhoneLogin later use it as their key.
                        String keyTmp = HashUtil.md5Hex(new String(decryptToken, "utf-8")).substring(0, 24);

                        UserItem.getInstance().setSerialNumber(DesCipher2.getInstance().encodeKey(keyTmp));
                        Logger.logInfo("PhoneVerifyLoginActivity", "new desKey after phone login");
                        Bundle extras = getIntent().getExtras();
                        if (phoneVerifyOnly) {
                            String nickname = objectData.getString("nickname");
                            String photo = objectData.getString("photo");
                            int type = objectData.getInt("type");
                            int state = objectData.getInt("state");
                            int bindtype = objectData.getInt("bindtype");
                            String uname = objectData.getString("account");
                            String userid = objectData.getString("uid");
                            String phoneNumber = objectData.getString("phonenum");
                            Logger.logInfo("PhoneVerifyLoginActivity", "account:" + uname + "uid" + userid + "phoneNumber" + phoneNumber);

                            //将明文还原
                            DesCipher2 mDes = DesCipher2.getInstance();
                            // This key matches the one just stored in UserItem, and the IV is
                            // AppData's crypt key: the same pair the requests encrypt with.
                            mDes.setKey(mDes.encodeKey(keyTmp));
                            mDes.setIv(AppData.getInstance().getCryptKey());
                            Logger.logInfo("PhoneVerifyLoginActivity", "desKey and desIv set");
                            String decryptedAccount = mDes.decrypt(uname);
                            String decryptedUid = mDes.decrypt(userid);
                            // An empty phone number is kept as is rather than decrypted.
                            if (!phoneNumber.equals("")) {
                                phoneNumber = mDes.decrypt(phoneNumber);
                            }
                            Logger.logInfo("PhoneVerifyLoginActivity", "decryaccount:" + decryptedAccount + "decryuid" + decryptedUid + "phoneNumber" + phoneNumber);

                            if (accountStore == null) {
                                accountStore = new UserDao(PhoneVerifyLoginActivity.this);
                            }
                            // Only an account already stored under the decrypted uid is updated;
                            // an unknown uid adds no row. close runs in finally, so the store is
                            // released even if the update throws.
                            accountStore.open();
                            try {
                                UserItem item = accountStore.queryUser(decryptedUid);
                                if (item != null) {
                                    item.setUserToken(decrptToken);
                                    item.setLocation(nickname);
                                    item.setMobile(phoneNumber);
                                    item.setTotalPages(type);
                                    item.setSignature(photo);
                                    item.setPageNumber(state);
                                    item.setLimit(bindtype);
                                    accountStore.updateUser(item);
                                }
                            } finally {
                                accountStore.close();
                            }

                            // 保存默认账户信息
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(PhoneVerifyLoginActivity.this);
                            // Each commit is a separate synchronous write. The change-phone branch
                            // of initData reads default_account_uid back.
                            sp.edit().putString("default_account_uid", decryptedUid).commit();
                            sp.edit().putString("default_account_name", decryptedAccount).commit();
                            sp.edit().putString("default_account_token", decrptToken).commit();
                            com.renritec.nocard.Logger.getInstance().log("++++++++++++++电话号码+++++++\t account = " + uname + "\t decryUid = " + decryptedUid);
                            Intent iMainTab = new Intent(PhoneVerifyLoginActivity.this, MainTabActivity.class);
                            startActivity(iMainTab);

                        } else {
                            // Outside the phone-only flow, a successful reply goes on to
                            // MibaoBindHelper, which is given this screen's handler.
                            new MibaoBindHelper(PhoneVerifyLoginActivity.this, handler).bindMibao();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(29);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(29);
        }
    }

    /**
     * Must run after setContentView. It also registers the SMS receiver, which onDestroy
     * unregisters, so it runs once per instance.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        accountView = (TextView) findViewById(R.id.account);
        phoneNumberView = (TextView) findViewById(R.id.phone_number);
        backView = (TextView) findViewById(R.id.back);
        backView.setOnClickListener(clickListener);
        codeInput = (EditText) findViewById(R.id.phone_verify_code);
        sendCodeButton = (Button) findViewById(R.id.send_code);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);

        registerMessageReceiver();
    }

    private void registerMessageReceiver() {
        // Listens for the platform's incoming-SMS broadcast; PhoneVerifySmsReceiver gets each one.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, filter);
    }

    /**
     * Flags come from extras and default to false, so no extras means the default branch. The
     * branches are checked in the order unbind, change bind, verify only, default, so when several
     * flags are set the first wins.
     */
    private void initData() {
        titleView.setText(getText(R.string.title_phone_verify_login));
        cipher = CryptoProvider.getInstance();
        cipherKey = AppData.getInstance().getKey();

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            phoneAccountUnbind = extras.getBoolean("phone_account_unbind");
            changePhoneBind = extras.getBoolean("change_phone_bind");
            phoneVerifyOnly = extras.getBoolean("phone_verify_only");
        }

        // phoneAccountUnbind can only be true when extras was non-null, so the extras reads below
        // never see a null bundle.
        if (phoneAccountUnbind) {
            titleView.setText(getText(R.string.phone_verify_success));
            account = extras.getString("account");
            String phoneNumber = extras.getString("new_bind_phone_number");
            userId = extras.getString("uid");
            token = extras.getString("token");

            // The uid is kept in UserItem through setAvatarPath; the requests read it back with
            // getAvatarPath.
            UserItem.getInstance().setAvatarPath(userId);
            UserItem.getInstance().setUserToken(token);
            Logger.logInfo("PhoneVerifyLoginActivity", "tokenRing received");
            // Same key derivation as in handleResponse: the first 24 characters of the token hash,
            // passed through encodeKey.
            String keyTmp = HashUtil.md5Hex(token).substring(0, 24);
            UserItem.getInstance().setSerialNumber(DesCipher2.getInstance().encodeKey(keyTmp));
            UserItem.getInstance().setRsaKey(AppData.getInstance().getCryptKey());
            Logger.logInfo("PhoneVerifyLoginActivity", "desKey and desIv set");

            accountView.setText(account);
            phoneNumberView.setText(phoneNumber);

        } else if (changePhoneBind) {
            titleView.setText(getText(R.string.change_phone_bind));
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Restores the udid and the uid saved under default_account_uid from preferences. A
            // missing uid gives the empty string.
            String udid = prefs.getString("udid", "");
            AppData.getInstance().setUdid(udid);
            String uid = prefs.getString("default_account_uid", "");
            UserItem.getInstance().setAvatarPath(uid);
            if (accountStore == null) {
                accountStore = new UserDao(PhoneVerifyLoginActivity.this);
            }
            accountStore.open();
            UserItem item =  accountStore.queryUser(uid);
            // If no stored account matches, UserItem keeps whatever token, key, account and mobile
            // it held, and the views are left unchanged.
            if (item != null) {
                String userToken = item.getUserToken();
                UserItem.getInstance().setUserToken(userToken);
                String keyTmp = HashUtil.md5Hex(userToken).substring(0, 24);
                DesCipher2 mDes = DesCipher2.getInstance();
                UserItem.getInstance().setSerialNumber(mDes.encodeKey(keyTmp));
                UserItem.getInstance().setAccount(item.getAccount());
                UserItem.getInstance().setMobile(item.getMobile());
                accountView.setText(item.getAccount());
                phoneNumberView.setText(item.getMobile());
            }
            accountStore.close();
        } else if (phoneVerifyOnly) {
            titleView.setText(getText(R.string.phone_verify_success));
            if (this.getIntent().getExtras() != null) {
                // These locals shadow the fields of the same names. In this flow only UserItem
                // receives the uid and token, and the fields stay unset.
                String account = extras.getString("account");
                accountView.setText(account);
                String phoneNumber = extras.getString("new_bind_phone_number");
                phoneNumberView.setText(phoneNumber);
                String userId = extras.getString("uid");
                String token = extras.getString("token");
                UserItem.getInstance().setAvatarPath(userId);
                UserItem.getInstance().setUserToken(token);
            }
        } else {
            titleView.setText(getText(R.string.phone_verify_success));
            // Shows the account and mobile that UserItem currently holds, without reading extras.
            accountView.setText(UserItem.getInstance().getAccount());
            phoneNumberView.setText(UserItem.getInstance().getMobile());
            Logger.logInfo("PhoneVerifyLoginActivity", "new phone Number:" + UserItem.getInstance().getMobile() + "account:" +
                    UserItem.getInstance().getAccount());
        }
    }

    /**
     * Posts the entered code with the encrypted uid and token to the unbind endpoint, and the
     * reply goes to PhoneVerifyUnbindCallback. An empty code shakes the input and closes the
     * progress dialog instead. SneakyThrows lets checked exceptions such as
     * UnsupportedEncodingException from URLEncoder pass without a throws clause.
     */
    @SneakyThrows
    final void requestUnbind() {
        showProgressDialog(PhoneVerifyLoginActivity.this, R.string.login_hint);
        if (codeInput.getText().toString().equals("")) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            codeInput.startAnimation(shake);
            dismissProgressDialog(progressDialog);
        } else {
            String urlString = "https://api.example/gamm/passpod/unbind";
            String udid = AppData.getInstance().getUdid();
            // Uses the token field from the unbind extras, not UserItem, to derive the DES key,
            // and sets key and IV on the shared DesCipher2 before encrypting.
            String keyTmp = HashUtil.md5Hex(token).substring(0, 24);
            DesCipher2 mDes = DesCipher2.getInstance();
            mDes.setKey(mDes.encodeKey(keyTmp));
            mDes.setIv(AppData.getInstance().getCryptKey());
            Logger.logInfo("PhoneVerifyLoginActivity", "desKey and desIv set");
            long timestamp = TimeUtils.now();
            // uid and token each get the same timestamp appended before encryption. With uid "42"
            // and timestamp 999, the DES plaintext is "42999".
            String uidForCommit = mDes.encrypt( userId + timestamp);
            String mpcode = codeInput.getText().toString();
            String tokeningForCommit = token + timestamp;
            byte[] dataToken = cipher.encrypt(tokeningForCommit.getBytes(), cipherKey);
            // This local shadows the token field from here on; the field was already read above.
            String token = Base64Util.encode(dataToken);
            // URL-encoding turns Base64's '+', '/' and '=' into %2B, %2F and %3D.
            String tokenring = URLEncoder.encode(token, "utf-8");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("udid", udid));
            nameValuePairs.add(new BasicNameValuePair("uid", uidForCommit));
            // The verification code itself is sent unencrypted.
            nameValuePairs.add(new BasicNameValuePair("mpcode", mpcode));
            nameValuePairs.add(new BasicNameValuePair("tokenring",
                    tokenring));
            nameValuePairs.add(new BasicNameValuePair(
                    "_version", GammApplication.getInstance().getVersion()));

            AsyncHttp.post(urlString, nameValuePairs, new PhoneVerifyUnbindCallback(this));
        }

    }

    /**
     * Checks the entered code for a phone change. It works like requestUnbind, except that the uid
     * and token come from UserItem and the DES key is the serial number UserItem already holds. An
     * extra "operation" field carries "change-phone" plus the timestamp, DES-encrypted, and the
     * reply goes to PhoneVerifyChangeBindCallback.
     */
    @SneakyThrows
    final void requestCheckMpCode() {
        showProgressDialog(PhoneVerifyLoginActivity.this, R.string.login_hint);
        String mpcode = codeInput.getText().toString();

        if (mpcode.equals("")) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            codeInput.startAnimation(shake);
            dismissProgressDialog(progressDialog);
        } else {
            long timestamp = TimeUtils.now();
            String tokeningForCommit = UserItem.getInstance().getUserToken() + timestamp;
            String uidForUpdate = UserItem.getInstance().getAvatarPath() + timestamp;
            String udid = AppData.getInstance().getUdid();
            String urlString = "https://api.example/gamm/phone/checkmpcode";
            DesCipher2 mDes = DesCipher2.getInstance();
            // Key and IV are set on the shared DesCipher2 each time because other code also
            // changes them.
            mDes.setKey(UserItem.getInstance().getSerialNumber());
            mDes.setIv(AppData.getInstance().getCryptKey());
            String uidForCommit = mDes.encrypt(uidForUpdate);
            byte[] dataToken = cipher.encrypt(tokeningForCommit.getBytes(), cipherKey);
            String token = Base64Util.encode(dataToken);
            String tokenring = URLEncoder.encode(token, "utf-8");
            String operationforCommit = mDes.encrypt("change-phone" + timestamp);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("udid", udid));
            nameValuePairs.add(new BasicNameValuePair("uid", uidForCommit));
            nameValuePairs.add(new BasicNameValuePair("tokenring", tokenring));
            nameValuePairs.add(new BasicNameValuePair("mpcode", mpcode));
            nameValuePairs.add(new BasicNameValuePair("operation", operationforCommit));

            AsyncHttp.post(urlString, nameValuePairs, new PhoneVerifyChangeBindCallback(this));

        }

    }

    /**
     * Logs in with the entered code, using the same uid and token encoding as requestCheckMpCode
     * but without the operation field. It posts to the phone-login endpoint with
     * PhoneVerifyLoginCallback.
     */
    @SneakyThrows
    final void requestPhoneLogin() {
        showProgressDialog(PhoneVerifyLoginActivity.this, R.string.login_hint);
        String mpcode = codeInput.getText().toString();
        if (mpcode.equals("")) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            codeInput.startAnimation(shake);
            dismissProgressDialog(progressDialog);
        } else {
            long timestamp = TimeUtils.now();
            String tokeningForCommit = UserItem.getInstance().getUserToken() + timestamp;
            String uidForUpdate = UserItem.getInstance().getAvatarPath() + timestamp;
            String udid = AppData.getInstance().getUdid();
            String urlString = "https://api.example/common/login/phone";
            DesCipher2 mDes = DesCipher2.getInstance();
            mDes.setKey(UserItem.getInstance().getSerialNumber());
            mDes.setIv(AppData.getInstance().getCryptKey());
            String uidForCommit = mDes.encrypt(uidForUpdate);
            byte[] dataToken = cipher.encrypt(tokeningForCommit.getBytes(), cipherKey);
            String token = Base64Util.encode(dataToken);
            String tokenring = URLEncoder.encode(token, "utf-8");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("udid", udid));
            nameValuePairs.add(new BasicNameValuePair("uid", uidForCommit));
            nameValuePairs.add(new BasicNameValuePair("tokenring", tokenring));
            nameValuePairs.add(new BasicNameValuePair("mpcode", mpcode));

            AsyncHttp.post(urlString, nameValuePairs, new PhoneVerifyLoginCallback(this));

        }
    }

    /**
     * Asks the server to send an SMS code. Unlike the other requests it needs no entered code. It
     * rederives the DES key from UserItem's current token before encrypting, so the key matches
     * that token. It also restyles the send button and starts a countdown with arguments 60000 and
     * 1000.
     */
    @SneakyThrows
    final void requestSendMpCode() {
        sendCodeButton.setTextColor(getResources().getColor(R.color.weak_blue));
        sendCodeButton.setBackgroundResource(R.drawable.timing_btn_bg);
        countDownTimer = new PhoneVerifyCountDownTimer(PhoneVerifyLoginActivity.this, 60000, 1000);
        countDownTimer.start();
        String udid = AppData.getInstance().getUdid();
        String uidForUpdate = UserItem.getInstance().getAvatarPath();
        String tokeningForUpdate = UserItem.getInstance().getUserToken();
        String keyTmp = HashUtil.md5Hex(tokeningForUpdate).substring(0, 24);
        UserItem.getInstance().setSerialNumber(DesCipher2.getInstance().encodeKey(keyTmp));
        long timestamp = TimeUtils.now();
        uidForUpdate = uidForUpdate + timestamp;
        tokeningForUpdate = tokeningForUpdate + timestamp;
        DesCipher2 mDes = DesCipher2.getInstance();
        Logger.logInfo("PhoneVerifyLoginActivity", "desKey and desIv set");
        mDes.setIv(AppData.getInstance().getCryptKey());
        mDes.setKey(UserItem.getInstance().getSerialNumber());
        String uidForCommit = mDes.encrypt(uidForUpdate);

        byte[] dataToken = cipher.encrypt(tokeningForUpdate.getBytes(), cipherKey);
        String token = Base64Util.encode(dataToken);
        String tokenring = URLEncoder.encode(token, "utf-8");

        String urlString = "https://api.example/common/login/sendmpcode";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Only uid, udid and tokenring are sent; there is no _version field.
        nameValuePairs.add(new BasicNameValuePair("uid", uidForCommit));
        nameValuePairs.add(new BasicNameValuePair("udid", udid));
        nameValuePairs.add(new BasicNameValuePair("tokenring", tokenring));

        AsyncHttp.post(urlString, nameValuePairs, new PhoneVerifyCallback(this));

    }

    /**
     * setContentView must precede initViews so the views exist, and initViews must precede
     * initData, which writes into those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_verify_login);
        initViews();
        ActivityManager.getInstance().addActivity(this);

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if a code was requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Pairs with the registration in initViews.
        unregisterReceiver(smsReceiver);
    }

}
