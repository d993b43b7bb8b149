/*
 * Applies time-sync results, posted as Messages, to AdjustTimeActivity on the handler's thread.
 * The three checks are independent, so one message can trigger several toasts. A non-null obj is
 * toasted as text. A data bundle shows the success toast and puts its yearTime and hourTime
 * strings into the date and time views and the default preferences. A what of 16 shows the timeout
 * toast.
 */
package giant.activity.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import giant.utils.ToastUtils;

//同步时间的响应事件
class AdjustTimeHandler extends Handler
{

    final AdjustTimeActivity activity;

    AdjustTimeHandler(AdjustTimeActivity adjustTimeActivity)
    {
        super();
        activity = adjustTimeActivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (msg.obj != null)
        {
            ToastUtils.showTextToast(activity, msg.obj.toString());
        }
        Bundle data = msg.peekData();
        if (data != null)
        {
            ToastUtils.showTextToast(activity, R.string.sync_succ);
            String yearTime = data.getString("yearTime");
            String hourTime = data.getString("hourTime");
            activity.dateView.setText(yearTime);
            activity.timeView.setText(hourTime);
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("yearTime", yearTime).putString("hourTime", hourTime).commit();
        }
        if (msg.what == 16)
        {
            ToastUtils.showTextToast(activity, R.string.timeout);
        }
    }
}
