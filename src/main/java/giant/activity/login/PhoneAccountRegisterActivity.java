/*
 * Drives the phone-number step of account registration or phone binding. bindTexts loads the
 * RSA-style key and the screen's extras, and it shows a title and hint that depend on the mode.
 * requestSmsCode asks the server for a verification code and starts a countdown. An SMS receiver
 * is registered for incoming messages. Either submitPhoneRegister or submitRegister then posts the
 * typed code with the phone number, which is encrypted together with a timestamp.
 * handleRegisterResponse decrypts the returned token and derives a DES key from it. It uses that
 * key to decrypt the uid and account, fills the shared UserItem and preferences, and starts the
 * bind helper. The crypto fields, phoneNumber and isNormalLogin must be set by bindTexts before
 * any submit or response handling.
 */
package giant.activity.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.account.AppData;
import giant.account.MibaoBindHelper;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the click listener, SMS receiver, handler and HTTP
 * callbacks, each of which is built with this activity.
 */
public class PhoneAccountRegisterActivity extends BaseActivity {
  String phoneNumber;
  ProgressDialog progressDialog;

  EditText verifyCodeInput;

  Button sendCodeButton;

  private TextView titleText;

  private TextView hintText;

  private SharedPreferences preferences;

  private Button submitButton;

  private TextView agreementLink;

