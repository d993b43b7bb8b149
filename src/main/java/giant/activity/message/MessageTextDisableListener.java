package giant.activity.message;

import android.view.View;

/**
 * Click listener that calls acceptTruster(false) on the message text activity.
 * MessageTextEnableListener passes true instead.
 */
class MessageTextDisableListener implements View.OnClickListener {
    final MessageTextActivity activity;

    MessageTextDisableListener(MessageTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.acceptTruster(false);
    }
}
