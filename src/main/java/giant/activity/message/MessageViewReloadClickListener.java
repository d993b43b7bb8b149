package giant.activity.message;

import android.view.View;

/**
 * Click listener whose only action is calling openPayList on the message view activity.
 */
class MessageViewReloadClickListener implements View.OnClickListener {
    final MessageViewActivity activity;

    MessageViewReloadClickListener(MessageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openPayList();
    }
}
