/*
 * Sends the trimmed text of the input box as a user reply, then starts a type-2 sync and hides the
 * soft keyboard.
 */
package giant.activity.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

//发送按钮的监听事件
class ConversationSendListener implements View.OnClickListener
{

    final ConversationActivity activity;

    ConversationSendListener(ConversationActivity conversationActivity)
    {
        super();
        activity = conversationActivity;
    }

    @Override
    public void onClick(View v)
    {
        String content = activity.inputEdit.getEditableText().toString().trim();
        // Blank or whitespace-only input does nothing: the box keeps its text and no reply is
        // added.
        if (!TextUtils.isEmpty(content))
        {
            activity.inputEdit.getEditableText().clear();
            activity.conversation.addUserReply(content);
            activity.syncConversation(2);
            // If the input method service is missing, the null check skips hiding the keyboard.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
            }
        }
    }

}
