/*
 * Reports load completion of the help page: when progress reaches 100 it sends what 0, which
 * UserHelpHandler uses to cancel the loading dialog.
 */
package giant.activity.more;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

//页面加载完成时通知handler
class UserHelpChromeClient extends WebChromeClient
{

    final UserHelpActivity activity;

    UserHelpChromeClient(UserHelpActivity userHelpActivity)
    {
        super();
        activity = userHelpActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        if (newProgress == 100)
        {
            activity.handler.sendEmptyMessage(0);
        }
        super.onProgressChanged(view, newProgress);
    }

}
