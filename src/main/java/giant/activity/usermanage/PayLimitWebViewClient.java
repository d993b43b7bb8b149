/*
 * Keeps link navigation under the activity's control by sending every URL to its loadPage method
 * and returning true, so the WebView does not load the URL on its own. Page start passes straight
 * through, and page finish is only logged.
 */
package giant.activity.usermanage;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbevel.lib.util.Logger;

class PayLimitWebViewClient extends WebViewClient {
    final PayLimitActivity activity;

    PayLimitWebViewClient(PayLimitActivity activity) {
        super();
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        Logger.logInfo("UserHelpActivity", "onPagefinished");
        super.onPageFinished(view, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.loadPage(view, url);
        return true;
    }
}
