/*
 * Shows one stored message and lets the user agree or refuse when the message's location and level
 * allow it. onCreate resolves uid and token through loadArguments, which first prepares the cached
 * keys, then loads the message named by the msgDbId extra and builds the views from it.
 * acceptTruster reads the reply id and target uid from the message's JSON and passes them to
 * sendReply. sendReply encrypts each field with a shared timestamp and posts them, and
 * MessageTextRequestCallback receives the response.
 */
package giant.activity.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto.DesCipher;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.account.AppData;
import giant.plugindb.MessageDatabase;
import giant.plugindb.UserDao;
import giant.model.ProfileInfo;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 *
 */
public class MessageTextActivity extends BaseActivity {

    private Button agreeButton;
    private Button refuseButton;
    private TextView backView;
    private TextView contentView;
    private String uid;
    private Context context;
    private String msgDbId;
    private CipherService cipher;
    private SharedPreferences prefs;
    private String token;
    private KeyRef cipherHelper;
    MessageDatabase messageDao;
    ProgressDialog progressDialog;
    boolean replied = false;
    boolean agreed = false;
    Handler handler = new MessageTextHandler(this);
    /**
     * Loaded once in onCreate; initViews and acceptTruster both read it.
     */
    ProfileInfo message;
    /**
     * 解析回复数据并向服务器发送同意或拒绝
     */
    void acceptTruster(boolean agree) {
        replied = agree; // the handler's toast: agreed, or (agreed flag) refused
        agreed = !agree;
        // The hometown field holds JSON with reply and foruid strings. A parse error is only
        // logged, so no request is sent and no progress dialog appears.
        String keyValue = message.getHometown();
        Logger.logInfo("MessageTextActivity", "keyValue:" + keyValue);
        JSONObject replyJson;
        try {
            replyJson = new JSONObject(keyValue);
            String replyId = replyJson.getString("reply");
            String forUid = replyJson.getString("foruid");
            try {
                // An exception while sending dismisses the progress dialog and shows a failure
                // toast.
                sendReply(agree, replyId, forUid);
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog(this.progressDialog);
                ToastUtils.showTextToast(this.context, "回复失败");
            }
            // Logged whether or not sending succeeded.
            Logger.logInfo("MessageTextActivity", "replyId:" + replyId + "foruid:"  + forUid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SneakyThrows
    private void sendReply(boolean agree, String replyId, String forUid) {
        if (NetworkUtil.isNetworkConnecting(this.context)) {
            showProgress(this.context, R.string.loading_progress);
            String udid = AppData.getInstance().getUdid();
            // The first 24 hex characters of the token's MD5 digest, the same derivation
            // MessageTabActivity uses.
            String password = HashUtil.md5Hex(this.token).substring(0, 24);
            DesCipher2 desCipher = DesCipher2.getInstance();
            desCipher.setKey(desCipher.deriveKey(password));
            desCipher.setIv(AppData.getInstance().getCryptKey());
            long nowTime = TimeUtils.getCurrentTimeStamp();
            String desUid = this.uid + nowTime;
            String tokenRingPlainText = this.token + nowTime;
            desUid = desCipher.encryptField(desUid);
            replyId =  replyId + nowTime;
            replyId = desCipher.encryptField(replyId);
            forUid =  forUid + nowTime;
            String desForUid = desCipher.encryptField(forUid);
            String agreeParam =  (agree ? "YES" : "NO") + nowTime;
            agreeParam = desCipher.encryptField(agreeParam);
            CipherService cipher = CryptoProvider.getInstance();
            KeyRef keyRef = AppData.getInstance().getKey();
            // Reads the key file only when AppData has none, then caches the key for later
            // screens.
            if (keyRef == null) {
                keyRef = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(this.context)));
                AppData.getInstance().setKey(keyRef);
            }
            byte[] cipherData = cipher.encrypt(tokenRingPlainText.getBytes(), keyRef);
            String tokenRing = Base64Util.encode(cipherData);
            // URL-encoded because the Base64 output can contain characters that are not valid in a
            // form value.
            tokenRing = URLEncoder.encode(tokenRing, "utf-8");
            Logger.logInfo("MessageTextActivity", "udid:" + udid + "uid:" + this.uid + "forUid" + forUid);
            List params = new ArrayList();
            params.add(new BasicNameValuePair("udid", udid));
            params.add(new BasicNameValuePair("uid", desUid));
            params.add(new BasicNameValuePair("tokenring", tokenRing));
            params.add(new BasicNameValuePair("reply", replyId));
            params.add(new BasicNameValuePair("foruid", desForUid));
            params.add(new BasicNameValuePair("agree", agreeParam));
            params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));
            AsyncHttp.post("http://api.example/gamm/trusteeship/reply", params, new MessageTextRequestCallback(this));
            return;
        }
        ToastUtils.showTextToast(this.context, R.string.network_fail_toast);
    }

    private void initViews() {
        this.backView = (TextView) findViewById(R.id.textview_details);
        this.backView.setOnClickListener(new MessageTextBackListener(this));
        this.agreeButton = (Button) findViewById(R.id.b_enable);
        this.refuseButton = (Button) findViewById(R.id.b_disable);
        // Both buttons appear only when location is exactly 32768 and level is not 3; location
        // 32768 with level 3 hides them.
        if (this.message.getLocation().compareTo("32768") == 0 && this.message.getLevel() != 3) {
            this.agreeButton.setVisibility(View.VISIBLE);
            this.refuseButton.setVisibility(View.VISIBLE);
            this.agreeButton.setOnClickListener(new MessageTextEnableListener(this));
            this.refuseButton.setOnClickListener(new MessageTextDisableListener(this));
        } else {
            this.agreeButton.setVisibility(View.GONE);
            this.refuseButton.setVisibility(View.GONE);
        }
        this.contentView = (TextView) findViewById(R.id.tv_message_hint);
        // A null or empty text shows an empty view instead of null.
        if (this.message.getBirthday() == null || this.message.getBirthday().compareTo("") == 0) {
            this.contentView.setText("");
        } else {
            this.contentView.setText(this.message.getBirthday());
        }
        initSkin();
    }

    /**
     * Cipher setup runs first, and a failure there is only logged. uid comes from extras or else
     * the default account preference, and the token from extras is replaced by the one stored for
     * that uid when the user database has a row.
     */
    private void loadArguments() {
        try {
            initCipher();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.token = bundle.getString("token");
            this.uid = bundle.getString("uid");
        }
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (TextUtils.isEmpty(this.uid)) {
            this.uid = this.prefs.getString("default_account_uid", "");
        }
        Logger.logInfo("MessageTextActivity", "mUid:" + this.uid);
        UserDao userDao = new UserDao(this);
        userDao.open();
        UserItem item = userDao.queryUser(this.uid);
        userDao.close();
        if (item != null) {
            this.token = item.getUserToken();
        }
    }

    /**
     * Reads the key file only when AppData holds no key, and builds the crypt key from the first 8
     * characters of DesCipher.md5 applied to the stored rsaPwd preference only when none is
     * cached.
     */
    private void initCipher() {
        this.cipher = CryptoProvider.getInstance();
        this.cipherHelper = AppData.getInstance().getKey();
        if (this.cipherHelper == null) {
            this.cipherHelper = this.cipher.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
            AppData.getInstance().setKey(this.cipherHelper);
        }
        if (TextUtils.isEmpty(AppData.getInstance().getCryptKey())) {
            String raw = DesCipher.md5(PreferenceManager.getDefaultSharedPreferences(this).getString("rsaPwd", ""));
            String desIv = raw.substring(0, 8);
            Logger.logInfo("MessageTextActivity", "desIv" + desIv);
            AppData.getInstance().setCryptKey(DesCipher2.getInstance().encryptIv(desIv));
        }
    }

    /**
     * Creates the dialog lazily and reuses it, updating its text on every call.
     */
    public void showProgress(Context mcontext, int text) {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(mcontext);
            this.progressDialog.setMessage(getText(text));
        }
        this.progressDialog.setMessage(getText(text));
        this.progressDialog.dismiss();
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903124);
        this.context = this;
        loadArguments();
        // Filled from the extra that MessageTabActivity.loadProfileUrl sets.
        msgDbId = getIntent().getStringExtra("msgDbId");
        this.messageDao = new MessageDatabase(this);
        this.messageDao.open();
        message = messageDao.getMessage(msgDbId);
        // The database is closed right after this single lookup; initViews runs afterwards because
        // it reads message.
        messageDao.close();
        initViews();
    }
}
