/*
 * Shows feedback submission results on the handler's thread: a non-null obj is toasted as text,
 * and a what of 5 shows the success toast and finishes FeedBackActivity. FeedBackResponseCallback
 * sends both kinds of message.
 */
package giant.activity.more;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

//反馈的响应事件
class FeedBackHandler extends Handler
{

    final FeedBackActivity activity;

    FeedBackHandler(FeedBackActivity feedBackActivity)
    {
        super();
        activity = feedBackActivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (msg.obj != null)
        {
            String e = msg.obj.toString();
            ToastUtils.showTextToast(activity, e);
        }
        if (msg.what == 5)
        {
            ToastUtils.showTextToast(activity, R.string.success);
            activity.finish();
        }
    }

}
