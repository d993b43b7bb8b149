/*
 * Lets the user type an account name and submit a trusteeship order for the account passed in the
 * launching intent. onCreate binds views first, then loadIntentData reads account, token and uid
 * from the extras, looks up the stored user, and fills two HTML hint texts with the account in a
 * coloured font. submitEntrust DES-encrypts uid and the typed account, each with a timestamp,
 * using a key from the token's MD5 and the IV cached in AppData. It encrypts token plus timestamp
 * with the public key and posts the fields to AddEntrusterResultCallback. showResultDialog then
 * offers a way home or a share action.
 */
package giant.activity.usermanage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;

import giant.activity.BaseActivity;
import giant.application.GammApplication;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import giant.utils.ToastUtils;
import com.galbevel.lib.util.Logger;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import giant.account.AppData;
import giant.plugindb.UserDao;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import lombok.SneakyThrows;

/**
 * @Title: AddEntruster
 * 
 */

public class AddEntruster extends BaseActivity {

    private TextView hintText;

    private RelativeLayout submitRow;

    private Button submitButton;

    private TextView titleText;

    private TextView descText;

    private TextView helpText;

    /**
     * The typed account; it is read only when submitEntrust runs.
     */
    EditText accountInput;

    private UserDao userStore;

    ProgressDialog progressDialog;

    /**
     * Comes from the intent extras; stays null if no extras were passed.
     */
    String uid;

    String token;

    String nickName;

    String account;

    private View.OnClickListener clickListener = new AddEntrusterClickListener(this);

    Handler resultHandler = new AddEntrusterHandler(this);

    UMSocialService shareService;

    /**
     * 对话框
     * 
     * @param flag
     */
    void showResultDialog(String flag) {

        // Only the exact flag add_truster_success selects the success message. Any other value
        // shows the failure text, and a null flag throws at equals.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getText(R.string.share_hint));
        if (flag.equals("add_truster_success")) {
            builder.setMessage(getText(R.string.add_truster_success));
        } else {
            builder.setMessage(getText(R.string.add_truster_fail));
        }
        // The negative button leads home through AddEntrusterCancelListener, and the positive
        // button starts sharing through AddEntrusterShareListener.
        builder.setNegativeButton(getText(R.string.to_home),
                new AddEntrusterCancelListener(this))
                .setPositiveButton(getText(R.string.to_share),
                        new AddEntrusterShareListener(this));

        Dialog dialog = builder.create();
        if (dialog.isShowing()) {

        } else {
            dialog.show();
        }
    }

    private void initViews() {
        accountInput = (EditText) findViewById(R.id.passpod_account_edit);
        submitButton = (Button) findViewById(R.id.passpod_button_sumbit);
        submitButton.setOnClickListener(clickListener);
        hintText = (TextView) findViewById(R.id.passpod_hint);
        descText = (TextView) findViewById(R.id.passpod_desc);
        titleText = ((TextView) this.findViewById(R.id.navbar_title));
        titleText.setText(getText(R.string.sub_account_title));
        submitRow = (RelativeLayout) findViewById(R.id.passpod_sumbit_layout);
        helpText = (TextView) this.findViewById(R.id.passpod_set_help);
        helpText.setOnClickListener(clickListener);
        submitRow.setOnClickListener(clickListener);
        initSkin();
    }

    /**
     * The intent must carry a uid whose user is in the store, because the queried item is used
     * without a null check.
     */
    private void loadIntentData() {
        Bundle data = this.getIntent().getExtras();
        if (data != null) {
            account = data.getString("account");
            token = data.getString("token");
            uid = data.getString("uid");
        }
        if (userStore == null) {
            userStore = new UserDao(this);
        }

        userStore.open();
        UserItem item = userStore.queryUser(uid);
        userStore.close();
        nickName = item.getLocation();
        Logger.logInfo("AddEntruster++++++++++++++++",
                "nickName:" + nickName);
        // Built as HTML: prefix text, then the account inside a font tag, then suffix text.
        // Html.fromHtml turns the markup into styled text.
        String descString = getText(R.string.passpod_hint) + "<font color =#4EA322>"
                + account + "</font>"
                + getText(R.string.passpod_hint_end);
        hintText.setText(Html.fromHtml(descString));
        String descString2 = getText(R.string.passpod_desc) + "<font color =#4EA322>"
                + account + "</font>"
                + getText(R.string.passpod_desc_end);
        descText.setText(Html.fromHtml(descString2));

    }

