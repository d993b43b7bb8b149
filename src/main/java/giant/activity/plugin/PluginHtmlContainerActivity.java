/*
 * Shows an HTML plugin's page in a WebView. The page URL comes from the PluginInfo in the intent,
 * with the app version appended as the "source" query parameter. The activity exposes itself to
 * page scripts as "HtmlPlugin". When request 1 returns successfully, it passes the returned
 * opentoken to the page's JavaScript callback.
 */
package giant.activity.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import giant.model.plugin.PluginInfo;
import giant.utils.DeviceInfo;

public class PluginHtmlContainerActivity extends BaseActivity {
    private int pluginPid;
    private String pluginUrl;
    private String pluginName;

    WebView webView;
    ProgressBar progressBar2;
    private Context context;
    private String jsCallback = null;

    private PluginInfo pluginInfo = null;
    /**
     * Built with this activity, so the handler can reach its views.
     */
    Handler refreshHandler = new RefreshHandler(this);

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.setOnTouchListener(new WebTouchListener(this));
        webView.setOnKeyListener(new WebKeyListener(this));
        progressBar2 = (ProgressBar) findViewById(R.id.horizontal_progress_bar);
        // The progress bar starts hidden; the web client and handler created with this activity
        // can show it while pages load.
        progressBar2.setVisibility(View.GONE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // Registers the activity itself as the script bridge, so pages call its methods through
        // the name "HtmlPlugin".
        webView.addJavascriptInterface(this, "HtmlPlugin");
        webView.setWebViewClient(new PluginHtmlWebViewClient(this));
        // Loading needs a URL; onCreate always builds one before calling this method.
        if (pluginUrl != null) {
            webView.loadUrl(pluginUrl);
        }

        initSkin();
    }

    /*
     * 将返回的 opentoken 传给页面的 JS 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with result code 0 in its extras delivers a token; any other result is
        // ignored.
        if (requestCode == 1) {
            if (data != null) {

                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    int ResultCode = bundle.getInt("code");
                    Log.d("detail:", ResultCode + ":"
                            + bundle.getString("desc"));
                    if (ResultCode == 0) {
                        String accountToken = bundle.getString("opentoken");
                        Log.d("onActivityResult", requestCode + ":" + resultCode
                                + ":" + bundle.getInt("plugin_pid") + "opentoken:"
                                + accountToken);
                        // The callback runs only if a page has set jsCallback; the token is passed
                        // as a single-quoted string argument, for example "cb('abc')".
                        if (jsCallback != null)
                            webView.loadUrl("javascript:" + jsCallback + "('"
                                    + accountToken + "')");
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("plugin_pid")) {
                pluginPid = bundle.getInt("plugin_pid");
            }
            if (bundle.containsKey("plugin_url")) {
                pluginUrl = bundle.getString("plugin_url");
            }
            if (bundle.containsKey("plugin_name")) {
                pluginName = bundle.getString("plugin_name");
            }

            if (bundle.containsKey("plugin_info")) {
                pluginInfo = (PluginInfo) bundle.get("plugin_info");
            }
        }
        // 设置标题
        setTitleText(pluginName);

        initRightButton();
        // Whatever plugin_url was passed is replaced by the page URL, so plugin_info must be in
        // the extras.
        pluginUrl = pluginInfo.getPageUrl();
        DeviceInfo deviceInfo = new DeviceInfo(PluginHtmlContainerActivity.this);
        String appVersion=deviceInfo.getAppVersion();
        // Adds the version as an extra parameter when the URL already has a query, and starts a
        // query otherwise; "page?x=1" becomes "page?x=1&source=V", and "page" becomes
        // "page?source=V".
        if (pluginUrl.indexOf("?")>=0) {
            pluginUrl=pluginUrl+"&source="+appVersion;
        }else{
            pluginUrl = pluginUrl + "?source="+appVersion;
        }
        initWebView();
    }
}
