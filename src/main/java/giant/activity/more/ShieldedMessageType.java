/*
 * Shows a checkbox for shielding a message type and keeps its state on the server. onCreate binds
 * the views, then loadShieldStatus reads the current uid and udid, falling back to preferences for
 * the udid. It looks up that user's token and calls submitNotifyStatus, which posts a status query
 * to ShieldedMessageTypeQueryCallback. submitShieldType posts a requested state as "stat" with
 * type "4" to MessageTypeToggleCallback. Both build the same credentials: the uid followed by a
 * timestamp, DES-encrypted with key material from the token's MD5, and the token followed by that
 * timestamp, encrypted with a key cached in AppData, then Base64- and URL-encoded. Both show the
 * one shared progress dialog before they start.
 */
package giant.activity.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import giant.activity.BaseActivity;
import giant.activity.R;
import giant.application.GammApplication;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import giant.account.AppData;
import giant.plugindb.UserDao;
import giant.model.UserItem;
import giant.utils.TimeUtils;

public class ShieldedMessageType extends BaseActivity
{
    CheckBox checkBox;
    boolean enabled = true;
    private View.OnClickListener clickListener = new MessageTypeClickListener(this);
    Handler handler;
    /**
     * Holds the key taken from AppData, or loaded from the key file and cached, during
     * submitShieldType.
     */
    private KeyRef aesKey;
    ProgressDialog progressDialog;
    private CipherService rsaCipher;
    private SharedPreferences prefs;

    private TextView titleLabel;
    private TextView titleView;
    private Button hiddenButton;


    public ShieldedMessageType()
    {
        handler = new MessageTypeHandler(this);
    }