    /**
     * With no network it shows a toast only. Otherwise it shows progress and posts udid, the
     * encrypted uid, tokenring, the encrypted account, a generated password and the app version.
     */
    @SneakyThrows
    final void submitEntrust() {

        if (!NetworkUtil.isNetworkConnecting(this)) {
            ToastUtils.showTextToast(AddEntruster.this, R.string.network_off);
        } else {
            showProgress(this, R.string.wait_on_account);
            String url = "http://service.example/gamm/trusteeship/order";
            String udid = AppData.getInstance().getUdid();
            // The first 24 characters of the token's MD5 hex digest form the DES key; a null token
            // from missing extras would fail at the hash.
            String desTempKey = new StringBuilder(HashUtil.md5Hex(token))
                    .substring(0, 24);
            DesCipher2 des = DesCipher2.getInstance();
            des.setKey(des.buildKey(desTempKey));
            des.setIv(AppData.getInstance().getCryptKey());
            long timeStamp = TimeUtils.getCurrentTimeStamp();
            String uidTime = uid + timeStamp;
            String desUid = des.encryptString(uidTime);
            String tokenBytesTemp = token + timeStamp;
            // Typed account plus timestamp, for example abc with timestamp 42 gives abc42. It is
            // encrypted with the same key and IV as the uid.
            String accountTemp = accountInput.getText().toString() + timeStamp;
            String desAccount = des.encryptString(accountTemp);

            CipherService cryptoEngine = CryptoProvider.getInstance();
            KeyRef cryptoKey = AppData.getInstance().getKey();

            // Loads the public key from file when AppData has none and caches it for later
            // requests.
            if (cryptoKey == null) {
                cryptoKey = cryptoEngine.loadKey(new File(StoragePaths
                        .getPublicKeyPath(this)));
                AppData.getInstance().setKey(cryptoKey);
            }
            // Token plus timestamp is encrypted under the key, Base64-encoded, then URL-encoded as
            // UTF-8.
            String base64 = Base64Util.encode(cryptoEngine.encrypt(
                    tokenBytesTemp.getBytes(), cryptoKey));
            String type = "utf-8";
            String base64Token = URLEncoder.encode(base64, type);
            String password = AppData.getInstance().generatePassword();
            Logger.logInfo("AddEntruster++++++++++++++++", "udid:" + udid + "uid:" + uid
                    + "account" + accountTemp);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("udid", udid));
            params.add(new BasicNameValuePair("uid", desUid));
            params.add(new BasicNameValuePair("tokenring", base64Token));
            params.add(new BasicNameValuePair("account", desAccount));
            params.add(new BasicNameValuePair("passwd", password));
            params.add(new BasicNameValuePair("_version", GammApplication.getInstance()
                    .getVersionName()));
            AsyncHttp.post(url, params, new AddEntrusterResultCallback(this));
        }
    }

    /**
     * Reuses one dialog: it is created once, its message is replaced each call, and it is
     * dismissed and shown again.
     */
    public void showProgress(Context context, int messageRes) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getText(messageRes));
        }
        progressDialog.setMessage(getText(messageRes));
        progressDialog.dismiss();
        if (progressDialog.isShowing()) {

        } else {
            progressDialog.show();
        }

    }

    /**
     * initViews must run before loadIntentData, because loadIntentData writes into hintText and
     * descText.
     */
    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.pass_pod_add_truston);
        ActivityManager.getInstance().addActivity(this);
        initViews();
        loadIntentData();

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
}
