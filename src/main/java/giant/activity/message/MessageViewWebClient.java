/*
 * Web client for the message view page. The start and finish of each page load are logged, and
 * every URL the page tries to load is passed to the activity's handleUrlLoading.
 */
package giant.activity.message;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbevel.lib.util.Logger;

class MessageViewWebClient extends WebViewClient {
    final MessageViewActivity activity;

    MessageViewWebClient(MessageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Logger.logInfo("WebActivity", "onPagefinished" + url);
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        Logger.logInfo("WebActivity", "onPageStarted" + url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        this.activity.handleUrlLoading(webView, url);
        // Returning true stops the WebView from loading the URL itself, so any navigation has to
        // come from handleUrlLoading.
        return true;
    }
}
