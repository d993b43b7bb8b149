package giant.activity.message;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MessageViewChromeClient extends WebChromeClient {
    final MessageViewActivity activity;

    MessageViewChromeClient(MessageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        // Only at 100 percent, what 0 tells the handler to cancel the progress dialog.
        if (i == 100) {
            this.activity.handler.sendEmptyMessage(0);
        }
        super.onProgressChanged(webView, i);
    }
}
