/*
 * Keeps link navigation inside the help WebView: every url the page tries to open is handed to
 * UserHelpActivity.loadPageOf, and returning true stops the WebView's default handling.
 */
package giant.activity.more;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbevel.lib.util.Logger;

//webView的加载
class UserHelpWebViewClient extends WebViewClient
{

    final UserHelpActivity activity;

    UserHelpWebViewClient(UserHelpActivity userHelpActivity)
    {
        super();
        activity = userHelpActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        // Page completion only logs here; the loading dialog is closed from UserHelpChromeClient's
        // progress callback instead.
        Logger.logInfo("UserHelpActivity", "onPagefinished");
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        UserHelpActivity.loadPageOf(activity, view, url);
        return true;
    }
}
