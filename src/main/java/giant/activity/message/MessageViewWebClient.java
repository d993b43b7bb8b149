package giant.activity.message;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbevel.lib.util.Logger;

class MessageViewWebClient extends WebViewClient {
    final MessageViewActivity activity;

    MessageViewWebClient(MessageViewActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        Logger.logInfo("WebActivity", "onPagefinished" + str);
        super.onPageFinished(webView, str);
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        Logger.logInfo("WebActivity", "onPageStarted" + str);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        this.activity.handleUrlLoading(webView, str);
        return true;
    }
}
