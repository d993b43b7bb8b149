/*
 * Runs the identity-card check step of login and the passpod unbind request, then routes the user
 * on the server's answer. onCreate builds the views and calls initSession, which loads cipher and
 * desKey and reads uid, token, account and the unbind flag from the intent. submitIdentification
 * re-runs initSession, encrypts uid, id number and token with a timestamp and posts them.
 * unbindPhone encrypts the intent's uid with a key derived from the intent's token.
 * handleLoginResponse decrypts the returned ticket, derives the new DES key from it and stores
 * account data. It then opens the main tabs, the card or token login, or the bind helper.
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
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.renritec.nocard.Logger;

import giant.account.AppData;
import giant.account.MibaoBindHelper;
import giant.activity.BaseActivity;
import giant.activity.MainTabActivity;
import giant.application.GammApplication;
import giant.model.UserItem;
import giant.plugindb.UserDao;
import giant.utils.AnimationHelper;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷登录验证界面
 * 
 */
public class NonAddictedIdentificationActivity extends BaseActivity
{

    private TextView titleView;

    private EditText idCardEdit;

    private Button confirmButton;

    private TextView unbindView;

    ProgressDialog progressDialog;

    /**
     * Read from the "phone_account_unbind" extra; stays false when the intent has no extras.
     */
    boolean phoneAccountUnbind;

    /**
     * Token passed by the launching screen; unbindPhone derives its DES key from it and also
     * encrypts it as the tokenring value.
     */
    private String userToken;

    private CipherService cipher;
    private KeyRef desKey;

    /** 加密后的ticket */
    private String encryptedToken;

    /**
     * Created lazily in handleLoginResponse and opened and closed around each use there.
     */
    UserDao userStore;

    /**
     * uid and account from the intent extras; unbindPhone sends userUid, encrypted.
     */
    String userUid, userAccount;

    /**确定按钮的ClickListener**/
    private View.OnClickListener clickListener = new NonAddictedClickListener(this);

