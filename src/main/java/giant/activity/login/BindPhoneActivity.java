/*
 * Drives the screen that adds a phone binding to the signed-in account. The user first requests a
 * verify code, then submits that code together with the ID-card field, and handleResponse
 * processes both server replies. The launching intent supplies the phone number and account, and
 * initData must run before either request because it sets the cipher, its key and the preferences
 * the requests read. Each request reloads currentUser from UserDao and keys the shared DesCipher2
 * singleton with a hash of the stored token. After a successful bind, the decrypted new token
 * replaces the old one in UserItem, the database and the default preferences, and then the success
 * screen opens.
 */
package giant.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.R;
import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.model.UserItem;
import giant.plugindb.UserDao;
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

public class BindPhoneActivity extends BaseActivity {

    private EditText verifyCodeInput;
    private EditText idCardInput;
    Button sendCodeButton;
    private Button submitButton;
    private TextView titleView;
    private TextView infoView;
    private TextView bindHintView;
    private TextView protocolView;

    private String phoneNumber;
    private Boolean addBindMobile;

    /**
     * Reloaded from UserDao by the default uid in each request method; handleResponse writes the
     * new token and phone into it, so a bind reply relies on an earlier request having set it.
     */
    private UserItem currentUser;
    private UserDao accountDao;
    /**
     * Holds only the latest countdown, and onDestroy cancels only this reference.
     */
    private BindPhoneCountDownTimer countDownTimer;

    /**
     * The cipher encrypts the outgoing token-plus-time and decrypts the token returned by a
     * successful bind, using cipherKey for both.
     */
    private CipherService cipher;
    private KeyRef cipherKey;

    /**
     * Created lazily by showProgress and then reused for later submissions.
     */
    ProgressDialog progressDialog;
    private SharedPreferences preferences;

