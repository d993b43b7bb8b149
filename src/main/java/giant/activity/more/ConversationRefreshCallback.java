/*
 * On completion, requests a type-2 conversation sync and removes the list's scroll listener, so
 * scrolling cannot also start the type-1 load-more sync meanwhile.
 */
package giant.activity.more;

import giant.view.ImageLoadCallback;

//回调时拉取新回复并暂停列表的滚动监听
class ConversationRefreshCallback implements ImageLoadCallback
{

    final ConversationActivity activity;

    ConversationRefreshCallback(ConversationActivity conversationActivity)
    {
        super();
        activity = conversationActivity;
    }

    @Override
    public void onComplete()
    {
        activity.syncConversation(2);
        activity.listView.setOnScrollListener(null);
    }

}