    /**
     * Gets message 15 before this screen leaves for the next step, and is handed to
     * MibaoBindHelper; what each message does is decided by NonAddictedHandler.
     */
    Handler messageHandler = new NonAddictedHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_addicted_id_number);
        initViews();
        ActivityManager.getInstance().addActivity(this);
        try
        {
            // Errors are printed only; submitIdentification calls initSession again before it
            // encrypts.
            initSession();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.zi_titlebar_subtitle);
        idCardEdit = (EditText) findViewById(R.id.zi_id_number_edittext);

        confirmButton = (Button) findViewById(R.id.zi_buttonRed);
        confirmButton.setOnClickListener(clickListener);
        unbindView = (TextView) findViewById(R.id.zi_text_help);
        unbindView.setOnClickListener(clickListener);
        // Puts the cursor at the end of the prefilled text; the trimmed length is never longer
        // than the text, so the index stays in range.
        idCardEdit.setSelection(this.idCardEdit.getText().toString().trim().length());
        initSkin();
    }

    /**
     * 初始化数据
     */
    private void initSession()
    {
        titleView.setText(this.getText(R.string.zi_btn_non_addicted_identification));
        cipher = CryptoProvider.getInstance();
        desKey = AppData.getInstance().getKey();
        if (desKey == null)
        {
            desKey = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
            AppData.getInstance().setKey(desKey);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            phoneAccountUnbind = extras.getBoolean("phone_account_unbind");
            userUid = extras.getString("uid");
            userToken = extras.getString("token");
            userAccount = extras.getString("account");
        }
    }

    /**
     * 提交身份证号进行验证
     */
    final void submitIdentification()
    {
        // Checks the network before any UI change, so no dialog is left open when offline.
        if (!NetworkUtil.isNetworkConnecting(this))
        {
            ToastUtils.showToast(this, R.string.network_state_error);
            return;
        }
        if (TextUtils.isEmpty(idCardEdit.getText().toString()))
        {
            idCardEdit.startAnimation(AnimationHelper.loadAnimation(this));
        }
        else
        {
            this.showProgressDialog(this, R.string.zi_msg_wait, R.string.zi_msg_identificationing);

            String udid = AppData.getInstance().getUdid();
            String uid = UserItem.getInstance().getAvatarPath();
            String idCart = idCardEdit.getText().toString();
            idCardEdit.setSelection(idCart.length());
            // Stores the raw id number on the shared UserItem through setCity before it is
            // timestamped and encrypted.
            UserItem.getInstance().setCity(idCart);
            String token = UserItem.getInstance().getUserToken();
            // Timestamp is the current time plus the server offset kept in AppData.
            long timeStamp = TimeUtils.getCurrentTime() + AppData.getInstance().getClientOffset();

            // The same timestamp goes on all three values, e.g. uid "1001" and id "ABC" with 1234
            // become "10011234" and "ABC1234".
            uid = uid + timeStamp;
            idCart = idCart + timeStamp;
            token = token + timeStamp;
            com.galbevel.lib.util.Logger.logInfo("NonAddictedIdentificationActivity", " identification login timeStamp:" + timeStamp);
            // Re-running initSession reloads the key and re-reads the extras, so desKey is set
            // here even if the call in onCreate threw.
            initSession();
            // 对token进行一次base64编码，因为它是二进制数组
            token = Base64Util.encode(cipher.encrypt(token.getBytes(), desKey));
            // 生成des密钥
            DesCipher2 desCipher2 = DesCipher2.getInstance();
            // Key is the serial number from the last login response, and both key and IV are set
            // on the shared DES instance before encrypting.
            desCipher2.setKey(UserItem.getInstance().getSerialNumber());
            desCipher2.setIv(AppData.getInstance().getCryptKey());
            uid = desCipher2.encrypt(uid);
            idCart = desCipher2.encrypt(idCart);
            // 组装post数据
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("udid", udid));
            nvps.add(new BasicNameValuePair("uid", uid));
            nvps.add(new BasicNameValuePair("idcard", idCart));
            // Unlike unbindPhone, this token is sent as Base64 without URL-encoding.
            nvps.add(new BasicNameValuePair("tokenring", token));
            nvps.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));
            // 发送验证的响应到服务器
            AsyncHttp.post("https://api.example/common/login/idcard", nvps, new NonAddictedIdentificationCallback(
                    this));

        }
    }

    /**
     * 发送解绑请求
     */
    final void unbindPhone()
    {
        try
        {
            if (!NetworkUtil.isNetworkConnecting(this))
            {
                ToastUtils.showToast(this, R.string.network_state_error);
                return;
            }

            this.showProgressDialog(this, R.string.zi_msg_wait, R.string.zi_msg_identificationing);

            String udid = AppData.getInstance().getUdid();

            // This local desKey shadows the field: the first 24 of the 32 hex characters of the
            // token's MD5, passed through deriveKey; the field desKey is still used below through
            // this.desKey.
            final String desKey = HashUtil.md5Hex(userToken).substring(0, 24);
            DesCipher2 cipher = DesCipher2.getInstance();
            cipher.setKey(cipher.deriveKey(desKey));
            cipher.setIv(AppData.getInstance().getCryptKey());

            // Two timestamps are read separately, so the token's suffix may differ from the uid's
            // and id's.
            long timeStamp = TimeUtils.getTimestamp();
            String upuid = userUid + timeStamp;
            upuid = cipher.encrypt(upuid);
            String upIdCart = idCardEdit.getText().toString() + timeStamp;
            upIdCart = cipher.encrypt(upIdCart);

            timeStamp = TimeUtils.getTimestamp();
            String token = userToken + timeStamp;
            // 对token进行一次base64编码，因为它是二进制数组
            token = Base64Util.encode(this.cipher.encrypt(token.getBytes(), this.desKey));
            // URL-encodes the Base64 text so '+', '/' and '=' survive the form body.
            token = URLEncoder.encode(token, "utf-8");
            // 组装post数据
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("udid", udid));
            nvps.add(new BasicNameValuePair("uid", upuid));
            nvps.add(new BasicNameValuePair("idcard", upIdCart));
            nvps.add(new BasicNameValuePair("tokenring", token));
            // 发送验证的响应到服务器
            AsyncHttp.post("https://api.example/app/passpod/unbind", nvps, new NonAddictedUnbindCallback(this));
        }
        catch (UnsupportedEncodingException e)
        {
            // Passes the checked exception on unchanged through rethrow.
            throw rethrow(e);
        }
    }

    /**
     * Reuses one dialog per activity and does nothing once the activity is finishing; the shown
     * message is taken from msg.
     */
    public void showProgressDialog(Context context, int msg, int dialogMsg)
    {
        if (isFinishing())
            return;
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(msg));
        }
        progressDialog.setMessage(context.getText(msg));
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Analytics pause and resume calls are kept paired with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    // 身份验证登录回调的处理逻辑
    void handleLoginResponse(JSONObject response) throws InvalidKeyException, NoSuchAlgorithmException,
            IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException
    {
        SharedPreferences sharePre = PreferenceManager.getDefaultSharedPreferences(NonAddictedIdentificationActivity.this);
        try
        {
            // The payload is a JSON string nested in the response; a missing key throws
            // JSONException, which is caught at the end, so no state is stored and no screen is
            // opened.
            String dataObject = response.getString("dataObject");
            JSONObject dataJsonObj = new JSONObject(dataObject);
            String tokenRing = dataJsonObj.getString("tokenring");
            String desWord = dataJsonObj.getString("passpod_check");
            String desQuestions = dataJsonObj.getString("questions");
            String desAllow_answer = dataJsonObj.getString("allow_answer");

            // tokenring arrives Base64-encoded; it is decoded, then decrypted with the field key
            // to get the new ticket text.
            byte[] arrayTicket = Base64Util.decode(tokenRing);
            try
            {
                encryptedToken = new String(arrayTicket, "utf-8");

                arrayTicket = cipher.decrypt(arrayTicket, desKey);

                String finalTicket = new String(arrayTicket, "utf-8");

                // The new ticket replaces the user token and is also kept as the remark.
                UserItem.getInstance().setUserToken(finalTicket);
                UserItem.getInstance().setRemark(finalTicket);

                // New DES key: MD5 hex of the ticket, first 24 characters, through deriveKey;
                // stored as the serial number that submitIdentification and MibaoLoginActivity
                // later use as their key.
                String desKey = HashUtil.md5Hex(finalTicket).substring(0, 24);
                String serialNumber = DesCipher2.getInstance().deriveKey(desKey);
                UserItem.getInstance().setSerialNumber(serialNumber);
                DesCipher2 cipher2 = DesCipher2.getInstance();
                // Only the key is set here; the IV is whatever the shared instance last had.
                cipher2.setKey(UserItem.getInstance().getSerialNumber());

                String desChecked = cipher2.decrypt(desWord);
                String questions = cipher2.decrypt(desQuestions);
                // A null or empty allow_answer is stored as "" rather than decrypted.
                if (desAllow_answer != null && !desAllow_answer.equals(""))
                {
                    desAllow_answer = cipher2.decrypt(desAllow_answer);
                }
                else
                {
                    desAllow_answer = "";
                }

                // When the decrypted questions are "[]", an empty string is stored under "quest".
                if (questions.equals("[]"))
                {
                    desQuestions = "";
                }
                else
                {
                    desQuestions = cipher2.decrypt(desQuestions);
                }

                String mUid = UserItem.getInstance().getAvatarPath();
                String mAccount = UserItem.getInstance().getAccount();
                // Each value is committed separately; "quest" and "allow_answer" keep the decoded
                // text for later screens.
                sharePre.edit().putString("quest", desQuestions).commit();
                sharePre.edit().putString("default_account_uid", mUid).commit();
                sharePre.edit().putString("default_account_name", mAccount).commit();
                sharePre.edit().putString("default_account_token", finalTicket).commit();
                sharePre.edit().putString("allow_answer", desAllow_answer).commit();

                Logger.getInstance().log(
                        "++++++++++++ ++  desAllow_answer =  " + "\t" + " desQuestions = " + desQuestions + "\t"
                                + " mUid = " + mUid + "\t" + " mAccount = " + mAccount);

                Bundle extras = getIntent().getExtras();
                // With "identification_verify_only" set, the account record is updated and the
                // user goes straight to the main tabs, skipping the bind checks below.
                if (extras != null && extras.getBoolean("identification_verify_only", false))
                {

                    messageHandler.sendEmptyMessage(15);
                    String nickname = dataJsonObj.getString("nickname");
                    String info = dataJsonObj.getString("photo");
                    int pagetype = dataJsonObj.getInt("type");
                    int page_number = dataJsonObj.getInt("state");
                    int limitOne = dataJsonObj.getInt("bindtype");
                    String account = dataJsonObj.getString("account");
                    String uid = dataJsonObj.getString("uid");
                    String mobile_number = dataJsonObj.getString("phonenum");
                    String decryUid = "";
                    cipher2 = DesCipher2.getInstance();
                    // Key is the same derived value stored as the serial number, and here the IV
                    // is set from AppData as well.
                    cipher2.setKey(DesCipher2.getInstance().deriveKey(desKey));
                    cipher2.setIv(AppData.getInstance().getCryptKey());
                    account = cipher2.decrypt(account);
                    decryUid = cipher2.decrypt(uid);
                    // An empty phone number stays empty instead of being decrypted.
                    if (!mobile_number.equals(""))
                    {
                        mobile_number = cipher2.decrypt(mobile_number);
                    }
                    else
                    {
                        mobile_number = "";
                    }

                    if (userStore == null)
                    {
                        userStore = new UserDao(this);
                    }
                    userStore.open();
                    UserItem itemUser = userStore.queryUser(decryUid);
                    // Only an existing local user row is updated; no row is inserted when the uid
                    // is not found.
                    if (itemUser != null)
                    {
                        itemUser.setUserToken(finalTicket);
                        itemUser.setLocation(nickname);
                        itemUser.setMobile(mobile_number);
                        itemUser.setTotalPages(pagetype);
                        itemUser.setSignature(info);
                        itemUser.setPageNumber(page_number);
                        itemUser.setLimit(limitOne);
                        userStore.updateUser(itemUser);
                    }
                    // Replaces the default account values written above with the decrypted uid and
                    // account.
                    sharePre.edit().putString("default_account_uid", decryUid).commit();
                    sharePre.edit().putString("default_account_name", account).commit();
                    sharePre.edit().putString("default_account_token", finalTicket).commit();
                    userStore.close();

                    Logger.getInstance().log(
                            "++++++++++++ ++++Newtokening =  " + "\t" + " account = " + account + "\t"
                                    + " decryUid = " + decryUid + "\t" + " desAllow_answer = ");

                    startActivity(new Intent(NonAddictedIdentificationActivity.this, MainTabActivity.class));

                    finish();

                }
                else
                {
                    // limit holds bind flags checked in order: 0 starts binding, bit 1 opens the
                    // card login, bit 2 opens the token login. For example, 3 takes the card
                    // branch because bit 1 is tested first.
                    int limit = UserItem.getInstance().getLimit();
                    if (limit == 0)
                    {// 未绑定--->手机号码
                        MibaoBindHelper bindHelper = new MibaoBindHelper(NonAddictedIdentificationActivity.this,
                                messageHandler);
                        bindHelper.bindMibao();
                    }
                    else if ((limit & 1) != 0)
                    {// 绑定了密保卡--->
                        messageHandler.sendEmptyMessage(15);
                        String mSessionId = UserItem.getInstance().getSessionId();

                        Intent intent = new Intent(NonAddictedIdentificationActivity.this,
                                MibaoCardLoginActivity.class);
                        // The session id is passed as "coordinate" to the card login screen.
                        intent.putExtra("coordinate", mSessionId);
                        startActivity(intent);
                        finish();
                    }
                    else if ((limit & 2) != 0)
                    {// 绑定了令牌-->
                        // With a token bound, the token login opens only when passpod_check
                        // decrypts to "1"; otherwise binding starts again.
                        if (desChecked.equals("1"))
                        {
                            messageHandler.sendEmptyMessage(15);
                            startActivity(new Intent(NonAddictedIdentificationActivity.this, MibaoLoginActivity.class));
                            finish();
                        }
                        else
                        {
                            MibaoBindHelper bindHelper = new MibaoBindHelper(NonAddictedIdentificationActivity.this,
                                    messageHandler);
                            bindHelper.bindMibao();
                        }
                    }
                    else
                    {
                        MibaoBindHelper bindHelper = new MibaoBindHelper(NonAddictedIdentificationActivity.this,
                                messageHandler);
                        bindHelper.bindMibao();
                    }
                }
            }
            catch (UnsupportedEncodingException e)
            {
                // A UTF-8 error is printed and the method returns with no navigation.
                e.printStackTrace();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /** 原样抛出受检异常，无需在方法上声明 **/
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast is erased, so the checked exception is thrown unchanged; the return type lets
        // callers write "throw rethrow(e)".
        throw (T) thrown;
    }

}
