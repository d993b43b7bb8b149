/*
 * On each click, logs an adjust_time analytics event before calling the activity's syncTime, so
 * repeated taps log one event each.
 */
package giant.activity.more;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

//同步时间的监听点击事件
class AdjustTimeSyncClickListener implements View.OnClickListener
{

    final AdjustTimeActivity activity;

    AdjustTimeSyncClickListener(AdjustTimeActivity adjustTimeActivity)
    {
        super();
        activity = adjustTimeActivity;
    }

    @Override
    public void onClick(View v)
    {
        MobclickAgent.onEvent(activity, "adjust_time");
        activity.syncTime();
    }
}
