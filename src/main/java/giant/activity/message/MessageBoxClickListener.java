/*
 * Click handler for the message box header: the left button goes back, and the view whose id is
 * 2131428006 opens the message settings screen. Any other id does nothing.
 */
package giant.activity.message;

import android.content.Intent;
import android.view.View;

import giant.activity.more.MessageSettingActivity;

class MessageBoxClickListener implements View.OnClickListener {
    final MessageBoxActivity activity;

    MessageBoxClickListener(MessageBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.web_action_leftbtn) {
            this.activity.onBackPressed();
        } else if (id == 2131428006) {
            this.activity.startActivity(new Intent(this.activity, MessageSettingActivity.class));
        }
    }
}
