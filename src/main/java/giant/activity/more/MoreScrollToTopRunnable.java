/*
 * Jumps MoreActivity's scroll view to the top with fullScroll(FOCUS_UP), which can also move focus
 * to the topmost focusable view.
 */
package giant.activity.more;

import android.view.View;

//滑动到上边类
class MoreScrollToTopRunnable implements Runnable
{
    final MoreActivity activity;

    MoreScrollToTopRunnable(MoreActivity moreActivity)
    {
        super();
        activity = moreActivity;
    }

    @Override
    public void run()
    {
        activity.scrollView.fullScroll(View.FOCUS_UP);
    }
}
