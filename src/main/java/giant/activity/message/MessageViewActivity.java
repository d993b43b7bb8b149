/*
 * Hosts a web page in a WebView with JavaScript and zoom enabled, such as a message page opened by
 * MessageTabActivity.openMessageView. onCreate finds the views, and initWebView reads the URL,
 * title and optional pay flag from extras, installs MessageViewWebClient and
 * MessageViewChromeClient, and starts loading through handleUrlLoading. The back key walks the
 * page history before leaving, openPayList starts the pay list for the uid given in extras, and
 * pause and resume are reported to the analytics agent.
 */
package giant.activity.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.activity.BaseActivity;
import giant.activity.usermanage.PayListV2Activity;
import giant.plugindb.UserDao;
import giant.model.UserItem;

public class MessageViewActivity extends BaseActivity {

    private WebView webView;
    private TextView backButton;
    private TextView titleView;
    private RelativeLayout backLayout;
    ProgressDialog progressDialog;
    private String uid;
    private String token;
    private Button payButton;
    private View.OnClickListener clickListener = new MessageViewBackClickListener(this);
    Handler handler = new MessageViewHandler(this);

    /**
     * Signals handler with what -1 before every load started through this method.
     */
    void handleUrlLoading(WebView webView, String url) {
        handler.sendEmptyMessage(-1);
        webView.loadUrl(url);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        payButton = (Button) findViewById(R.id.pay);
        webView = (WebView) findViewById(R.id.webview);
        backLayout = (RelativeLayout) findViewById(R.id.common_header);
        backButton = (TextView) findViewById(R.id.textview_details);
        backLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

    private void initWebView() {
        // A missing network only produces a toast; the page load still goes ahead.
        if (!NetworkUtil.isNetworkConnecting(this)) {
            ToastUtils.showTextToast(this, R.string.network_fail_toast);
        }
        Logger.logInfo("WebActivity", "initial setting");
        String url = "";
        Bundle bundle = getIntent().getExtras();
        // Without extras, url stays empty. openMessageView sets only url and extra_title, so pay
        // stays false and uid and token stay null.
        if (bundle != null) {//获取Bundle对象
            url = bundle.getString("url");
            String title = bundle.getString("extra_title");
            boolean pay = bundle.getBoolean("wap_pay");
            titleView.setText(title);
            this.uid = bundle.getString("uid");
            this.token = bundle.getString("token");
            if (pay) {
                payButton.setVisibility(View.VISIBLE);
                payButton.setBackgroundResource(2130837588);
                payButton.setText(null);
                payButton.setOnClickListener(new MessageViewReloadClickListener(this));
            }
        }
        WebSettings settings = webView.getSettings();
        webView.requestFocus();
        settings.setJavaScriptEnabled(true);
        webView.setFocusable(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); //自动缩放
        settings.setBuiltInZoomControls(true); //可任意比例缩放
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLoadWithOverviewMode(true);

        com.renritec.nocard.Logger.getInstance().log("WebActivity\t\t" + url);

        webView.setWebViewClient(new MessageViewWebClient(this));

        webView.setWebChromeClient(new MessageViewChromeClient(this));
        handleUrlLoading(webView, url);
    }

    /**
     * Looks up the stored user for uid. The account extra receives getAccount, and nick_name
     * receives getLocation.
     */
    final void openPayList() {
        Intent intent = new Intent(this, PayListV2Activity.class);
        intent.putExtra("uid", this.uid);
        UserDao userDao = new UserDao(this);
        userDao.open();
        UserItem userItem = userDao.queryUser(this.uid);
        userDao.close();
        String nickName = userItem.getAccount();
        String account = userItem.getLocation();
        intent.putExtra("token", this.token);
        intent.putExtra("account", nickName);
        intent.putExtra("nick_name", account);
        startActivity(intent);
    }

    public void showProgress(Context mcontext, int text, int progress) {
        // Returns while the activity is finishing, because showing a dialog on a closing window
        // can throw.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mcontext);
            progressDialog.setMessage(mcontext.getText(text));
        }
        progressDialog.setMessage(mcontext.getText(text));
        progressDialog.dismiss();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903273);
        ActivityManager.getInstance().addActivity(this);
        initViews();
        initWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        Logger.logInfo("WebActivity", "can goback:" + webView.canGoBack());
        // Back moves through the WebView history first. Only on the first page does it leave
        // through onBackPressed, and other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume call so the analytics agent can measure time spent on this
        // screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
