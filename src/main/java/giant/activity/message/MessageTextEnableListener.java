package giant.activity.message;

import android.view.View;

/**
 * Click listener that calls acceptTruster(true) on the message text activity.
 * MessageTextDisableListener passes false instead.
 */
class MessageTextEnableListener implements View.OnClickListener {
    final MessageTextActivity activity;

    MessageTextEnableListener(MessageTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.acceptTruster(true);
    }
}
