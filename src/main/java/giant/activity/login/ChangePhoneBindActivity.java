/*
 * Drives the screen that changes the phone number bound to the signed-in account. The user types a
 * new number, requests a verify code, then submits the number and code, and handleResponse
 * processes both replies. An SMS broadcast receiver is registered while the screen exists and
 * unregistered in onDestroy. Each request reloads currentUser by the default uid, keys the shared
 * DesCipher2 singleton with a hash of the stored token, and encrypts the token plus a timestamp
 * with CipherService. A successful change stores the decrypted new token and number in UserItem,
 * the database and the default preferences, then opens the success screen.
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
import android.text.Html;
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
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import com.galbevel.lib.util.PatternUtil;
import giant.utils.ToastUtils;

import giant.R;
import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.model.UserItem;
import giant.plugindb.UserDao;
import giant.utils.AnimationHelper;
import giant.utils.TimeUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneBindActivity extends BaseActivity {

    private EditText phoneInput;
    EditText verifyCodeInput;
    Button sendCodeButton;
    private Button submitButton;
    private TextView accountTipView;
    private TextView titleView;
    private TextView protocolView;

    /**
     * Reloaded from UserDao in each request method, and the change reply writes the new token and
     * mobile into it.
     */
    private UserItem currentUser;
    private UserDao accountDao;
    /**
     * Holds only the latest countdown, and onDestroy cancels only this reference.
     */
    private ChangePhoneCountDownTimer countDownTimer;

    /**
     * Encrypts the outgoing token-plus-time and decrypts the token returned by a successful
     * change.
     */
    private CipherService cipher;
    private KeyRef cipherKey;

    ProgressDialog progressDialog;
    private SharedPreferences preferences;

    private View.OnClickListener clickListener = new ChangePhoneBindClickListener(this);
    /**
     * Receiver registered for SMS broadcasts in initViews and removed in onDestroy.
     */
    private BroadcastReceiver smsReceiver = new SmsCodeReceiver(this);
    /**
     * Takes server error text as msg.obj and the empty message 15 once per reply.
     */
    Handler handler = new ChangePhoneBindHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.change_phone_bind);

        initViews();
        ActivityManager.getInstance().addActivity(this);

        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply, where method selects "sendVerifyCode" or "changePhoneBind". Message 15
     * goes to the handler first, before any strInfo message or success branch runs, and again when
     * parsing fails. A nonzero code forwards strInfo, and code 0 runs the branch.
     */
    void handleResponse(String ret, String method) {
        try {
            JSONObject jo = new JSONObject(ret);
            int code = jo.getInt("code");

            handler.sendEmptyMessage(15);

            if (code != 0) {
                String info = jo.getString("strInfo");

                Message msg = handler.obtainMessage();
                msg.obj = info;
                msg.sendToTarget();
            } else {
                try {
                    if (method.equals("sendVerifyCode")) {
                        // A successful send starts a new countdown with 60000 and 1000 as its
                        // lengths; unlike the send in sendVerifyCode, no toast is shown here.
                        countDownTimer = new ChangePhoneCountDownTimer(this, 60 * 1000, 1 * 1000);
                        countDownTimer.start();

                    } else if (method.equals("changePhoneBind")) {
                        // The token is read from dataObject under tokenring. It is Base64 text
                        // that decodes to bytes the cipher decrypts with cipherKey, and the
                        // plaintext is read as UTF-8.
                        String data = jo.getString("dataObject");
                        JSONObject jData = new JSONObject(data);
                        String token = jData.getString("tokenring");

                        byte[] tokenByte = Base64Util.decode(token);
                        byte[] decrytpToken = cipher.decrypt(tokenByte, cipherKey);
                        Logger.logInfo("ChangePhoneBindActivity", "decrptToken received");
                        
                        token = new String(decrytpToken, "utf-8");
                        UserItem.getInstance().setUserToken(token);
                        currentUser.setUserToken(token);
                        // The stored mobile is read from phoneInput when the reply arrives, so it
                        // reflects the field at that moment, not at submission.
                        currentUser.setMobile(phoneInput.getText().toString());
                        // Derives the next DES key from the first 24 of the 32 MD5 hex digits of
                        // the new token, matching how the requests derive theirs.
                        String desKey = HashUtil.md5Hex(token).substring(0, 24);
                        UserItem.getInstance().setSerialNumber(DesCipher2.getInstance().formatKey(desKey));
                        Logger.logInfo("ChangePhoneBindActivity",
                                "new desKey change phone bind saved");

                        if (accountDao == null) {
                            accountDao = new UserDao(this);
                        }

                        accountDao.open();
                        accountDao.updateUser(currentUser);
                        accountDao.close();

                        // 写入到默认配置
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("default_account_token", token).commit();

                        // 跳转对应的Pager
                        Intent intent = new Intent(this, BindAccountSuccessActivity.class);
                        // 保存基本信息成功
                        intent.putExtra("change_phone_bind", true);
                        // The success screen gets change_phone_bind = true, the account and the
                        // new number; this activity is not finished here.
                        intent.putExtra("account", currentUser.getAccount());
                        intent.putExtra("new_bind_phone_number", phoneInput
                                .getText().toString());
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (method.equals("changePhoneBind")) {
                        Message msg = handler.obtainMessage();
                        msg.obj = e.toString();
                        msg.sendToTarget();
                    }
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(15);
        }

    }

    private void initData() {
        titleView.setText(getText(R.string.change_phone_bind_title));

        cipher = CryptoProvider.getInstance();

        File keyFile = new File(StoragePaths.getPublicKeyPath(this));
        // Prefers AppData's key and loads the public-key file only when that key is null.
        cipherKey = AppData.getInstance().getKey();
        if (cipherKey == null) {
            cipherKey = cipher.loadKey(keyFile);
        }
        
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Bundle data = getIntent().getExtras();
        // Extras are optional; without them the account hint is left unset.
        if (data != null) {
            String account = data.getString("account");
            accountTipView.setText(Html.fromHtml(getText(R.string.retrieve_password_account_hint) + "<font color =#4EA322>"
                    + account + "</font>" + getText(R.string.change_phone_bind_account)));
        }
    }

    /**
     * Binds views and routes the three clicks to a single listener. The receiver registered here
     * is paired with unregisterReceiver in onDestroy, and unregistering a receiver that was never
     * registered throws IllegalArgumentException, so the two must stay together.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.account_center_user_protocol);
        accountTipView = (TextView) findViewById(R.id.bind_account_hint);

        phoneInput = (EditText) findViewById(R.id.phone_number_input);
        verifyCodeInput = (EditText) findViewById(R.id.phone_verify_code_input);
        sendCodeButton = (Button) findViewById(R.id.bind_phone_send_code);
        submitButton = (Button) findViewById(R.id.phone_bind_submit);

        sendCodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        protocolView = (TextView) findViewById(R.id.third_bind_protocol);
        protocolView.setOnClickListener(clickListener);

        this.initSkin();

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, myIntentFilter);
    }

    /**
     * Three outcomes: an empty number shakes the field, a number rejected by
     * PatternUtil.isMobileNumber shows a toast, and only a valid number greys the button, starts
     * the countdown and posts the request. SneakyThrows lets the checked URL-encoding exception
     * pass unchecked.
     */
    @SneakyThrows
    final void sendVerifyCode() {

        // 根据手机号发送验证码
        String phoneNumber;

        phoneNumber = phoneInput.getText().toString();

        if (phoneNumber.equals("")) {
            Animation error = AnimationHelper.loadAnimation(this);
            phoneInput.startAnimation(error);
        } else if (!PatternUtil.isMobileNumber(phoneInput.getText().toString())) {
            ToastUtils.show(this, R.string.phone_number_incorrect);
        } else {

            // 发送短信到后台
            sendCodeButton.setBackgroundResource(R.drawable.shape_send_code_disabled);
            sendCodeButton.setTextColor(getResources().getColor(R.color.account_send_code_disabled));

            // 开启倒计时
            countDownTimer = new ChangePhoneCountDownTimer(this, 60 * 1000, 1 * 1000);
            countDownTimer.start();

            // 调接口
            String udid = preferences.getString("udid", "");
            // Both udid and uid fall back to "", and the user is then looked up by that uid.
            String uid = preferences.getString("default_account_uid", "");
            
            if (accountDao == null) {
                accountDao = new UserDao(this);
            }
            accountDao.open();
            currentUser = accountDao.queryUser(uid);
            accountDao.close();
    
            String token = currentUser.getTokenValue();
             // uid + 时间戳
             long time = TimeUtils.getCurrentTime();
             // The timestamp is appended as text, so uid "1001" with time 1234 gives "10011234".
             String card_uid = uid + time;
             String card_phonenumber = phoneInput.getText().toString() + time;
             String card_token = token + time;
                        
             String desKey = HashUtil.md5Hex(token).substring(0, 24);
             // The singleton must get its IV and key before encrypt runs; the key comes from the
             // MD5 hex of the stored token, cut to 24 characters.
             DesCipher2 dc = DesCipher2.getInstance();
             // 设置对应的DES向量
             dc.setIv(AppData.getInstance().getCryptKey());
             // 初始化对应的DES密钥
             dc.setKey(dc.formatKey(desKey));
              
             Logger.logInfo("ChangePhoneBindActivity",
             "desIv and desKey set");
                      
             // Only uid is DES-encrypted. The token goes through the cipher, Base64 and URL
             // encoding, and the phone number is sent as plain text.
             String ucard_uid = dc.encrypt(card_uid);
             byte[] utoken = cipher.encrypt(card_token.getBytes(), cipherKey);
             String uutoken = URLEncoder.encode(Base64Util.encode(utoken), "utf-8");

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();

            pairs.add(new BasicNameValuePair("uid", ucard_uid));
            pairs.add(new BasicNameValuePair("udid", udid));
            pairs.add(new BasicNameValuePair("tokenring",
                    uutoken));
            pairs.add(new BasicNameValuePair("phonenum", phoneNumber));

            // 添加版本号
            pairs.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));

            AsyncHttp.post("https://service.example/common/login/sendmpcode", pairs,
                    new ChangePhoneVerifyCallback(this));

        }

    }

    /**
     * Validates first and returns before any dialog or request when a field is empty. Otherwise it
     * shows progress, reloads the user, encrypts uid and the new number with the timestamp
     * appended, and posts them with the typed code.
     */
    @SneakyThrows
    final void submitChange() {
        if (!validateInput()) {
            return;
        }

        // 弹出进度条
        this.showProgress(this, R.string.bind_account_post_submit_hint);

        // Preferences are reloaded here, so this path does not depend on initData having set them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String udid = preferences.getString("udid", "");
        String uid = preferences.getString("default_account_uid", "");

        if (accountDao == null) {
            accountDao = new UserDao(this);
        }

        accountDao.open();
        currentUser = accountDao.queryUser(uid);
        accountDao.close();

        String token = currentUser.getTokenValue();
        String desKey = HashUtil.md5Hex(token).substring(0, 24);
        String iv = AppData.getInstance().getCryptKey();
        
        // 加密参数
        // uid + 时间戳
        long time = TimeUtils.getCurrentTime();
        String card_uid = uid + time;
        String cark_token = token + time;
        String phonenumber = phoneInput.getText().toString() + time;
        DesCipher2 dc = DesCipher2.getInstance();
        // The key and IV are set on the singleton before either DES value is encrypted, and both
        // values share the same time.
        dc.setKey(DesCipher2.getInstance().formatKey(desKey));
        dc.setIv(iv);

        String ucard_uid = dc.encrypt(card_uid);
        phonenumber = dc.encrypt(phonenumber);
        String mpcode = verifyCodeInput.getText().toString();
        byte[] utoken = cipher.encrypt(cark_token.getBytes(), cipherKey);
        String uutoken = URLEncoder.encode(Base64Util.encode(utoken), "utf-8");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("udid", udid));
        params.add(new BasicNameValuePair("uid", ucard_uid));
        params.add(new BasicNameValuePair("tokenring", uutoken));
        params.add(new BasicNameValuePair("mpcode", mpcode));
        params.add(new BasicNameValuePair("phonenum", phonenumber));

        AsyncHttp.post("https://service.example/gamm/phone/change", params,
                new ChangePhoneBindCallback(this));

    }

    /**
     * Checks the phone number before the verify code, shaking only the first empty field;
     * whitespace counts as content.
     */
    private boolean validateInput() {
        String verifyCode = verifyCodeInput.getText().toString();
        String phoneCard = phoneInput.getText().toString();
        boolean vail = false;

        Animation error = AnimationUtils.loadAnimation(this,
                R.anim.input_fields_animation);

        if (phoneCard.equals("")) {
            phoneInput.startAnimation(error);
        } else if (verifyCode.equals("")) {
            verifyCodeInput.startAnimation(error);
        } else {
            vail = true;
        }

        return vail;
    }

    /**
     * Creates the dialog once. Dismissing before the isShowing check lets it be shown again with
     * the new message.
     */
    private void showProgress(Context context, int msgId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getText(msgId));
        }
        progressDialog.setMessage(getText(msgId));
        progressDialog.dismiss();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Cancels the countdown and removes the SMS receiver registered in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        unregisterReceiver(smsReceiver);
    }

}
