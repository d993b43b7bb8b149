/*
 * Shows a privilege event page in a WebView. onCreate reads the event id, url, title and plan
 * flag, then loadAccount reads the stored account. With no bound account it posts message 49 so
 * the user is asked to log in; otherwise it resolves the token and key and calls loadVisitUrl.
 * That method builds the encrypted uid and token, picks the address and passes it to loadPage,
 * which sets up the views. The package-private fields are read or set by the listener classes in
 * this package.
 */
package giant.activity.privilege;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.controller.UMSocialService;

import giant.R;
import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.assistant.listener.JSInterface;
import giant.model.UserItem;
import giant.plugindb.UserDao;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public class WebPrivilegeItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A single interface object serves the whole activity, and PrivilegeWebViewClient re-registers
     * its listeners on every finished page.
     */
    JSInterface jsInterface = new JSInterface();
    WebView webView;
    private TextView closeButton;
    private TextView titleView;
    ProgressDialog progressDialog;
    private String privilegeItemId;
    private String itemUrl;
    private String privilegeItemTitle;
    private String todayPlan;
    private String udid;
    String uid;
    String token;
    private KeyRef cipherKey;
    private SharedPreferences preferences;
    private CipherService cipher;
    /**
     * Null until a share starts; ActivityResultRunnable checks it before forwarding results.
     */
    UMSocialService shareService;
    CallbackConfig.ICallbackListener shareListener;

    /**
     * Bound to the looper of the thread that constructs the activity, so posted messages are
     * handled there.
     */
    Handler handler = new WebPrivilegeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903275);
        // All extras are optional. With no bundle the four fields stay null, and loadVisitUrl
        // falls back to the events address with the text null as its id.
        Bundle bundle = getIntent().getExtras();// 跳转过来的Bundle数据
        if (bundle != null) {
            privilegeItemId = bundle.getString("privilege_item_id");
            itemUrl = bundle.getString("privilege_item_url");
            privilegeItemTitle = bundle.getString("privilege_item_title");
            todayPlan = bundle.getString("today_plan");
        }

        // Loading starts here, so the page is built only after an account is found.
        loadAccount();
    }

    private void loadPage(String url) {
        // The dialog stays up until PrivilegeWebViewClient.onPageFinished dismisses it.
        progressDialog = showProgressDialog(this, "", getString(R.string.loading_please_wait));
        closeButton = (TextView) findViewById(R.id.closeHtml);// 关闭页面的按钮
        titleView = (TextView) findViewById(R.id.web_privilege_title);// 活动标题
        // A title equal to the text "null" is treated like a missing one, so an absent value
        // passed along as a string is not shown.
        if (privilegeItemTitle != null && privilegeItemTitle.length() > 0 && !privilegeItemTitle.equals("null")) {
            titleView.setText("" + privilegeItemTitle);
        } else {
            titleView.setText("");
        }
        // Marquee scrolling needs a single line and focus, which is why the focus settings follow.
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 设置跑马灯效果
        titleView.setMarqueeRepeatLimit(100);
        titleView.setSingleLine(true);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);

        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.houdiniWebView);// 初始化WebView
        webView.setBackgroundColor(0);// 设置背景色
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);// 设置可以访问文件

        // Exposes jsInterface to page scripts under the name "jsinterface"; because JavaScript is
        // enabled above, the page can call its methods.
        webView.addJavascriptInterface(jsInterface, "jsinterface");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings();
        // Set before loadUrl so that the first load already goes through the custom client.
        webView.setWebViewClient(new PrivilegeWebViewClient(this));
        webView.loadUrl(url);
        initSkin();
    }

    private void loadAccount() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        udid = preferences.getString("udid", "");
        uid = preferences.getString("default_account_uid", "");
        token = preferences.getString("default_account_token", "");
        // The count of bound accounts decides the path: 0 posts message 49, which makes the
        // handler show the login dialog, and any other value goes on to load the page.
        int bindAccountCurrentSize = preferences.getInt("bind_account_current_size", 0);
        if (bindAccountCurrentSize == 0) {
            // 数据库中如果没有用户，则弹出框
            handler.sendEmptyMessage(49);
        } else {
            UserDao userDao = new UserDao(this);
            userDao.open();
            // The user record is looked up by device id, and when it is found its token overrides
            // the one from preferences.
            UserItem currentUserItem = userDao.queryUser(udid);
            userDao.close();

            if (null != currentUserItem) {
                token = currentUserItem.getUserToken();
            }

            this.cipher = CryptoProvider.getInstance();
            // The key is cached in AppData. Only when no key is cached is it loaded from the
            // public key file and stored. If loading throws, null is stored, so the next visit
            // tries the file again.
            cipherKey = AppData.getInstance().getKey();
            if (null == cipherKey) {
                try {
                    cipherKey = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppData.getInstance().setKey(cipherKey);
            }
            loadVisitUrl();
        }
    }

    final void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getText(R.string.dialog_title_tip));
        // 用户没有登陆的提示
        builder.setMessage(getText(R.string.no_login_account));
        builder.setNegativeButton(getText(R.string.dialog_cancel), new WebPrivilegeCancelListener(this));
        builder.setPositiveButton(getText(R.string.dialog_login), new WebPrivilegeLoginListener(this));
        builder.show();
    }

    /**
     * Builds two values for the server, both tied to the same timestamp. First, uid plus the
     * timestamp is DES-encrypted. Its key comes from the first 24 of the 32 hex characters of the
     * token's MD5, with the IV from AppData. Second, the UserItem singleton's token plus the
     * timestamp is encrypted with cipherKey, then Base64-encoded and URL-encoded.
     */
    public void loadVisitUrl() {
        long time = TimeUtils.getCurrentTimeStamp();
        String timeStr1 = UserItem.getInstance().getUserToken() + time;
        String timeStr2 = uid + time;
        String md5Token = HashUtil.md5Hex(token).substring(0, 24);
        DesCipher2 descipher = DesCipher2.getInstance();
        descipher.setKey(descipher.buildKey(md5Token));
        descipher.setIv(AppData.getInstance().getCryptKey());
        try {
            timeStr2 = descipher.encrypt(timeStr2);
            byte[] tedata = cipher.encrypt(timeStr1.getBytes(), cipherKey);
            String base64Token2 = Base64Util.encode(tedata);
            String tokenring = URLEncoder.encode(base64Token2, "utf-8");
            String url = "";
            // The plan flag must equal "today_plan" exactly to use the tasks address. Otherwise a
            // non-empty item url other than "null" is used as given, without the encrypted
            // parameters. Only when that url is absent is the events address built.
            if (todayPlan != null && todayPlan.length() > 0 && todayPlan.equals("today_plan")) {
                url = "http://service.example/app/tasks/visit?udid=" + udid + "&uid=" + timeStr2 + "&tokenring=" + tokenring + "&id=" + privilegeItemId + "&_version=" + GammApplication.getInstance().getVersion();
            } else {
                if (itemUrl != null && itemUrl.length() > 0 && !itemUrl.equals("null")) {
                    url = itemUrl;// 后台返回的链接
                } else {
                    url = "http://service.example/app/events/visit?udid=" + udid + "&uid=" + timeStr2 + "&tokenring=" + tokenring + "&id=" + privilegeItemId + "&_version=" + GammApplication.getInstance().getVersion();

                }
            }
            loadPage(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is wrapped in ActivityResultRunnable and queued on the UI thread.
        runOnUiThread(new ActivityResultRunnable(this, requestCode, resultCode, data));
    }

    @Override
    public void onClick(View v) {
        // Only the close button uses this activity as its listener, and tapping it finishes the
        // page.
        switch (v.getId()) {
            case R.id.closeHtml:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
