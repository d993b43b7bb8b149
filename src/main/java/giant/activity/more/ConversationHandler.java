/*
 * A Handler bound to ConversationActivity that only passes each message to the base Handler, so no
 * message code changes any state here.
 */
package giant.activity.more;

import android.os.Handler;
import android.os.Message;

//handler类
class ConversationHandler extends Handler
{

    final ConversationActivity activity;

    ConversationHandler(ConversationActivity conversationActivity)
    {
        super();
        activity = conversationActivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
    }

}
