/*
 * Reattaches the activity's saved scroll listener to the list, undoing the detach made during a
 * refresh sync; ConversationSyncListener posts it with a delay.
 */
package giant.activity.more;

//延时恢复列表的滚动监听
class ConversationRestoreScrollRunnable implements Runnable
{

    final ConversationSyncListener listener;

    ConversationRestoreScrollRunnable(ConversationSyncListener conversationsyncListener)
    {
        super();
        listener = conversationsyncListener;
    }

    @Override
    public void run()
    {
        listener.activity.listView.setOnScrollListener(listener.activity.scrollListener);
    }
}
