/*
 * Watches page load progress in the pay limit web view and posts message 0 to the activity's
 * handler once a page reports 100 percent.
 */
package giant.activity.usermanage;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PayLimitChromeClient extends WebChromeClient {
    final PayLimitActivity activity;

    PayLimitChromeClient(PayLimitActivity activity) {
        super();
        this.activity = activity;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        if(newProgress==100){
            activity.handler.sendEmptyMessage(0);
        }
        super.onProgressChanged(view, newProgress);
    }
}