    /**
     * The dialog is created once and reused. Each call sets the message from resource i. Because
     * dismiss runs first, isShowing is then false, so every call shows the dialog again with its
     * new message.
     */
    private void showProgress(Context context, int i)
    {
        if(progressDialog == null)
        {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(i));
        }
        progressDialog.setMessage(context.getText(i));
        progressDialog.dismiss();
        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    void submitShieldType(String s)
    {
        try
        {
            // The dialog is shown before any lookup. The missing-user branch below dismisses it
            // directly.
            showProgress(this, R.string.is_loading);
            String udid = AppData.getInstance().getUdid();
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Only null triggers the fallback here. The preference defaults to "", and an empty
            // udid already in AppData is sent as it is.
            if(udid == null)
            {
                udid = prefs.getString("udid", "");
                AppData.getInstance().setUdid(udid);
            }
            String uid = prefs.getString("default_account_uid", "");
            // A new DAO is opened per call and closed right after the lookup, before its result is
            // used.
            UserDao useruserdao = new UserDao(this);
            useruserdao.open();
            UserItem userItem = useruserdao.queryUser(uid);
            useruserdao.close();
            // When no user matches the uid, for example "" when no account exists, the dialog is
            // hidden and no request is sent.
            if(userItem == null)
            {
                progressDialog.dismiss();
                return;
            }
            String token = userItem.getUserToken();
            // Uses the first 24 of the 32 hex characters of the token's MD5, the same derivation
            // as in submitNotifyStatus.
            String s2 = HashUtil.md5Hex(token).substring(0, 24);
            DesCipher2 descipher2 = DesCipher2.getInstance();
            descipher2.setKey(descipher2.deriveKey(s2));
            descipher2.setPassword(AppData.getInstance().getCryptKey());
            // One timestamp feeds both the encrypted uid and the token ring. With uid "1001" and l
            // = 42 they carry "100142" and the token followed by "42".
            long l = TimeUtils.getCurrentTimeStamp();
            String encryptedUid = descipher2.encrypt(uid + l);
            String tokenWithTime = token + l;
            rsaCipher = CryptoProvider.getInstance();
            aesKey = AppData.getInstance().getKey();
            if(aesKey == null)
            {
                File file = new File(StoragePaths.getPublicKeyPath(this));
                aesKey = rsaCipher.loadKey(file);
                AppData.getInstance().setKey(aesKey);
            }
            // The steps run in order: encrypt the token bytes with the key, Base64-encode them,
            // then URL-encode as UTF-8.
            String tokenRing = URLEncoder.encode(Base64Util.encode(rsaCipher.encrypt(tokenWithTime.getBytes(), aesKey)), "utf-8");
            Logger.logInfo("ShieldedMessageType", (new StringBuilder()).append("udid:").append(udid).append("uid:").append(uid).append("tokenRing:***").toString());
            String url = "http://service.helper.example/app/notify/service";
            List arraylist = new ArrayList();
            arraylist.add(new BasicNameValuePair("udid", udid));
            arraylist.add(new BasicNameValuePair("uid", encryptedUid));
            arraylist.add(new BasicNameValuePair("tokenring", tokenRing));
            // The requested state s is sent unchanged as "stat", and "type" is always "4".
            arraylist.add(new BasicNameValuePair("stat", s));
            arraylist.add(new BasicNameValuePair("type", "4"));
            // The callback receives s, so it has the state that was requested.
            AsyncHttp.post(url, arraylist, new MessageTypeToggleCallback(this, s));
        }
        catch(Throwable throwable)
        {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * The parameters are s as the udid, s1 as the uid and s2 as the user's token. The only caller
     * passes s2 from a user it has already found. This request sends no "stat" or "type", but it
     * does add the app version.
     */
    private void submitNotifyStatus(String s, String s1, String s2)
    {
        try
        {
            showProgress(this, R.string.is_loading);
            String s3 = HashUtil.md5Hex(s2).substring(0, 24);
            DesCipher2 descipher2 = DesCipher2.getInstance();
            descipher2.setKey(descipher2.deriveKey(s3));
            descipher2.setPassword(AppData.getInstance().getCryptKey());
            long l = TimeUtils.getCurrentTimeStamp();
            String encryptedUid = descipher2.encrypt(s1 + l);
            String tokenWithTime = s2 + l;
            CipherService cipherservice = CryptoProvider.getInstance();
            KeyRef keyref = AppData.getInstance().getKey();
            if(keyref == null)
            {
                File file = new File(StoragePaths.getPublicKeyPath(this));
                keyref = cipherservice.loadKey(file);
                AppData.getInstance().setKey(keyref);
            }
            String tokenRing = URLEncoder.encode(Base64Util.encode(cipherservice.encrypt(tokenWithTime.getBytes(), keyref)), "utf-8");
            // The log prints the udid and uid but masks the token ring.
            Logger.logInfo("ShieldedMessageType", (new StringBuilder()).append("udid:").append(s).append("uid:").append(s1).append("tokenRing:***").toString());
            String url = "http://service.helper.example/app/notify/status";
            List arraylist = new ArrayList();
            arraylist.add(new BasicNameValuePair("udid", s));
            arraylist.add(new BasicNameValuePair("uid", encryptedUid));
            arraylist.add(new BasicNameValuePair("tokenring", tokenRing));
            arraylist.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersion()));
            AsyncHttp.post(url, arraylist, new ShieldedMessageTypeQueryCallback(this));
        }
        catch(Throwable throwable)
        {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * The back view and the checkbox share one click listener.
     */
    private void initViews()
    {
        hiddenButton = (Button)findViewById(R.id.empty_button);
        hiddenButton.setVisibility(View.GONE);
        titleLabel = (TextView)findViewById(R.id.title_label);
        titleLabel.setText(getText(R.string.shield_message_type));
        titleView = (TextView)findViewById(R.id.back);
        checkBox = (CheckBox)findViewById(R.id.alert_indicator_checkbox);
        titleView.setOnClickListener(clickListener);
        checkBox.setOnClickListener(clickListener);
        initSkin();
    }

    /**
     * With an empty uid, or no stored user for it, no request is sent, yet the DAO is still opened
     * and closed. A failure in submitNotifyStatus is caught and printed. Because rethrowUnchecked
     * throws the original object, an Error would still escape the catch of Exception.
     */
    private void loadShieldStatus()
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String uid = sharedpreferences.getString("default_account_uid", "");
        Logger.logInfo("ShieldedMessageType", (new StringBuilder()).append("mUid:").append(uid).toString());
        String udid = AppData.getInstance().getUdid();
        // TextUtils.isEmpty treats both null and "" as missing, which is broader than the
        // null-only check in submitShieldType.
        if(TextUtils.isEmpty(udid))
        {
            udid = sharedpreferences.getString("udid", "");
            AppData.getInstance().setUdid(udid);
        }
        UserDao userDao = new UserDao(this);
        userDao.open();
        if(!TextUtils.isEmpty(uid))
        {
            UserItem useritem = userDao.queryUser(uid);
            if(useritem != null)
            {
                String token = useritem.getUserToken();
                try
                {
                    submitNotifyStatus(udid, uid, token);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
        }
        // The DAO is closed after the query and after the request has been posted asynchronously.
        userDao.close();
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.shielded_message_type);
        initViews();
        // Runs after initViews, so a status query goes out each time the screen is created.
        loadShieldStatus();
    }

    // Lets checked exceptions pass without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable leaves unchanged.
        throw (T) thrown;
    }
}
