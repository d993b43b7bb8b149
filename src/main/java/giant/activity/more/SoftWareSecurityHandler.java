/*
 * On every message, first dismisses the activity's progress dialog if one exists, so any reply
 * ends the waiting state. A what of 16 also shows the timeout toast.
 */
package giant.activity.more;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

//安全设置页面的消息处理
class SoftWareSecurityHandler extends Handler
{
    final SoftWareSecurityActivity activity;

    SoftWareSecurityHandler(SoftWareSecurityActivity softWareSecurityActivity)
    {
        super();
        activity = softWareSecurityActivity;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        if (activity.progressDialog != null)
        {
            activity.dismissProgressDialog(activity.progressDialog);
        }
        if (message.what == 16)
        {
            ToastUtils.showTextToast(activity, R.string.timeout);
        }
    }
}
