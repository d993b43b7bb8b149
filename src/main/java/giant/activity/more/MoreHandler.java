/*
 * A Handler for MoreActivity that only reacts to what 16, shown as the timeout toast; other codes
 * fall through to the base Handler with no effect.
 */
package giant.activity.more;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

//请求超时时提示
class MoreHandler extends Handler
{

    final MoreActivity activity;

    MoreHandler(MoreActivity moreActivity)
    {
        super();
        activity = moreActivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (msg.what == 16)
            ToastUtils.showTextToast(activity, R.string.timeout);
    }
}
