/*
 * Opens ContactActivity from the conversation screen with an explicit intent.
 */
package giant.activity.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.View;

//监听点击按钮的事件
class ConversationContactClickListener implements View.OnClickListener
{

    final ConversationActivity activity;

    ConversationContactClickListener(ConversationActivity conversationActivity)
    {
        super();
        activity = conversationActivity;
    }

    @SuppressLint("NewApi")
	@Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(activity, ContactActivity.class);
        activity.startActivity(intent);
        // overridePendingTransition is only called on SDK levels above 4, which is why the NewApi
        // lint warning is suppressed; older devices keep the default transition.
        if (Build.VERSION.SDK_INT > 4)
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
