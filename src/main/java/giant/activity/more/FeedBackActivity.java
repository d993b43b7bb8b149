/*
 * Collects a written suggestion and posts it to the server along with encrypted account
 * credentials. submitFeedback reads the device udid and the current uid from preferences, then
 * looks up that user's token in the local user database. It DES-encrypts the uid followed by a
 * timestamp, using key material from the token's MD5. It encrypts the token followed by the same
 * timestamp with a key that AppData caches after the first load from the key file. The form, with
 * the suggestion text and the app version, is posted asynchronously to FeedBackResponseCallback.
 * onCreate wires the contact, disable, back and submit views. rethrowUnchecked lets checked
 * exceptions from this chain propagate.
 */
package giant.activity.more;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.umeng.analytics.MobclickAgent;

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
import giant.account.AppData;
import giant.plugindb.UserDao;
import giant.model.UserItem;
import giant.utils.TimeUtils;

public class FeedBackActivity extends BaseActivity
{
    private View.OnClickListener clickListener = new FeedBackClickListener(this);
    private RelativeLayout contactLayout;
    EditText feedbackEdit;
    Handler handler = new FeedBackHandler(this);
    private RelativeLayout uidLayout;
    private TextView uidView;
    /**
     * Created on first use and reused afterwards. It is opened and closed around each lookup.
     */
    private UserDao userDb;

    private Button submitButton;

    private TextView titleView;

    final void submitFeedback()
    {
        try
        {
            String udid = AppData.getInstance().getUdid();
            // Falls back to "" when no account has been saved.
            String uid = PreferenceManager.getDefaultSharedPreferences(this).getString("default_account_uid", "");
            if(userDb == null)
                userDb = new UserDao(this);
            userDb.open();
            UserItem userItem = userDb.queryUser(uid);
            userDb.close();
            String token = userItem.getUserToken();
            // md5Hex yields 32 hex characters. Only the first 24 feed the DES key derivation.
            String s2 = HashUtil.md5Hex(token).substring(0, 24);
            DesCipher2 descipher = DesCipher2.getInstance();
            descipher.setKey(descipher.deriveKey(s2));
            descipher.setPassword(AppData.getInstance().getCryptKey());
            // One timestamp serves both values, so the uid and the token ring carry the same time.
            // With uid "1001" and l = 42, the plaintext is "100142".
            long l = TimeUtils.getCurrentTimeStamp();
            String encryptedUid = descipher.encrypt(uid + l);
            String tokenWithTime = token + l;
            CipherService cipherservice = CryptoProvider.getInstance();
            KeyRef keyref = AppData.getInstance().getKey();
            // The key is loaded from the file only when AppData has none. It is then cached there,
            // so later submissions skip the file read.
            if(keyref == null)
            {
                File file = new File(StoragePaths.getPublicKeyPath(this));
                keyref = cipherservice.loadKey(file);
                AppData.getInstance().setKey(keyref);
            }
            // The order is: encrypt the token bytes (getBytes uses the platform default charset),
            // Base64-encode the result, then URL-encode it as UTF-8.
            String tokenRing = URLEncoder.encode(Base64Util.encode(cipherservice.encrypt(tokenWithTime.getBytes(), keyref)), "utf-8");
            List arraylist = new ArrayList();
            arraylist.add(new BasicNameValuePair("udid", udid));
            arraylist.add(new BasicNameValuePair("uid", encryptedUid));
            arraylist.add(new BasicNameValuePair("tokenring", tokenRing));
            arraylist.add(new BasicNameValuePair("suggestion", feedbackEdit.getText().toString()));
            arraylist.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersion()));
            String url = "http://service.helper.example/common/help/suggest";
            // The post is asynchronous. This method returns immediately and the reply is handled
            // in FeedBackResponseCallback.
            AsyncHttp.post(url, arraylist, new FeedBackResponseCallback(this));
        }
        catch(Throwable throwable)
        {
            // Rethrows the original throwable unchanged, checked ones such as
            // UnsupportedEncodingException from URLEncoder included, with no throws clause on this
            // method.
            throw rethrowUnchecked(throwable);
        }
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.feed_back);
        ActivityManager.getInstance().addActivity(this);
        titleView = (TextView)findViewById(R.id.title_label);
        titleView.setText(getText(R.string.feedback_title));
        contactLayout = (RelativeLayout)findViewById(R.id.contact);
        contactLayout.setOnClickListener(clickListener);
        uidLayout = (RelativeLayout)findViewById(R.id.disable);
        uidLayout.setOnClickListener(clickListener);
        uidView = (TextView)findViewById(R.id.back);
        uidView.setOnClickListener(clickListener);
        uidLayout.setOnClickListener(clickListener);
        feedbackEdit = (EditText)findViewById(R.id.feedback_suggestion_edit);
        submitButton = (Button)findViewById(R.id.submit_suggestion_button);
        submitButton.setOnClickListener(new FeedBackSubmitListener(this));
        initSkin();
    }

    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    // Lets checked exceptions pass without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // At the call site T is inferred as RuntimeException. The cast is erased, so no check
        // happens at run time and the original object is thrown. The return type exists only so
        // callers can write "throw rethrowUnchecked(...)".
        throw (T) thrown;
    }
}
