package giant.assistant.listener;

import android.webkit.JavascriptInterface;

/**
 * 以"jsinterface"之名注入WebView的对象：页面调用onClick(title, context, actionName)，
 * 转给界面设置的WvClientClickListener。
 */
public class JSInterface {

    private WvClientClickListener wvClientClickListener;

    private ShareListener shareListener;

    private AuthListener authListener;

    public void setWvClientClickListener(WvClientClickListener listener) {
        this.wvClientClickListener = listener;
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    public void setAuthListener(AuthListener listener) {
        this.authListener = listener;
    }

    @JavascriptInterface
    public void onClick(String title, String context, String actionName) {
        if (wvClientClickListener != null) {
            wvClientClickListener.onClick(title, context, actionName);
        }
    }
}
