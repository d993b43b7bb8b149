package giant.activity.message;

import android.view.View;

/**
 * Click listener that closes the message text screen by calling finish() directly, without going
 * through onBackPressed.
 */
class MessageTextBackListener implements View.OnClickListener {
    final MessageTextActivity activity;

    MessageTextBackListener(MessageTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