    /**
     * Both the listener and the handler take this activity; the handler receives server error text
     * as msg.obj and the empty message 15 after replies.
     */
    private View.OnClickListener clickListener = new BindPhoneClickListener(this);
    Handler handler = new BindPhoneHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bind_third_account_account);

        initViews();
        ActivityManager.getInstance().addActivity(this);

        // A failure in initData is only logged, which can leave cipher, cipherKey or preferences
        // unset for the request methods that read them.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared reply handler for both requests, where method selects the branch ("sendVerifyCode" or
     * "addPhoneBind"). A nonzero code forwards strInfo to the handler, and code 0 runs the
     * matching branch. Message 15 is sent after every parsed reply, following any error message,
     * and also when the JSON fails to parse.
     */
    void handleResponse(String ret, String method) {
        try {
            JSONObject jo = new JSONObject(ret);
            int code = jo.getInt("code");

            if (code != 0) {
                String info = jo.getString("strInfo");

                Message msg = handler.obtainMessage();
                msg.obj = info;
                msg.sendToTarget();
            } else {
                // Errors inside a success branch are caught here. Only an addPhoneBind failure is
                // reported to the handler, as the exception text, and message 15 still follows.
                try {
                    if (method.equals("sendVerifyCode")) {
                        // 发送短信验证码成功
                        countDownTimer = new BindPhoneCountDownTimer(this, 60 * 1000, 1 * 1000);
                        countDownTimer.start();

                        ToastUtils.show(this, R.string.phone_verify_code_sended_hint);

                    } else if (method.equals("addPhoneBind")) {
                        // The new token is read from dataObject, itself a JSON string, under
                        // tokenring. It is Base64 text that decodes to bytes, the cipher decrypts
                        // those bytes with cipherKey, and the plaintext is read as UTF-8.
                        String data = jo.getString("dataObject");
                        JSONObject jData = new JSONObject(data);
                        String token = jData.getString("tokenring");

                        byte[] tokenByte = Base64Util.decode(token);
                        byte[] decrytpToken = cipher.decrypt(tokenByte, cipherKey);

                        Logger.logInfo("BindPhoneActivity",
                                "new token after add phone bind received");

                        token = new String(decrytpToken, "utf-8");
                        UserItem.getInstance().setUserToken(token);
                        currentUser.setUserToken(token);
                        currentUser.setMobile(phoneNumber);
                        currentUser.setPageSize(1);
                        // Derives the DES key from the new token the same way the requests do: the
                        // MD5 hex is 32 characters, the first 24 are kept, and the result is
                        // stored so it matches the token saved below.
                        String desKey = HashUtil.md5Hex(new String(decrytpToken, "utf-8")).substring(
                                0, 24);
                        UserItem.getInstance().setSerialNumber(DesCipher2.getInstance().formatKey(desKey));
                        Logger.logInfo("BindPhoneActivity", "new desKey after add phone bind saved");

                        if (accountDao == null) {
                            accountDao = new UserDao(this);
                        }

                        // The DAO is created once, reused, and opened only around the single
                        // update.
                        accountDao.open();
                        accountDao.updateUser(currentUser);
                        accountDao.close();

                        // 写入到默认配置
                        SharedPreferences.Editor editor = preferences.edit();
                        // commit writes the new token to the preferences synchronously, before the
                        // next screen starts.
                        editor.putString("default_account_token", token).commit();

                        // 跳转对应的Pager
                        Intent intent = new Intent(this, BindAccountSuccessActivity.class);
                        // 关联手机成功
                        intent.putExtra("add_phone_bind", true);
                        intent.putExtra("account", currentUser.getAccount());
                        intent.putExtra("new_bind_phone_number", phoneNumber);
                        // The success screen gets add_phone_bind = true, the account and the bound
                        // number. After it starts, this activity and the register screen are
                        // finished.
                        startActivity(intent);

                        finish();
                        GammApplication.getInstance().finishActivity(GammRegisterActivity.class);
                        GammApplication.getInstance().finishActivity(BindPhoneActivity.class);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (method.equals("addPhoneBind")) {
                        Message msg = handler.obtainMessage();
                        msg.obj = e.toString();
                        msg.sendToTarget();
                    }
                }
            }

            handler.sendEmptyMessage(15);

        } catch (JSONException e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(15);
        }

    }

    /**
     * Binds views and sends the send-code, submit and protocol clicks to a single listener. This
     * must run before initData, which writes to titleView and idCardInput.
     */
    private void initViews() {
        bindHintView = (TextView) findViewById(R.id.tv_center_bar_title);
        infoView = (TextView) findViewById(R.id.bind_phone_info);
        titleView = (TextView) findViewById(R.id.account_center_user_protocol);

        idCardInput = (EditText) findViewById(R.id.phone_card_input);
        verifyCodeInput = (EditText) findViewById(R.id.verify_code_input);
        sendCodeButton = (Button) findViewById(R.id.verify_code_send);
        submitButton = (Button) findViewById(R.id.phone_bind_submit);

        sendCodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        protocolView = (TextView) findViewById(R.id.third_bind_protocol);
        protocolView.setOnClickListener(clickListener);

        this.initSkin();
    }

    private void initData() {

        titleView.setText(getText(R.string.protocol_desc));

        cipher = CryptoProvider.getInstance();

        File keyFile = new File(StoragePaths.getPublicKeyPath(this));
        // The key loaded from the public-key file is then replaced by AppData's key, so cipherKey
        // ends up holding AppData's value.
        cipherKey = cipher.loadKey(keyFile);

        cipherKey = AppData.getInstance().getKey();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Extras are optional; without them phoneNumber stays null and the hint is left unset.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            phoneNumber = data.getString("new_bind_phone_number");
            addBindMobile = data.getBoolean("add_bind_mobile");
            String account = data.getString("account");

            // Builds the hint as HTML with the phone number and account in green, and fromHtml
            // renders the font tags.
            bindHintView
                    .setText(Html.fromHtml(getText(R.string.add_phone_bind_hint_one) + "<font color =#4EA322>" + phoneNumber
                            + "</font>" + getText(R.string.add_phone_bind_hint_two)
                            + getText(R.string.add_phone_bind_account_hint_one) + "<font color =#4EA322>" + account
                                    + "</font>" + getText(R.string.add_phone_bind_account_hint_two)));

        }
        // Pre-fills the ID-card field from UserItem's city value when it is non-empty and places
        // the cursor at the end of that text.
        String street = UserItem.getInstance().getCity();
        if (street != null && street.length() > 0 && !street.equals("")) {
            idCardInput.setText(street);
            idCardInput.setSelection(street.length());
        }

    }

    /**
     * SneakyThrows lets checked exceptions such as UnsupportedEncodingException from URLEncoder
     * pass without a throws clause. The button is greyed and the countdown started before the
     * request goes out, so the countdown runs whatever the outcome. This path relies on initData
     * having set preferences.
     */
    @SneakyThrows
    final void sendVerifyCode() {

        // 根据手机号发送验证码

        // 发送短信到后台
        sendCodeButton.setTextColor(getResources().getColor(
                R.color.account_send_code_gray));
        sendCodeButton.setBackgroundResource(R.drawable.shape_backgroud_send_code);

        // 染灰验证码
        countDownTimer = new BindPhoneCountDownTimer(this, 60 * 1000, 1 * 1000);
        countDownTimer.start();

        // 调接口
        String udid = preferences.getString("udid", "");
        // Both udid and uid fall back to "" when missing, and queryUser is then called with that
        // uid.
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
        String card_phonenumber = phoneNumber + time;
        String card_token = token + time;

        // DesCipher2 is a shared singleton, so the IV and key must be set here before encrypt
        // runs. The key is the first 24 of the 32 hex digits of the MD5 of the stored token.
        String desKey = HashUtil.md5Hex(token).substring(0, 24);
        DesCipher2 dc = DesCipher2.getInstance();
        // 设置对应的DES向量
        dc.setIv(AppData.getInstance().getCryptKey());
        // 初始化对应的DES密钥
        dc.setKey(dc.formatKey(desKey));

        Logger.logInfo("BindPhoneActivity", "desIv and desKey set");

        // Only uid is DES-encrypted. The token-plus-time goes through the cipher, then Base64 and
        // URL encoding, and the phone number is sent as plain text.
        String ucard_uid = dc.encrypt(card_uid);
        byte[] utoken = cipher.encrypt(card_token.getBytes(), cipherKey);
        String uutoken = URLEncoder.encode(Base64Util.encode(utoken), "utf-8");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", ucard_uid));
        params.add(new BasicNameValuePair("udid", udid));
        params.add(new BasicNameValuePair("tokenring", uutoken));
        params.add(new BasicNameValuePair("phonenum", phoneNumber));

        AsyncHttp.post("http://service.example/common/login/sendmpcode", params,
                new BindPhoneVerifyCallback(this));
    }

    /**
     * Checks connectivity and then the input before posting the bind request. Unlike
     * sendVerifyCode, the phone number and ID card are DES-encrypted, each with the timestamp
     * appended, while the typed verify code goes as plain text.
     */
    @SneakyThrows
    final void submitBind() {

        if (!NetworkUtil.isNetworkConnecting(this)) {
            ToastUtils.show(this, R.string.network_not_available);

        } else {

            if (!validateInput()) {
                return;
            }

            // 弹出进度条
            this.showProgress(this, R.string.bind_account_post_submit_hint,
                    R.string.hint);

            // Preferences are reloaded here, so this path does not depend on initData having set
            // them.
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
            // The key and IV are set on the singleton before any encrypt call, and all three DES
            // values share the same time.
            DesCipher2 dc = DesCipher2.getInstance();
            dc.setKey(DesCipher2.getInstance().formatKey(desKey));
            dc.setIv(iv);

            String ucard_uid = dc.encrypt(card_uid);
            String phonenumber = dc.encrypt(phoneNumber + time);
            String idCard = dc.encrypt(idCardInput.getText().toString() + time);
            String mpcode = verifyCodeInput.getText().toString();
            byte[] utoken = cipher.encrypt(cark_token.getBytes(), cipherKey);
            String uutoken = URLEncoder.encode(Base64Util.encode(utoken), "utf-8");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("udid", udid));
            params.add(new BasicNameValuePair("uid", ucard_uid));
            params.add(new BasicNameValuePair("tokenring", uutoken));
            params.add(new BasicNameValuePair("mpcode", mpcode));
            params.add(new BasicNameValuePair("phonenum", phonenumber));
            params.add(new BasicNameValuePair("idcard", idCard));

            AsyncHttp.post("https://service.example/gamm/phone/bind", params,
                    new AddPhoneBindCallback(this));
        }

    }

    /**
     * Checks the verify code before the ID card and shakes only the first empty field. It returns
     * true only when both fields are non-empty, and whitespace counts as content.
     */
    private boolean validateInput() {
        String verifyCode = verifyCodeInput.getText().toString();
        String phoneCard = idCardInput.getText().toString();
        boolean vail = false;

        Animation error = AnimationUtils.loadAnimation(this,
                R.anim.input_fields_animation);

        if (verifyCode.equals("")) {
            verifyCodeInput.startAnimation(error);
        } else if (phoneCard.equals("")) {
            idCardInput.startAnimation(error);
        } else {
            vail = true;
        }

        return vail;
    }

    /**
     * Creates the dialog once and reuses it. Calling dismiss before the isShowing check lets the
     * same dialog be shown again with the new message.
     */
    public void showProgress(Context context, int msgId, int tip) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getText(msgId).toString());
        }
        progressDialog.setMessage(getText(msgId).toString());
        progressDialog.dismiss();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Cancels the current countdown so it stops ticking once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
