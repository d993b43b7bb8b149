/*
 * Drives the help page's loading dialog. A what of -1 shows it through showLoading with the
 * waiting and loadweb_fail strings, and a what of 0 cancels it. Other codes only reach the base
 * Handler. UserHelpChromeClient sends the 0 when progress reaches 100.
 */
package giant.activity.more;

import android.os.Handler;
import android.os.Message;

//用于消息的响应
class UserHelpHandler extends Handler
{

    final UserHelpActivity activity;

    UserHelpHandler(UserHelpActivity userHelpActivity)
    {
        super();
        activity = userHelpActivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case -1:
            activity.showLoading(activity, R.string.waiting,
                    R.string.loadweb_fail);
            break;
        // 0 cancels the dialog, but not once the activity is finishing; onDestroy dismisses it then.
        case 0:
            if ((activity.progressDialog != null) && !activity.isFinishing())
            {
                activity.progressDialog.cancel();
            }
            break;
        }
        super.handleMessage(msg);
    }

}
