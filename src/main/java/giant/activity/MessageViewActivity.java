/*
 * Shows a web page under a titled top bar, taking the URL, title, user id, token and a pay flag
 * from the launching intent's extras. onCreate registers the activity, binds views and runs
 * initial, which configures the WebView and loads the URL. Each load first posts a message that
 * shows a progress dialog, and reaching full progress posts one that cancels it, so both steps
 * pass through the main-thread handler. The back key walks the WebView history before leaving, and
 * in pay mode a home button opens PayActivity with account details read from the local user table.
 */
package giant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.db.UserDBT;
import giant.model.UserItem;

public class MessageViewActivity extends Activity {
    private WebView mWebView;
    private Button mEditButton;
    private Button mBackButton;
    private RelativeLayout mTopLayout;
    private TextView mTitleText;

    private String mToken;
    private String mUid;

    private static final String TAG = "WebActivity";
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        ActivityManager.getInstance().addActivity(this);
        bindView();
        // initial depends on bindView having already set mTitleText, mEditButton and mWebView.
        initial();
    }

    private void bindView() {
        mTitleText = (TextView) findViewById(R.id.topTitle);
        mEditButton = (Button) findViewById(R.id.editButton);
        mWebView = (WebView) findViewById(R.id.webview);
        mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
        mBackButton = (Button) findViewById(R.id.backButton);
        mTopLayout.setOnClickListener(onClickListener);
        mBackButton.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (v.getId() == R.id.topLayout || id == R.id.backButton) {
                onBackPressed();

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initial() {
        // A missing network only raises a toast; the page load below still goes ahead.
        if (!HttpURLConnectionHelper.isNetWorkAvailable(this)) {
            ToastUtils.showTextToast(this, R.string.network_not_avaiable);
        }
        GiantLog.d(TAG, "initial setting");
        // Stays empty when the intent has no extras, so the WebView is then asked to load an empty
        // URL.
        String url = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getString returns null for an absent key, so url, title, uid and token may each be
            // null here.
            url = bundle.getString("url");
            String title = bundle.getString("extra_title");
            boolean isWapPay = bundle.getBoolean("wap_pay");
            mTitleText.setText(title);
            mUid = bundle.getString("uid");
            mToken = bundle.getString("token");
            // Pay mode makes the edit button visible as an icon-only home button that leads to
            // toHomeIntent.
            if (isWapPay) {
                mEditButton.setVisibility(View.VISIBLE);
                mEditButton.setBackgroundResource(R.drawable.home);
                mEditButton.setText(null);
                mEditButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toHomeIntent();

                    }
                });

            }
        }
        WebSettings webSettings = mWebView.getSettings();
        mWebView.requestFocus();
        // Wide viewport with overview mode fits the page width to the screen, and built-in zoom
        // controls allow zooming.
        webSettings.setJavaScriptEnabled(true);
        mWebView.setFocusable(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                loadUrl(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                GiantLog.d(TAG, "onPagefinished" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                GiantLog.d(TAG, "onPageStarted" + url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Intermediate values such as 40 or 80 do nothing; only 100 sends message 0.
                if (newProgress == 100) {
                    // page fully loaded: dismiss the loading dialog
                    mUihandler.sendEmptyMessage(0);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        loadUrl(mWebView, url);
    }

    private void toHomeIntent() {
        // The new screen receives the uid and token from this intent's extras plus account and
        // nick name looked up in the user table.
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("uid", mUid);
        UserDBT userDBT = new UserDBT(this);
        // The table is opened only for this one query and closed before the result's fields are
        // read.
        userDBT.open();
        UserItem userItem = userDBT.queryUserByUUID(mUid);
        userDBT.close();
        String account = userItem.getAccount();
        String nickName = userItem.getNickName();
        intent.putExtra("token", mToken);
        intent.putExtra("account", account);
        intent.putExtra("nick_name", nickName);
        startActivity(intent);
    }

    private void loadUrl(WebView webView, final String url) {
        // show the loading dialog before loading
        mUihandler.sendEmptyMessage(-1);
        webView.loadUrl(url);

    }

    /**
     * Created in a field initializer on the main thread, so it uses the main looper: -1 shows the
     * dialog, 0 cancels it, other codes are ignored.
     */
    private Handler mUihandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    showProgressDialog(MessageViewActivity.this, R.string.progress_dialog_message,
                            R.string.dialog_title);
                    break;
                case 0:
                    // Covers completion arriving before any dialog was created.
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts as true so both back-key branches report the key as consumed; other keys take the
        // superclass result.
        boolean handled = true;
        GiantLog.d(TAG, "can goback:" + mWebView.canGoBack());
        // Example: after following two links, two back presses step through the earlier pages and
        // a third leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        }
        return handled;
    }

    /**
     * Does nothing once the activity is finishing. The dialog is created on first use and then
     * reused, its message is reset on every call, and the dismiss before the isShowing check means
     * a load started while the dialog is up hides and shows it again.
     */
    public void showProgressDialog(Context context, int message, int title) {
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage(context.getText(message));
            }
            mProgressDialog.setMessage(context.getText(message));
            mProgressDialog.dismiss();
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }
}
