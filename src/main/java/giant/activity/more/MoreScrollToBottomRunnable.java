/*
 * Scrolls MoreActivity's scroll view to its own bottom coordinate; as a Runnable it can be posted
 * to run after layout.
 */
package giant.activity.more;

//划到底部的区域中去
class MoreScrollToBottomRunnable implements Runnable
{

    final MoreActivity activity;

    MoreScrollToBottomRunnable(MoreActivity moreActivity)
    {
        super();
        activity = moreActivity;
    }

    @Override
    public void run()
    {
        activity.scrollView.scrollTo(0, activity.scrollView.getBottom());
    }
}
