/*
 * Routes clicks on the message settings screen by view id. It opens ShieldedSenderActivity for
 * setting_message_alert and ShieldedMessageType for setting_message_type; an unknown id does
 * nothing.
 */
package giant.activity.more;

import android.content.Intent;
import android.view.View;

//监听事件 , 点击相应的按钮以及提交相应的动作
class MessageSettingClickListener implements View.OnClickListener
{

    final MessageSettingActivity activity;

    MessageSettingClickListener(MessageSettingActivity messageSettingActivity)
    {
        super();
        activity = messageSettingActivity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
        // The header and back both behave as the back key.
        case R.id.disable:
        case R.id.back:
            activity.onBackPressed();
            break;
        case R.id.setting_message_alert:
            // Both screens are started with explicit intents that carry no extras.
            Intent sSenderIntent = new Intent(activity, ShieldedSenderActivity.class);
            activity.startActivity(sSenderIntent);
            break;
        case R.id.setting_message_type:
            Intent msgTypeIntent = new Intent(activity, ShieldedMessageType.class);
            activity.startActivity(msgTypeIntent);
            break;
        }
    }
}
