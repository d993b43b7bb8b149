/*
 * Closes ConversationActivity by calling finish on any click; no custom exit animation is set
 * here.
 */
package giant.activity.more;

import android.view.View;

//关闭按钮的监听事件
class ConversationCloseListener implements View.OnClickListener
{

    final ConversationActivity activity;

    ConversationCloseListener(ConversationActivity conversationActivity)
    {
        super();
        activity = conversationActivity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