  /**
   * A new timer is created on every code request and cancelled only in onDestroy.
   */
  private SmsCountDownTimer countdownTimer;
  // 判断是否是普通注册流程
  Boolean isNormalLogin;
  /**
   * Holds the extra stored under the key "nomarl"; bindTexts switches the title and hint on
   * whether it equals "nomarl".
   */
  private String accountType;
  private String account;
  /**
   * Set in bindTexts; both submit methods encrypt with it and handleRegisterResponse decrypts with
   * it, so they need bindTexts to have completed.
   */
  private CipherService cryptoProvider;
  private KeyRef desKey;
  private View.OnClickListener clickListener = new PhoneAccountRegisterClickListener(this);
  private BroadcastReceiver smsReceiver = new PhoneAccountSmsReceiver(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_phone_account_register);
    // Views must exist before bindTexts writes to titleText and hintText; initViews also registers
    // the SMS receiver.
    initViews();
    ActivityManager.getInstance().addActivity(this);
    try {
      // Any failure here is only printed, which can leave desKey, phoneNumber or isNormalLogin
      // unset for later calls.
      bindTexts();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call in initViews.
    unregisterReceiver(smsReceiver);
    if (countdownTimer != null) {
      // Stops the countdown from ticking against a destroyed activity.
      countdownTimer.cancel();
    }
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

  private void initViews() {
    titleText = (TextView) findViewById(R.id.common_header_title);
    hintText = (TextView) findViewById(R.id.hint);
    verifyCodeInput = (EditText) findViewById(R.id.verify_input);
    sendCodeButton = (Button) findViewById(R.id.send_code_btn);
    submitButton = (Button) findViewById(R.id.register_next);

    sendCodeButton.setOnClickListener(clickListener);
    submitButton.setOnClickListener(clickListener);
    agreementLink = (TextView) findViewById(R.id.agreement_link);
    agreementLink.setOnClickListener(clickListener);
    initSkin();
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    registerReceiver(smsReceiver, filter);
  }

  private void showLoading(Context context, String title, String message) {
    // The dialog is created once and reused; the message is replaced on every call, so the title
    // argument only matters before the first show.
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(context);
      progressDialog.setMessage(title);
    }
    progressDialog.setMessage(message);
    // Avoids calling show on a dialog that is already visible.
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  private void bindTexts(){
    //加载加密密钥
    cryptoProvider = CryptoProvider.getInstance();
    // The key is cached in AppData; the file is read only when the cache is empty, and the loaded
    // key is stored for later use.
    desKey = AppData.getInstance().getKey();
      if(desKey == null){
        desKey = cryptoProvider.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
        AppData.getInstance().setKey(desKey);
      }
    Bundle data = getIntent().getExtras();
    // Without extras, phoneNumber, account and accountType stay null and isNormalLogin stays null.
    if (data != null) {
      phoneNumber = data.getString("new_bind_phone_number");
      account = data.getString("account");
      accountType = data.getString("nomarl");
      isNormalLogin = data.getBoolean("normal_2");
    }
    // Binding mode shows the account and the phone number; otherwise the registration title shows
    // only the phone number.
    if ((accountType != null) && (accountType.length() > 0) && accountType.equals("nomarl")) {
      titleText.setText(getText(R.string.bind_phone_number));
      hintText.setText(
          Html.fromHtml(getText(R.string.bonding_phone) + "<font color =#4EA322>" + account
              + "</font>,\u7684\u7ed1\u5b9a\u624b\u673a\u53f7\u7801:<font color =#4EA322>" + phoneNumber
              + "</font>"));
    } else {
      titleText.setText(getText(R.string.register_title));
      hintText.setText(
          Html.fromHtml(getText(R.string.bonding_phone) + "<font color =#4EA322>" + phoneNumber + "</font>"));
    }
  }

  final void requestSmsCode() {
    sendCodeButton.setTextColor(getResources().getColor(R.color.btn_look_security_text_color));
    sendCodeButton.setBackgroundResource(R.drawable.btn_look_security_selected);
    // Runs 58000 ms in 1000 ms ticks, starting before the request is sent, so it runs whatever the
    // server answers.
    countdownTimer = new SmsCountDownTimer(this, 58000L, 1000L);
    countdownTimer.start();

    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    String udid = AppData.getInstance().getUdid();
    // Falls back to the stored udid, or an empty string if none exists, and writes it back to
    // AppData for later calls.
    if (TextUtils.isEmpty(udid)) {
      udid = preferences.getString("udid", "");
      AppData.getInstance().setUdid(udid);
    }
    // 配置DES的iv和key
    DesCipher2 provider = DesCipher2.getInstance();
    provider.setIv(AppData.getInstance().getCryptKey());
    provider.setKey(UserItem.getInstance().getDesKey());
    params.add(new BasicNameValuePair("udid", udid));
    params.add(new BasicNameValuePair("phonenum", phoneNumber));
    params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersion()));
    // The phone number is sent in plain form here; the reply arrives asynchronously through the
    // callback.
    AsyncHttp.post("http://service.example/common/login/sendmpcode", params,
        new PhoneAccountSendCodeCallback(this));
  }

  /**
   * Differs from submitRegister only in the endpoint and the callback that receives the reply.
   */
  final void submitPhoneRegister() {
    com.renritec.nocard.Logger.getInstance().log("+++++++++++++>phoneAccountRegisterNext");
    // The network is checked before the dialog is shown, so no loading dialog is left open when
    // offline.
    if (!NetworkUtil.isNetworkConnecting(this)) {
      ToastUtils.show(this, R.string.error_network);
      return;
    }
    showLoading(this, getText(R.string.loading_common_title).toString(),
        getText(R.string.loading_save).toString());
    String udid = AppData.getInstance().getUdid();
    String phoneNumTmp = phoneNumber;
    String mpcode = verifyCodeInput.getText().toString();
    // A timestamp is appended before encryption, so the same number gives different ciphertext
    // each time; for example, "13800000000" becomes "13800000000" followed by the timestamp text.
    phoneNumTmp = phoneNumTmp+ TimeUtils.getTimestamp();
    // The ciphertext is Base64 encoded so it fits in a form field; desKey must already be loaded
    // by bindTexts.
    String rsa_password = Base64Util.encode(cryptoProvider.encrypt(phoneNumTmp.getBytes(), desKey));
    Logger.logInfo("PhoneAccountRegisterActivity" ,"rsa phone:" + rsa_password);
    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    params.add(new BasicNameValuePair("udid", udid));
    params.add(new BasicNameValuePair("phonenum", rsa_password));
    params.add(new BasicNameValuePair("mpcode", mpcode));
    params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersion()));
    AsyncHttp.post("http://service.example/app/phone/reg", params,
        new PhoneAccountRegisterCallback(this));
  }

  /**
   * Same request as submitPhoneRegister, but posted to the common registration endpoint with its
   * own callback.
   */
  final void submitRegister() {
    if (!NetworkUtil.isNetworkConnecting(this)) {
      ToastUtils.show(this, R.string.error_network);
      return;
    }
    showLoading(this, getText(R.string.loading_common_title).toString(),
        getText(R.string.loading_save).toString());
    String udid = AppData.getInstance().getUdid();
    String phoneNumTmp = phoneNumber;
    String mpcode = verifyCodeInput.getText().toString();
    phoneNumTmp = phoneNumTmp+ TimeUtils.getTimestamp();
    // Same phone-plus-timestamp encryption as in submitPhoneRegister.
    String rsa_password  = Base64Util.encode(cryptoProvider.encrypt(phoneNumTmp.getBytes(), desKey));//手机号为RSA加密。
    Logger.logInfo("PhoneAccountRegisterActivity" ,"rsa phone:" + rsa_password);
    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    params.add(new BasicNameValuePair("udid", udid));
    params.add(new BasicNameValuePair("phonenum", rsa_password));
    params.add(new BasicNameValuePair("mpcode", mpcode));
    params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersion()));
    AsyncHttp.post("http://service.example/common/reg/reg", params,
        new PhoneAccountNormalRegisterCallback(this));
  }

  /**
   * A code of 0 is only logged. Any other code posts strInfo to the handler as msg.obj, with the
   * default what value. Unparseable JSON sends message 16 instead.
   */
  void handleSendCodeResponse(String response) {
    try {
      JSONObject json = new JSONObject(response);
      int code = json.getInt("code");
      if (code != 0) {
        String strInfo = json.getString("strInfo");
        Message msg = handler.obtainMessage();
        msg.obj = strInfo;
        msg.sendToTarget();
      } else {
        Logger.logWarning("PhoneAccountRegisterActivity", "send sms code success");
      }
    } catch (JSONException ex) {
      ex.printStackTrace();
      handler.sendEmptyMessage(16);
    }
  }

  /**
   * Initialized with the other field initializers, so it exists before onCreate; it is also handed
   * to MibaoBindHelper.
   */
  Handler handler = new PhoneAccountRegisterHandler(this);
  /**
   * Any missing field or decryption failure throws before UserItem is touched, because every read
   * and decrypt happens before the first setter.
   */
  void handleRegisterResponse(JSONObject json)
      throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
      BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String dataObj = json.getString("dataObject");
        // dataObject arrives as a JSON string and has to be parsed a second time.
        JSONObject dataObject = new JSONObject(dataObj);
        String account = dataObject.getString("account");
        String uid = dataObject.getString("uid");
        String token = dataObject.getString("tokenring");
        Integer credits = dataObject.getInt("credits");
        Integer exp = dataObject.getInt("exp");
        Integer gammLevel = dataObject.getInt("gamm_level");
        Float levelPercent = (float)dataObject.getDouble("level_percent");
        String point = dataObject.getString("point");
        String bonus = dataObject.getString("bonus");
        //token解码
        byte[] cryptedToken= Base64Util.decode(token);
        //用密钥解密token
        byte[] decryptedToken=cryptoProvider.decrypt(cryptedToken,desKey);
        String decryptedTokenStr=new String(decryptedToken,"utf-8");
        Logger.logInfo("PhoneAccountRegisterActivity","token decrypted");
        //从token里面取des的key
        String inital_des_key = HashUtil.md5Hex(decryptedTokenStr).substring(0,24);
        Logger.logInfo("PhoneAccountRegisterActivity","initial des key ready, desIv:"+AppData.getInstance().getCryptKey());
        DesCipher2 desCipher= DesCipher2.getInstance();
        desCipher.setKey(DesCipher2.getInstance().createKey(inital_des_key));
        // Uses the same IV source as requestSmsCode, so the key and IV must match the server's for
        // uid and account to decrypt.
        desCipher.setIv(AppData.getInstance().getCryptKey());
        //用取token里面的des的key解密uid
        String decryyuid =desCipher.decrypt(uid);
        String decryaccount=desCipher.decrypt(account);

        Logger.logInfo("PhoneAccountRegisterActivity","decryyuid:" + decryyuid+"account:"+decryaccount+"phone:");


        UserItem.getInstance().setToken(decryptedTokenStr);

        UserItem.getInstance().setUid(decryyuid);
        UserItem.getInstance().setPhoneNumber(phoneNumber);
        UserItem.getInstance().setNickName("");
        UserItem.getInstance().setLoginType(2);
        UserItem.getInstance().setCredits(credits);
        UserItem.getInstance().setExp(exp);
        UserItem.getInstance().setGammLevel(gammLevel);
        UserItem.getInstance().setLevelPercent(levelPercent);
        UserItem.getInstance().setPoint(point);
        UserItem.getInstance().setBonus(bonus);
        // Unboxes isNormalLogin; in normal mode the decrypted account becomes the user name,
        // otherwise the phone number.
        if(isNormalLogin){
            //普通模式下用普通用户名作为用户名
            UserItem.getInstance().setUserName(decryaccount);
        } else {
            //用户模式下用手机号作为用户名
            UserItem.getInstance().setUserName(phoneNumber);
        }
        // The login state is set only after every profile field is filled.
        UserItem.getInstance().setLoginState(1);
        // commit writes synchronously on the calling thread, so the values are on disk before
        // binding starts.
        preferences.edit().putInt("credits", credits)
                .putInt("exp", exp)
                .putInt("game_level", gammLevel)
                .putFloat("level_percent", levelPercent)
                .putString("point", point)
                .putString("bonus", bonus)
                .commit();
        // Keeps the derived key on UserItem; requestSmsCode later reads it back through getDesKey.
        UserItem.getInstance().setDesKey(DesCipher2.getInstance().createKey(inital_des_key));
        MibaoBindHelper mibaoBindHelper = new MibaoBindHelper(this, handler);
        if(isNormalLogin){
            UserItem.getInstance().setPhoneAccount(false);//普通用户
        }
        else
            UserItem.getInstance().setPhoneAccount(true);//手机号用户
        // Runs last, after UserItem is complete, including the phone-account flag set just above.
        mibaoBindHelper.bindMibao();
  }

}
