/*
 * Closes SoftWareSecurityActivity with finish on any click, whichever view it is attached to,
 * without checking the view id.
 */
package giant.activity.more;

import android.view.View;

//安全中心的关闭按钮监听事件
class SoftWareSecurityCloseListener implements View.OnClickListener
{

    final SoftWareSecurityActivity activity;

    SoftWareSecurityCloseListener(SoftWareSecurityActivity sSecurityActivity)
    {
        super();
        activity = sSecurityActivity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
