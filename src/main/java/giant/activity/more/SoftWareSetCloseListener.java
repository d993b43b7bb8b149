/*
 * Returns from SoftWareSetActivity to the previous screen by finishing it on any click, regardless
 * of view id.
 */
package giant.activity.more;

import android.view.View;

//返回前一页的按钮监听事件
class SoftWareSetCloseListener implements View.OnClickListener
{

    final SoftWareSetActivity activity;

    SoftWareSetCloseListener(SoftWareSetActivity softWareSetActivity)
    {
        super();
        activity = softWareSetActivity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }

}
