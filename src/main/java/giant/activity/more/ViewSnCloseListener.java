/*
 * Finishes ViewSnActivity when the clicked view is close_button; other views sharing this listener
 * are ignored.
 */
package giant.activity.more;

import android.view.View;

//关闭监听事件类
class ViewSnCloseListener implements View.OnClickListener
{
    final ViewSnActivity activity;

    ViewSnCloseListener(ViewSnActivity viewSnActivity)
    {
        super();
        activity = viewSnActivity;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.close_button)
            activity.finish();
    }
}
