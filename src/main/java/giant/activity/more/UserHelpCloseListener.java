/*
 * Finishes UserHelpActivity only when the clicked view is close_button; the same listener on any
 * other view does nothing.
 */
package giant.activity.more;

import android.view.View;

//关闭监听事件
class UserHelpCloseListener implements View.OnClickListener
{

    final UserHelpActivity activity;

    UserHelpCloseListener(UserHelpActivity userHelpActivity)
    {
        super();
        activity = userHelpActivity;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.close_button)
            activity.finish();
    }
}
