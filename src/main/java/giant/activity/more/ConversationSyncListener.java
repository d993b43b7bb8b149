/*
 * Finishes the list UI after a conversation sync, choosing the path by the sync type given at
 * construction. Type 1, the load-more sync, removes the loading footer. Any other type ends the
 * refresh state and restores the scroll listener 2000 ms later through
 * ConversationRestoreScrollRunnable. Both paths then refresh the adapter, while onReceiveDevReply
 * ignores its list.
 */
package giant.activity.more;

import com.umeng.fb.model.Conversation;

import com.galbevel.lib.util.Logger;

import java.util.List;

//会话同步监听
class ConversationSyncListener implements Conversation.SyncListener
{

    final ConversationActivity activity;
    final int syncType;

    ConversationSyncListener(ConversationActivity conversationActivity, int type)
    {
        super();
        activity = conversationActivity;
        syncType = type;
    }

    @Override
    public void onReceiveDevReply(List list)
    {
    }

    @Override
    public void onSendUserReply(List list)
    {
        if (syncType != 1)
        {
            activity.listView.onRefreshComplete();
            activity.handler.postDelayed(new ConversationRestoreScrollRunnable(this), 2000);
        }
        else
        {
            if (activity.listView.getFooterViewsCount() != 0)
            {
                activity.listView.removeFooterView(activity.emptyView);
                Logger.logInfo("ConversationActivity", "remove footView");
            }
        }
        activity.adapter.notifyDataSetChanged();
    }
}
